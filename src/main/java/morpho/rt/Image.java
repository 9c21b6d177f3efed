/*
 * Holds an image's pixel format, size, DPI and row stride, with the pixels kept in a Buffer
 * attached through setBuffer. The constructors derive a default stride from format and width, and
 * the stride-taking ones then overwrite it. getBitmap builds an Android ARGB_8888 Bitmap, copying
 * packed formats through offset tables and converting NV12 and NV21 from YUV. Other formats give
 * null.
 */
package morpho.rt;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Image
{
	/*                  */ private ColorSpace /*   */ m__colorspace;	 // Storage format in memory.
	/*                  */ private Buffer     /*   */ m__buffer = null;  // Pixel data.
	/*                  */ private int           /**/ m__width; 		 // Image width.
	/*                  */ private int           /**/ m__height; 	     // Image height.
	/*                  */ private float   /*     */ m__resolutionDPI; // Image resolution in Dots Per Inch.
	/*                  */ private int           /**/ m__stride;       // Number of bytes per line. 

	/*                  */ private static int[]  /**/ bOffsRGBA = new int[] { 0, 1, 2, 3 };
	/*                  */ private static int[]  /**/ bOffsRGB  = new int[] { 0, 1, 2    };
	/*                  */ private static int[]  /**/ bOffsBGR  = new int[] { 2, 1, 0    }; 
	/*                  */ private static int[]  /**/ bOffsMono = new int[] { 0, 0, 0    };

	public /*           */ Image(ColorSpace colorspace, int width, int height, float resolutionDPI)
	{   super();
		this.m__colorspace = colorspace;
		this.m__width      = width;
		this.m__height     = height;
		this.m__resolutionDPI  = resolutionDPI;
		// Must run after colorspace and width are set, since the default stride is computed from
		// both.
		this.m__stride     = getDefaultSrideFromColorSpace();
	}

	public /*           */ Image(ColorSpace colorspace, int width, int height) 
	{   super();
		this.m__colorspace     = colorspace;
		this.m__width      = width;
		this.m__height     = height;
		this.m__resolutionDPI  = 0.0f;
		this.m__stride     = getDefaultSrideFromColorSpace();
	}
	/**
	 * Delegates first, then replaces the derived stride with the caller's value.
	 */
	public /*           */ Image(ColorSpace colorspace, int width, int height, int stride, float resolutionDPI)
	{   this(colorspace, width, height, resolutionDPI); this.m__stride = stride; }

	public /*           */ Image(ColorSpace colorspace, int width, int height, int stride)
	{   this(colorspace, width, height); this.m__stride = stride; }

	
	/**
	 * Each call returns a new array copied from the Buffer, and it throws NullPointerException if
	 * no buffer was set.
	 */
	public  byte[]         getBuffer(){ return m__buffer.data(); }
	public  ColorSpace   getColorSpace() { return m__colorspace;    }
	public  int          getWidth/*  */() { return m__width;         }
	public  int          getHeight/* */() { return m__height;        }
	public  float        getResolutionDPI/*  */() { return m__resolutionDPI; }
	public  int          getStride/*  */() { return m__stride;        }

	public /*  void     */ void   setBuffer/**/(byte[] buf) { m__buffer = new Buffer(buf); }
	public /**/ void   setBuffer/**/(Buffer buf) { this.m__buffer = buf; }


	@Override public String toString()
	{   String ret = "Image@"+Integer.toHexString(hashCode());

		ret += " - ColorSpace=" + getColorSpace();
		ret += " - Width="      + getWidth();
		ret += " - Height="     + getHeight();
		ret += " - ResolutionDPI = " +  getResolutionDPI();

		return ret;
	}
	/**
	 * Gives bytes per row with no padding; for example, RGB24 at width 640 gives 1920. Formats not
	 * listed, including NV12 and NV21, use the width, which is the luma row length.
	 */
	private int getDefaultSrideFromColorSpace()
	{   switch ( getColorSpace() )
		{
		case Y8      : return getWidth();
		case RGB24   : return getWidth()*3; 
		case BGR24   : return getWidth()*3; 
		case RGBA32  : return getWidth()*4;
		default      : return getWidth();
		}
	}

	public Bitmap getBitmap()
	{   
		if ( m__buffer == null ) return null;

		int[]    bytesOffset  = null;
		int      bytesPerPixel = 1;
		boolean     bPlanar = false;
		ColorSpace     CS = getColorSpace();

		switch ( CS ) 
		{   case Y8:        bytesOffset = bOffsMono; bytesPerPixel = 1; bPlanar = false; break; 
		    case RGB24:	    bytesOffset = bOffsRGB;  bytesPerPixel = 3; bPlanar = false; break; 
		    case BGR24:	    bytesOffset = bOffsBGR;  bytesPerPixel = 3; bPlanar = false; break; 
		    case RGBA32:	bytesOffset = bOffsRGBA; bytesPerPixel = 4; bPlanar = false; break; 
		    case NV12:      bytesOffset = null;      bytesPerPixel = 1; bPlanar = true;  break;
		    case NV21:      bytesOffset = null;      bytesPerPixel = 1; bPlanar = true;  break;
		    // Y16LE, YUV444, AYUV444 and A8Y8 have no conversion here, so the result is null.
		    default: return null;
		}            

		// The accepted pixel format is RGBA 32 bpp
		int W = getWidth();
		int H = getHeight();
		// Four bytes per pixel, exactly what copyPixelsFromBuffer needs to fill a width-by-height
		// ARGB_8888 bitmap.
		byte[] bytes = new byte[W * H * 4]; // RGBA
		int dstOffset, srcOffset, iComponent;

		if(!bPlanar)
		{   for (int y = 0; y < getHeight(); y++) 
			{	for (int x = 0; x < getWidth(); x++) 
				{   srcOffset = getStride() * y + x * bytesPerPixel ;
					// Source rows advance by stride and destination rows by width*4; for example,
					// RGB24 with width 640 and stride 1920 reads pixel (2,1) from 1926 and writes
					// it to 2568.
					dstOffset = getWidth() * y * 4 + x * 4;

					// The offset table reorders components into R, G, B: BGR24 reads bytes 2, 1,
					// 0, and Y8 repeats its single byte three times to give gray.
					bytes[dstOffset+0] = getBuffer()[srcOffset + bytesOffset[0]];
					bytes[dstOffset+1] = getBuffer()[srcOffset + bytesOffset[1]];
					bytes[dstOffset+2] = getBuffer()[srcOffset + bytesOffset[2]];

					if( CS == ColorSpace.RGBA32 )
						bytes[dstOffset+3] = getBuffer()[srcOffset + bytesOffset[3]];
					else
						bytes[dstOffset+3] = (byte)0xFF; 	
				}
			} 
		}	
		// YUV NV12/NV21
		else
		{	int iYPlane = 0;
			// The interleaved chroma plane starts right after the width*height luma bytes; this
			// path ignores stride and assumes each row is exactly width bytes long.
			int iUVPlane = getHeight()*getWidth();
			for (int y = 0; y < getHeight(); y++) 
			{	for (int x = 0; x < getWidth(); x++) 
				{   srcOffset = getWidth() * y + x;
				    dstOffset = getWidth() * y * 4 + x * 4;
					iComponent = x;

					final int Y = getBuffer()[iYPlane + srcOffset] & 0xFF;

					int U;
					int V;
					// One U,V pair covers each 2x2 block, found at chroma row y>>1 and even column
					// x&~1. For width 4, pixel (3,2) gives index 16+4+2=22, so NV12 reads U at 22
					// and V at 23, and NV21 swaps them.
					if( ColorSpace.NV12 == CS )
					{  U = (getBuffer()[iUVPlane + (y >> 1) * getWidth() + (iComponent & ~1) + 0] & 0xFF);
					   V = (getBuffer()[iUVPlane + (y >> 1) * getWidth() + (iComponent & ~1) + 1] & 0xFF);
					}
					else
					{  U = (getBuffer()[iUVPlane + (y >> 1) * getWidth() + (iComponent & ~1) + 1] & 0xFF);
					   V = (getBuffer()[iUVPlane + (y >> 1) * getWidth() + (iComponent & ~1) + 0] & 0xFF);
					}

					// YUV to RGB conversion with luma clamped to at least 16
					int r, g, b;
					float y1164;

					// Luma below 16 is raised to 16 so y1164 is never negative. For example, Y=235
					// with U=V=128 gives 219*1.164=254.9, which the int cast truncates to 254 in
					// all three channels.
					y1164  = (((Y<16) ? 16 : Y) - 16) * 1.164f;
					r      = (int) ( 1.596f * (V - 128) + y1164 );
					g      = (int) ( y1164 - (V - 128) * 0.813f - 0.391f * (U - 128) );
					b      = (int) ( y1164 + (U - 128) * 2.018f );

					// Clamping to 0..255 keeps the later byte casts from wrapping; 300, for
					// instance, would otherwise become 44.
					if (r < 0)
						r = 0;
					else if (r > 255)
						r = 255;
					if (g < 0)
						g = 0;
					else if (g > 255)
						g = 255;
					if (b < 0)
						b = 0;
					else if (b > 255)
						b = 255;

					// Stored as r, g, b in that order, matching the RGBA layout used by the
					// packed path.
					bytes[dstOffset+0] = (byte)r;
					bytes[dstOffset+1] = (byte)g;
					bytes[dstOffset+2] = (byte)b;
					bytes[dstOffset+3] = (byte)0xFF;
				}
			}
		}

		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(getWidth() , getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
		return bitmap;
	}
}
