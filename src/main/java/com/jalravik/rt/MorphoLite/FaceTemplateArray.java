/*
 * Read-only List view over a native array of face templates, where size() and get() query native
 * code on every call. Each get() returns a new FaceTemplate whose container is this array, so
 * deleting that template leaves the native storage to this array's delete().
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;

class FaceTemplateArray extends AbstractList<FaceTemplate>
{
  private java.nio.ByteBuffer m_o_Pointer;

  ByteBuffer pointer()
  {
    if(m_o_Pointer == null)
      throw new IllegalStateException();
    return m_o_Pointer;
  }

  static ByteBuffer pointer(FaceTemplateArray obj)
  {
    return obj == null ? null : obj.pointer();
  }

  protected FaceTemplateArray(ByteBuffer pointer)
  {
    m_o_Pointer = pointer;
  }

  public synchronized void delete()
  {
    if(m_o_Pointer!=null)
      MLJNI.delete_FaceTemplateArray(pointer());
    m_o_Pointer = null;
  }

  @Override
  public FaceTemplate get(int position)
  {
    return new FaceTemplate(MLJNI.FaceTemplateArray_get(pointer(), position), this);
  }

  @Override
  public int size()
  {
    return MLJNI.FaceTemplateArray_size(pointer());
  }
}
