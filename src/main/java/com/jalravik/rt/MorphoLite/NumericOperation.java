package com.jalravik.rt.MorphoLite;

/**
 * NumericOperation define operation used between two integer
 */
public enum NumericOperation {

	/**
	 * No condition has to be satisfied
	 */
	ALWAYS_SUCCESS(0),
	/**
	 * value1 <= searched <= value2
	 */
	CHECK_INTERVAL,
	/**
	 * searched == value
	 */
	EQUAL,
	/**
	 * searched < value
	 */
	INFERIOR,
	/**
	 * searched > value
	 */
	SUPERIOR,
	/**
	 * Operation to invalidate a condition.
	 */
	NO_OPERATION(77);

	/**
	 * Get the C API numeric value of this object
	 * @return C API value of this object
	 */
	public final int value() {
		return this.value;
	}

	/**
	 * Returns the enum constant of <code>NumericOperation</code> with the specified 
	 * C API numeric value. Throws <code>IllegalArgumentException</code> if 
	 * the value does not match.
	 * @return the enum constant of <code>NumericOperation</code> with the specified
	 * C API numeric value
	 */
	public static NumericOperation valueOf(final int value) {
		// Fast path: when a constant's value equals its position, the value is used as an array
		// index. Otherwise a linear search runs. For example, EQUAL is at index 2 with value 2,
		// while NO_OPERATION (77) is past the array length and is found by the loop.
		final NumericOperation[] enumValues = NumericOperation.class.getEnumConstants();
		if (value < enumValues.length && value >= 0 && enumValues[value].value == value)
			return enumValues[value];
		for (final NumericOperation e: enumValues) {
			if (e.value == value)
				return e;
		}
	      throw new IllegalArgumentException("No enum " + NumericOperation.class + " with value " + value);
	}

	/**
	 * A constant without an explicit value takes the previous value plus one: ALWAYS_SUCCESS is 0,
	 * CHECK_INTERVAL 1, EQUAL 2, INFERIOR 3, SUPERIOR 4. Reordering or inserting constants changes
	 * the numbers sent to the C API.
	 */
	NumericOperation() {
		this.value = Next.next++;
	}

	NumericOperation(final int value) {
		this.value = value;
		Next.next = value+1;
	}

	NumericOperation(final NumericOperation value) {
		this.value = (int)value.value;
		Next.next = this.value+1;
	}

	/**
	 * This object's C API numeric value.
	 */
	private final int value;
	/**
	 * The counter lives in a nested class because an enum constructor may not read the enum's own
	 * static fields.
	 */
	private static class Next {
		private static int next = 0;
	}
}
