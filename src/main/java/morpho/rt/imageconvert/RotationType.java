/*
 * Names the rotation choices used by decoding, GetImageInfo and DoRotation. LI_R_AUTO takes code
 * 0, so LI_R_NONE is 1 and the clockwise steps are 2 to 4.
 */
package morpho.rt.imageconvert;

public enum RotationType {

	LI_R_AUTO(0),
    LI_R_NONE(1),
	LI_R_CW_90(2),
	LI_R_CW_180(3),
	LI_R_CW_270(4)
    ;
	
	private int m__value;
    private RotationType(int value) { this.m__value = value;} 
    private int customOrdinal() { return m__value; }
    /**
     * An unmatched code falls back to LI_R_NONE.
     */
    private static RotationType getEnum(int value)
    {
		for (RotationType elem : values())
			if (elem.customOrdinal() == value) return elem;
		return RotationType.LI_R_NONE;
	}
}
