/*
 * Abstract base for a modality-specific group of slots, tied to a native handle, an owning Item
 * and an id. Subclasses create slots through native calls and append them to m_o_Slots, which
 * size() counts.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class BiometricSet
{
  protected java.nio.ByteBuffer m_o_Pointer;

  ByteBuffer pointer()
  {
    if(m_o_Pointer == null)
      throw new IllegalStateException();
    return m_o_Pointer;
  }

  static ByteBuffer pointer(BiometricSet obj)
  {
    return obj == null ? null : obj.pointer();
  }
  protected Item m_o_Container;

  protected BiometricSet(ByteBuffer pointer, Item container, long _l_Id)
  {
    m_o_Pointer = pointer;
    m_o_Container = container;
    m_l_Id = _l_Id;
  }


  /**
   * Only drops references and frees no native memory. Later calls that need pointer() throw
   * IllegalStateException.
   */
  public void delete()
  {
    m_o_Pointer = null;
    m_o_Container = null;
  }

  public long size()
  {
    return m_o_Slots.size();
  }


  public abstract BiometricModality getType();

  final ArrayList<BiometricSlot> m_o_Slots = new ArrayList<BiometricSlot>();

  protected long m_l_Id;

  public long getId()
  {
    return m_l_Id;
  }
}
