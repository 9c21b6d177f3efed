/*
 * Maps binary filter operations to the integer codes passed to native code, and valueOf(int) maps
 * a code back to its constant.
 */
package com.jalravik.rt.MorphoLite;

public enum BinaryOperation
{
  ALWAYS_SUCCESS(0),
  MASK_AT_LEAST_ONE(1),
  ;

  public final int getValue() { return value; }

  private final int value;

  private static class Next
  {
    private static int next;
  }

  public static BinaryOperation valueOf(int value)
  {
    BinaryOperation[] values = BinaryOperation.class.getEnumConstants();
    // Fast path: when codes equal ordinals, valueOf(1) returns values[1] at once. Otherwise a
    // linear scan runs, and a code that matches no constant throws.
    if (value < values.length && value >= 0 && values[value].value == value)
      return values[value];
    for (BinaryOperation e : values)
      if (e.value == value)
        return e;
    throw new IllegalArgumentException("No enum " + BinaryOperation.class + " with value "
      + value);
  }

  BinaryOperation()
  {
    this.value = Next.next++;
  }

  BinaryOperation(int value)
  {
    this.value = value;
    Next.next = value+1;
  }

}
