/*
 * Lists capture locations grouped by modality, each with an integer code for native calls. Each
 * group starts at an explicit base and the constants after it count up from that base.
 */
package com.jalravik.rt.MorphoLite;

public enum BiometricLocation
{
  IRIS_UNKNOWN(0x1000),
  IRIS_RIGHT,
  IRIS_LEFT,
  IRIS_BOTH,

  FACE_UNKNOWN(0x2000),
  FACE_FRONTAL,

  TATTOO_UNKNOWN(0x3000),

  VEIN_UNKNOWN(0x4000),

  FINGER_UNKNOWN(0x5000),
  FINGER_RIGHT_THUMB,
  FINGER_RIGHT_INDEX,
  FINGER_RIGHT_MIDDLE,
  FINGER_RIGHT_RING,
  FINGER_RIGHT_LITTLE,
  FINGER_LEFT_THUMB,
  FINGER_LEFT_INDEX,
  FINGER_LEFT_MIDDLE,
  FINGER_LEFT_RING,
  FINGER_LEFT_LITTLE,
  FINGER_UNKNWON_FOUR(0x6000),
  FINGER_RIGHT_FOUR,
  FINGER_LEFT_FOUR,
  FINGER_BOTH_THUMBS,
  FINGER_BOTH_INDEX,

  PALM_UNKNOWN(0x7000),
  PALM_RIGHT_UPPER,
  PALM_RIGHT_LOWER,
  PALM_RIGHT_WRITER,
  PALM_LEFT_UPPER,
  PALM_LEFT_LOWER,
  PALM_LEFT_WRITER,

  HAND_UNKNOWN(0x8000),
  HAND_RIGHT,
  HAND_LEFT,


  FRICTIONRIDGE_UNKNOWN(0x9000);

  public final int value() { return value; }

  private final int value;

  private static class Next
  {
    private static int next;
  }

  public static BiometricLocation valueOf(int value)
  {
    BiometricLocation[] values = BiometricLocation.class.getEnumConstants();
    // Every code here is 0x1000 or more, far above the number of constants, so this shortcut never
    // returns and lookup always falls through to the scan.
    if (value < values.length && value >= 0 && values[value].value == value)
      return values[value];
    for (BiometricLocation e : values)
      if (e.value == value)
        return e;
    throw new IllegalArgumentException("No enum " + BiometricLocation.class + " with value "
      + value);
  }

  BiometricLocation()
  {
    // An implicit constant takes the counter left by the previous constant. So
    // IRIS_UNKNOWN(0x1000) makes IRIS_RIGHT 0x1001, IRIS_LEFT 0x1002 and IRIS_BOTH 0x1003, because
    // constants are built in declaration order.
    this.value = Next.next++;
  }

  BiometricLocation(int value)
  {
    this.value = value;
    Next.next = value+1;
  }
  /**
   * Copies another constant's code and resumes the counter just after it.
   */
  private BiometricLocation(BiometricLocation newValue)
  {
    this.value = newValue.value;
    Next.next = value+1;
  }
}
