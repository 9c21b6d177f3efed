/*
 * Extends Image with the file format that was detected, as returned by GetImageInfo.
 */
package morpho.rt.imageconvert;

import morpho.rt.ColorSpace;
import morpho.rt.Image;

public class ImageInfos extends Image {

	private ImageFormatType m__imageFormat;
	
	/**
	 * Only one resolution value reaches the Image constructor. The format is stored beside it and
	 * read back through getImageType.
	 */
	public ImageInfos(ColorSpace colorSpace, int width, int height, float resX, ImageFormatType imageFormat ){
		super(colorSpace, width, height, resX);
		this.m__imageFormat = imageFormat;
	}
	
	public ImageFormatType getImageType( ){
		return m__imageFormat;
	}
	
}
