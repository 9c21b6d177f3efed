/*
 * Wraps a native filter set held behind a ByteBuffer handle and passes numeric and binary filter
 * additions to MLJNI. A set made with the public constructor owns its native object, while one
 * built with a container leaves freeing to that container. Both add methods go through pointer(),
 * so calling them after delete() throws IllegalStateException.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class AlphaFilterSet
{
  private java.nio.ByteBuffer pointer;

  ByteBuffer pointer()
  {
    if(pointer == null)
      throw new IllegalStateException();
    return pointer;
  }

  static ByteBuffer pointer(AlphaFilterSet obj)
  {
    return obj == null ? null : obj.pointer();
  }

  private Item container;

  AlphaFilterSet(ByteBuffer pointer, Item container)
  {

    this.pointer = pointer;
    this.container = container;
  }

  public AlphaFilterSet()
  {
    this.pointer = MLJNI.new_AlphaFilterSet();
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if(pointer==null) return;
    // Only a set with no container frees native memory. Clearing both fields afterwards makes a
    // second delete() do nothing.
    if(container == null)
      MLJNI.delete_AlphaFilterSet(pointer(), true);
    container = null;
    pointer = null;
  }

  public void addNumericFilter(long beginId, NumericOperation operation, long beginValue, long endValue)
  {
    MLJNI.AlphaFilterSet_addNumericFilter(pointer(), beginId, operation.value(), beginValue, endValue);
  }

  public void addBinaryFilter(int offset, BinaryOperation binaryOperation, byte[] mask)
  {
    MLJNI.AlphaFilterSet_addBinaryFilter(pointer(), offset, binaryOperation.getValue(), mask );
  }
}
