package com.jalravik.rt.MorphoLite;

/**
 * Specifies products owner.
 */
public enum ProductOwner {

	/** Template format unspecified.*/
	MLT_PO_UNSPECIFIED(0),
	/** Template format best defined by INCITS M1. */
	MLT_PO_INCITS_M1(27),
	MLT_PO_SAGEM(29),
	/** Template format Defined by ISO. */
	MLT_PO_ISO_SC37(257);
	
	/**
	 * Get the C API numeric value of this object
	 * @return C API value of this object
	 */
	 public final int value() {
	    return this.value;
	  }

	  /**
	   * Returns the enum constant of <code>ProductOwner</code> with the specified 
	   * C API numeric value. Throws <code>IllegalArgumentException</code> if 
	   * the value does not match.
	   * @return the enum constant of <code>ProductOwner</code> with the specified
	   * C API numeric value
	   */
	  public static ProductOwner valueOf(int value) {
	    ProductOwner[] enumValues = ProductOwner.class.getEnumConstants();
	    // Only MLT_PO_UNSPECIFIED has a value equal to its position. For example, valueOf(257)
	    // finds MLT_PO_ISO_SC37 through the loop, while valueOf(1) matches nothing and throws
	    // IllegalArgumentException.
	    if (value < enumValues.length && value >= 0 && enumValues[value].value == value)
	      return enumValues[value];
	    for (ProductOwner e: enumValues) {
	      if (e.value == value)
	        return e;
	    }
	    throw new IllegalArgumentException("No enum " + ProductOwner.class +
	        " with value " + value);
	  }

	  /**
	   * Implicit numbering continues from the last explicit value. Every constant here has an
	   * explicit value.
	   */
	  ProductOwner()
	  {
		this.value = Next.next++;
	  }

	  ProductOwner(int value)
	  {
		this.value = value;
		Next.next = value+1;
	  }

	  ProductOwner(ProductOwner value)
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
