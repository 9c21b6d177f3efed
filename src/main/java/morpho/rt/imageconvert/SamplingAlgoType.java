/*
 * Names the resampling methods taken by DoResize, DoFreeRotation and DoRotCrop, each with an
 * integer code from 0 to 4.
 */
package morpho.rt.imageconvert;

public enum SamplingAlgoType {

	LI_SAT_NONE(0),
	LI_SAT_NEAREST(1),
	LI_SAT_BILINEAR(2),
	LI_SAT_CUBIC(3),
	LI_SAT_SUPER_SAMPLING(4)
	;
	
	private int m__value;
    private SamplingAlgoType(int value) { this.m__value = value;	}
    private int customOrdinal() { return m__value; }
    /**
     * Scans the constants in order. A code with no match, such as 5, yields LI_SAT_NONE.
     */
    private static SamplingAlgoType getEnum(int value)
    {
		for (SamplingAlgoType elem : values())
			if (elem.customOrdinal() == value) return elem;
		return SamplingAlgoType.LI_SAT_NONE;
	}

}
