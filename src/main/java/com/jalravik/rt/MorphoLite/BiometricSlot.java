/*
 * Abstract base for one slot of a set, holding a native handle, an owning Item, a fixed location
 * and an optional Image. bindImage() hands the image's size, resolution and buffer to native code
 * under the subclass's modality code, and releaseImage() undoes it. Both do nothing while no image
 * exists.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public abstract class BiometricSlot
{
  protected java.nio.ByteBuffer m_o_Pointer;

  ByteBuffer pointer()
  {
    if(m_o_Pointer == null)
      throw new IllegalStateException();
    return m_o_Pointer;
  }

  static ByteBuffer pointer(BiometricSlot obj)
  {
    return obj == null ? null : obj.pointer();
  }
  protected Item m_o_Container;

  protected BiometricSlot(ByteBuffer pointer, BiometricLocation position, Item container)
  {
    m_o_Pointer = pointer;
    m_o_Container = container;
    m_o_Image = null;
    m_o_Location = position;
  }

  public abstract BiometricModality getBiometry();

  /**
   * Clears references only and does not free native memory. pointer() throws afterwards.
   */
  public synchronized void delete()
  {
    m_o_Pointer = null;
    m_o_Container = null;
    m_o_Image = null;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public abstract BiometricTemplate getBiometricTemplate();

  protected Image m_o_Image;
  private BiometricLocation m_o_Location;

  void bindImage()
  {
    if(m_o_Image != null)
      MLJNI.BiometricSlot_bindImage(pointer(), getBiometry().value(),
        m_o_Image.getWidth(), m_o_Image.getHeight(), m_o_Image.getResolution(), m_o_Image.getBuffer());
  }

  void releaseImage()
  {
    if(m_o_Image != null)
      MLJNI.BiometricSlot_ReleaseImage(pointer());
  }

  /**
   * A slot counts as empty when it has no image or an empty one and its template is also empty.
   * The template comes from the subclass, which for FaceSlot means a native call.
   */
  public boolean isEmpty(){
     return ((m_o_Image == null) || m_o_Image.isEmpty()) &&
    		  getBiometricTemplate().isEmpty();
  }

  public BiometricLocation getPosition()
  {
    return m_o_Location;
  }

  public Image getImage()
  {
    // Creates the image lazily so callers can fill it. From then on bindImage() and releaseImage()
    // reach native code.
    if (m_o_Image == null)
    {
      m_o_Image = new Image();
    }
    return m_o_Image;
  }
}
