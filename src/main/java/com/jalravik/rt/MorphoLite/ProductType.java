package com.jalravik.rt.MorphoLite;

/**
 * Specifies products type.
 */
public enum ProductType {
	
	MLT_PT_UNSPECIFIED(0),
	MLT_PT_FEATURE_EXTRACTOR_GABOR_FAST(256),
	MLT_PT_FEATURE_MATCHER_GABOR_FAST_AUTH(257),
	MLT_PT_FEATURE_MATCHER_GABOR_FAST_MOC(258);

	/**
	 * Get the C API numeric value of this object
	 * @return C API value of this object
	 */
	 public final int value() {
	    return this.value;
	  }

	  /**
	   * Returns the enum constant of <code>ProductType</code> with the specified 
	   * C API numeric value. Throws <code>IllegalArgumentException</code> if 
	   * the value does not match.
	   * @return the enum constant of <code>ProductType</code> with the specified
	   * C API numeric value
	   */
	  public static ProductType valueOf(int value) {
	    ProductType[] enumValues = ProductType.class.getEnumConstants();
	    // Only MLT_PT_UNSPECIFIED (0) takes the direct path. For example, valueOf(257) is found by
	    // the loop, and valueOf(3) throws IllegalArgumentException even though four constants
	    // exist.
	    if (value < enumValues.length && value >= 0 && enumValues[value].value == value)
	      return enumValues[value];
	    for (ProductType e: enumValues) {
	      if (e.value == value)
	        return e;
	    }
	    throw new IllegalArgumentException("No enum " + ProductType.class +
	        " with value " + value);
	  }

	  /**
	   * Implicit numbering continues from the last explicit value.
	   */
	  ProductType()
	  {
		this.value = Next.next++;
	  }

	  ProductType(int value)
	  {
		this.value = value;
		Next.next = value+1;
	  }

	  ProductType(ProductType value)
	  {
		this.value = (int)value.value;
		Next.next = this.value+1;
	  }

	  private final int value;

	  /**
	   * Nested class because an enum constructor may not read the enum's own static fields.
	   */
	  private static class Next {
	    private static int next = 0;
	  }
}
