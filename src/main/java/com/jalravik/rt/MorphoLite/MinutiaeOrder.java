package com.jalravik.rt.MorphoLite;

/**Minutiae order used in binary minutiae.*/
public enum MinutiaeOrder {
	/** no order */
	MLT_MO_NoOrdering(0),
	/** order by increasing score */
	MLT_MO_Ascending(1),
	/** order by reverse increasing score */
	MLT_MO_Descending(2),
	/** order by increasing X, increasing Y */
	MLT_MO_CartesianXY(4),
	/** order by increasing Y, increasing X */
	MLT_MO_CartesianYX(8),
	/** order by increasing angle, increasing Y */
	MLT_MO_Angle(12),
	/** order by increasing angle, increasing distance from the center */
	MLT_MO_Polar(16)
;
	/**
	* Returns the numeric value of this order.
	*/
    public final int value() {
        return this.value;
    }

    private final int value;

	/**
	* Retrieve an instance for a value
	* @param value the numeric value
	*/
	public static MinutiaeOrder valueOf(int value) {
		// Fast path: the value is first tried as an ordinal. This only succeeds where the ordinal
		// equals the value (0, 1 and 2). Other values, for example 4, fall through to the linear
		// scan below.
		MinutiaeOrder[] values = MinutiaeOrder.class.getEnumConstants();
		if (value < values.length && value >= 0) {
			if (values[value].value == value) {
				return values[value];
			}
		}
		for (MinutiaeOrder item : values) {
			if (item.value == value) {
				return item;
			}
		}
		// Values not declared in the enum, for example 3, are rejected.
		throw new IllegalArgumentException("No enum " + MinutiaeOrder.class + " with value " + value);
	}

	MinutiaeOrder(MinutiaeOrder next) {
		this.value = next.value;
		Next.next = value + 1;
	}
	MinutiaeOrder(int value) {
		this.value = value;
		Next.next = value + 1;
	}
	private static class Next {
		private static int next ;
	}
}
