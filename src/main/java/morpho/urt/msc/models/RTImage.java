package morpho.urt.msc.models;

/**
 * An image returned by the engine: pixel buffer and its layout. Colour space codes:
 * 0 Y8, 2 BGR24, 3 RGB24, 4 RGBA32, 5 NV12, 6 NV21.
 */
public class RTImage {
    private RTBuffer data;
    private int colorSpace;
    private int width;
    private int height;
    private int stride;
    private int resolutionDPI;

    /**
     * Values are stored as given; nothing here checks that width, height or stride fit the
     * buffer's size.
     */
    public RTImage(RTBuffer data, int colorSpace, int width, int height, int stride, int resolutionDPI) {
        this.data = data;
        this.colorSpace = colorSpace;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.resolutionDPI = resolutionDPI;
    }

    /**
     * Returns the held buffer, not a copy.
     */
    public RTBuffer getData() {
        return data;
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }

    public int getResolutionDPI() {
        return resolutionDPI;
    }
}
