/*
 * A face template is either backed by a native object through the inherited handle or, in MOC
 * form, held as a Java byte array with no handle. Each accessor checks m_ba_MocTemplate first and
 * answers from the array or a fixed value if it is set, otherwise from MLJNI.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class FaceTemplate extends BiometricTemplate
{
  public enum
  Format
  {
    MIMA, MOC,
  }

  private byte[] m_ba_MocTemplate;

  public FaceTemplate()
  {
    super(MLJNI.new_FaceTemplate(), null);
    m_ba_MocTemplate = null;
  }

  FaceTemplate(ByteBuffer pointer, Object obj)
  {
    super(pointer, obj);
    m_ba_MocTemplate = null;
  }

  FaceTemplate(Format format, byte[] _o_ByteArray)
  {
    super(null, null);
    // Only MOC bytes are accepted here. The array is cloned, so later changes by the caller do not
    // reach the template.
    if (format == Format.MOC)
    {
      m_ba_MocTemplate = _o_ByteArray.clone();
    } else
    {
      throw new IllegalStateException();
    }
  }

  private FaceTemplate(byte[] _o_ByteArray)
  {
    super(null, null);
    m_ba_MocTemplate = _o_ByteArray.clone();
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (m_o_Pointer != null)
    {
      // only free the native template when no container owns it
      if (m_o_Container == null)
      {
        // The native object is freed only when no container owns it. delete() also drops the MOC
        // bytes.
        MLJNI.delete_FaceTemplate(getPointer(), true);
      }
      m_o_Container = null;
      m_o_Pointer = null;
    }
    m_ba_MocTemplate = null;
  }

  /**
   * The pointers and their containers are exchanged together; MOC data stays where it was.
   */
  public void swap(FaceTemplate that)
  {
    ByteBuffer temp = m_o_Pointer;
    m_o_Pointer = that.m_o_Pointer;
    that.m_o_Pointer = temp;
    Object container = m_o_Container;
    m_o_Container = that.m_o_Container;
    that.m_o_Container = container;
  }

  @Override
  public short getCoderQuality()
  {
    // MOC templates have no coder quality and report Short.MIN_VALUE.
    return (m_ba_MocTemplate == null) ? MLJNI
        .FaceTemplate_getCoderQuality(getPointer()) : Short.MIN_VALUE;
  }

  public EyesPosition getEyesPositions()
  {
    return (m_ba_MocTemplate == null) ? MLJNI
        .FaceTemplate_getEyesPosition(getPointer()) : null;
  }

  /**
   * For a native template a null array is rejected and the bytes go to native code. For a MOC
   * template the stored array is replaced by a clone of the argument.
   */
  public void set(byte[] _o_ByteArray)
  {
    if (m_ba_MocTemplate == null)
    {
      if (_o_ByteArray == null)
      {
        throw new IllegalArgumentException("Input Buffer should not be null ");
      } else
      {
        MLJNI.FaceTemplate_set(getPointer(), _o_ByteArray);
      }
    } else
    {
      m_ba_MocTemplate = _o_ByteArray.clone();
    }
  };

  @Override
  public byte[] getTemplateBuffer()
  {
    // MOC bytes are returned as a copy, so callers cannot alter the stored template.
    return (m_ba_MocTemplate == null) ? MLJNI
        .FaceTemplate_getBinaryData(getPointer()) : m_ba_MocTemplate.clone();
  }

  @Override
  public boolean isEmpty()
  {
    // A MOC template always counts as non-empty, even when it holds zero bytes.
    return (m_ba_MocTemplate == null) ? MLJNI
        .FaceTemplate_isEmpty(getPointer()) : false;
  }

  @Override
  public BiometricModality getBiometry()
  {
    return BiometricModality.FACE;
  }

}
