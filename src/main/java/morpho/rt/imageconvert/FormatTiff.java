/*
 * Names the TIFF compression choices passed to RAWToTIFF, each with an integer code from 0 to 3.
 */
package morpho.rt.imageconvert;

public enum FormatTiff {
	
	NONE(0),
    ZLIB(1),
    FAX_G4(2),
    LZW(3)	
	;
	
	private int m__value;
    private FormatTiff(int value) { this.m__value = value;	}
    private int customOrdinal() { return m__value; }
    /**
     * Scans every constant for the code. An unmatched code gives NONE.
     */
    private static FormatTiff getEnum(int value)
    {
		for (FormatTiff elem : values())
			if (elem.customOrdinal() == value) return elem;
		return FormatTiff.NONE;
	}

}
