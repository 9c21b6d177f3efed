/*
 * Lists biometric modalities, each with an integer code that native calls receive, for example
 * through BiometricSlot.bindImage.
 */
package com.jalravik.rt.MorphoLite;

public enum BiometricModality
{
  /**
   * Declared first with no argument, UNKNOWN takes the counter's initial 0 as its code.
   */
  UNKNOWN,
  IRIS(0x1000),
  FACE(0x2000),
  TATTOO(0x3000),
  VEIN(0x4000),
  FRICTIONRIDGE(0x5000);

  public final int value() { return value; }

  private final int value;

  private static class Next
  {
    private static int next;
  }

  public static BiometricModality valueOf(int value)
  {
    BiometricModality[] values = BiometricModality.class.getEnumConstants();
    // Code 0 hits the shortcut and returns UNKNOWN. Every other code is found by the scan.
    if (value < values.length && value >= 0 && values[value].value == value)
      return values[value];
    for (BiometricModality e : values)
      if (e.value == value)
        return e;
    throw new IllegalArgumentException("No enum " + BiometricModality.class + " with value "
      + value);
  }

  BiometricModality()
  {
    this.value = Next.next++;
  }

  BiometricModality(int value)
  {
    this.value = value;
    Next.next = value+1;
  }
  private BiometricModality(BiometricModality newValue)
  {
    this.value = newValue.value;
    Next.next = value+1;
  }
}
