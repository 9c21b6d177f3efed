/*
 * add() creates a native slot at the given location and wraps it in a FaceSlot that shares the
 * set's container. It then records the slot so that get(i) and size() see it.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class FaceSet extends BiometricSet
{
  FaceSet(ByteBuffer pointer, Item container, long _l_Id)
  {
    super(pointer, container, _l_Id);
  }

  public FaceSlot add(BiometricLocation position)
  {
    FaceSlot slot = new FaceSlot(MLJNI.FaceSet_add(pointer(), position.value()), m_o_Container, position);
    m_o_Slots.add(slot);
    return slot;
  }

  public FaceSlot get(int i)
  {
    return (FaceSlot)m_o_Slots.get(i);
  }

  public BiometricModality getType()
  {
    return BiometricModality.FACE;
  }

}
