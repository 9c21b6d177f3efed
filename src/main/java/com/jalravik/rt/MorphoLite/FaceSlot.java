/*
 * getTemplate() asks native code for the slot's template and returns a new wrapper on each call.
 * When the slot has a container, that container is the wrapper's owner, so deleting the wrapper
 * leaves the native template alive.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class FaceSlot extends BiometricSlot
{
  FaceSlot(ByteBuffer pointer, Item container, BiometricLocation position)
  {
    super(pointer, position, container);
  }

  @Override
  public BiometricModality getBiometry()
  {
    return BiometricModality.FACE;
  }

  public FaceTemplate getTemplate()
  {
    return new FaceTemplate(MLJNI.FaceSlot_getTemplate(pointer()), this.m_o_Container);
  }

  @Override
  public BiometricTemplate getBiometricTemplate()
  {
    return getTemplate();
  };
}
