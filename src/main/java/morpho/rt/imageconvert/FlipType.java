/*
 * Names the flip modes passed to DoFlip. Each constant stores an integer code from 0 to 3, in
 * declaration order.
 */
package morpho.rt.imageconvert;

public enum FlipType {
	
	LI_F_NONE(0),
    LI_F_VERTICAL(1),
    LI_F_HORIZONTAL(2),
    LI_F_BOTH(3)
	;
	
	private int m__value;
    private FlipType(int value) { this.m__value = value;	}
    private int customOrdinal() { return m__value; }
    private static FlipType getEnum(int value)
    {
		for (FlipType elem : values())
			if (elem.customOrdinal() == value) return elem;
		return FlipType.LI_F_VERTICAL;
	}	
}
