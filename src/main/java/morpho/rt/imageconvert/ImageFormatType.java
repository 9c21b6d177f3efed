/*
 * Names the image formats reported by GetImageFormat and ImageInfos, each with an integer code.
 * The code -1 marks an unrecognised format.
 */
package morpho.rt.imageconvert;

public enum ImageFormatType {
	
	LI_IF_UNKNOW(-1),
	LI_IF_RAW(0),
	LI_IF_BMP(1),
	LI_IF_JPG(2),
	LI_IF_JPG2000(3),
	LI_IF_JPG2000_FP(4),
	LI_IF_PNG(5),
	LI_IF_GIF(6),
	LI_IF_TIFF(7),
	LI_IF_PNM(8),
	LI_IF_WSQ(9),
	LI_IF_RAS(10),
	LI_IF_PGX(11)
	;
	
	private int m__value;
    private ImageFormatType(int value) { this.m__value = value; } 
    private int customOrdinal() { return m__value; }
    /**
     * Checks each constant in turn. A code with no match, such as 12, yields LI_IF_UNKNOW.
     */
    private static ImageFormatType getEnum(int value)
    {
		for (ImageFormatType elem : values())
			if (elem.customOrdinal() == value) return elem;
		return ImageFormatType.LI_IF_UNKNOW;
	}

}
