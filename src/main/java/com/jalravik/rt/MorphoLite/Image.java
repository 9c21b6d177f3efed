package com.jalravik.rt.MorphoLite;

/**
 *
 * The Image structure represents an image containing an array of pixel.
 */
public class Image  {

    public enum HLColorSpace {

        /**
         * HL_Mono is the only colour space and takes value 0.
         */
        HL_Mono;

        private final int value;

        public final int value() {
            return value;
        }

        private static class Next {
            /*
             * Holds the value assigned to the next constant that has no
             * explicit value.
             */

            private static int next = 0;
        }

        public static HLColorSpace valueOf(int value) {

            HLColorSpace[] values = HLColorSpace.class.getEnumConstants();

            // Checks by ordinal first, then falls back to a search; with a single constant, only 0
            // is accepted.
            if ((value < values.length)
                    && (value >= 0)
                    && values[value].value == value) {
                return values[value];
            }

            for (HLColorSpace val : values) {
                if (val.value == value) {
                    return val;
                }
            }

            throw new IllegalArgumentException("No enum " + HLColorSpace.class
                    + " with value " + value);
        }

        HLColorSpace() {
            this.value = Next.next++;
        }

        HLColorSpace(int value) {

            this.value = value;
            Next.next = value + 1;
        }

        HLColorSpace(HLColorSpace colorSpace) {

            this.value = colorSpace.value;
            Next.next = this.value + 1;
        }
    }

    public Image() {
    }

    /**
     * Creates an empty image.
     *
     * Create an image with default width 0 and height 0
     *
     * @param space The colorspace of the image
     */
    public Image(HLColorSpace space) {

    }

    /**
     * Creates an image with a given colorspace, width, height and DPI
     *
     * @param space The colorspace of the image
     * @param width The width of the image
     * @param height The height of the image
     * @param f_DPI The dpi of the image
     */
    public Image(HLColorSpace space, long width, long height, float f_DPI)
            throws UnsupportedOperationException {
        this.m_l_Width = width;
        this.m_l_Height = height;
        this.m_f_Resolution = f_DPI;
    }

    /**
     * Destroy the Image.
     */
    public void delete() {
        // This only resets the Java fields; no native memory is involved, so the object can be
        // reused after initialize.
        this.m_ba_ImageBuffer = null;
        this.m_l_Width = 0L;
        this.m_l_Height = 0L;
        this.m_f_Resolution = 0.0f;
    }

    /**
     * Swap two image structures.
     *
     * @param image The second structure to swap with
     */
    public void swap(Image image) {
        // Exchanges all four fields; the colour space is final and the same for every Image, so it
        // does not need swapping.
        long l_l_Width = this.m_l_Width;
        long l_l_Height = this.m_l_Height;
        float f = this.m_f_Resolution;
        byte[] l_o_Buffer = this.m_ba_ImageBuffer;

        this.m_l_Width = image.m_l_Width;
        this.m_l_Height = image.m_l_Height;
        this.m_f_Resolution = image.m_f_Resolution;
        this.m_ba_ImageBuffer = image.m_ba_ImageBuffer;

        image.m_l_Width = l_l_Width;
        image.m_l_Height = l_l_Height;
        image.m_f_Resolution = f;
        image.m_ba_ImageBuffer = l_o_Buffer;
    }

    public byte[] getBuffer() {
        return m_ba_ImageBuffer;
    }

    public HLColorSpace getColorSpace() {
        return m_o_ColorSpace;
    }

    public long getWidth() {
        return m_l_Width;
    }

    public long getHeight() {
        return m_l_Height;
    }

    /**
     * The stride is taken to be the width, which means one byte per pixel with no row padding; a
     * width above Integer.MAX_VALUE is truncated by the cast.
     */
    public int getStride() {
        return (int) getWidth();
    }


    /**
     * Get the image density.
     *
     * @return The image density in DPI.
     */
    public float getResolution() {
        return m_f_Resolution;
    }

    /**
     * Set the image density.
     *
     * @param resolution The image density
     */
    public void setResolution(float resolution) {
        this.m_f_Resolution = resolution;
    }

    /**
     * Creates an image from the given size, density and pixel buffer.
     * <p>
     * The buffer length must equal width * height.
     *
     * @param space      The colorspace of the image
     * @param width      The width of the image
     * @param height     The height of the image
     * @param resolution The DPI of the image
     * @param buffer     The buffer that will contain the image
     * @return The image generated from the given inputs.
     */
    public static Image create(HLColorSpace space, long width, long height,
                               float resolution, byte[] buffer) {
        // The product is computed as a long, so for example 640 by 480 needs exactly 307200 bytes;
        // a null buffer throws NullPointerException.
        if (buffer.length != (width * height))
            throw new IllegalArgumentException("Invalid input buffer size");
        Image image = new Image(space, width, height, resolution);
        image.setBuffer(buffer);
        return image;
    }

    /**
     * Init the image with input information
     *
     * @param space      The colorspace of the image
     * @param width      The width of the image
     * @param height     The height of the image
     * @param resolution The DPI of the image
     * @param buffer     The buffer that will contain the image
     */
    public void initialize(HLColorSpace space, long width, long height,
                           float resolution, byte[] buffer) {
        // Unlike create and setBuffer, this does not check that the buffer length equals width *
        // height, and it ignores the space argument.
        this.m_l_Width = width;
        this.m_l_Height = height;
        this.m_f_Resolution = resolution;
        this.m_ba_ImageBuffer = buffer;
    }

    public boolean isEmpty() {
        // An image counts as empty only when both dimensions are 0; width 0 with height 5 is not
        // empty.
        return ((m_l_Width == 0) && (m_l_Height == 0));
    }

    public void setBuffer(byte[] image)
            throws IllegalArgumentException {
        // The dimensions must be set before the buffer, because the check uses the current width
        // and height.
        if (image.length != (m_l_Width * m_l_Height))
            throw new IllegalArgumentException("Invalid input buffer size");
        this.m_ba_ImageBuffer = image;
    }

    private byte[] m_ba_ImageBuffer;
    private long m_l_Width;
    private long m_l_Height;
    private float m_f_Resolution;

    final HLColorSpace m_o_ColorSpace = HLColorSpace.HL_Mono;

}
