package com.jalravik.mph_bio_sdk.android.sdk.msc.data.results;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils;

import morpho.rt.ColorSpace;
import morpho.rt.Image;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;

/**
 * Biometric image holding a raw pixel buffer and the layout data needed to read it: stride, width,
 * height, colour space and resolution.
 */
public class MorphoImage extends DefaultBiometricInfo implements IImage {

    private static final String TAG = MorphoImage.class.getSimpleName();
    // Data
    private byte[] buffer;
    private int stride = 0;
    private long width = 0;
    private long height = 0;
    private ColorSpace colorSpace = ColorSpace.Y8;
    private float resolution = 0;
    private int imageQuality = -1;
    private String labelName = null;
    private Boolean isAlive = false;
    private ImageSource imageSource;

    /**
     * Build and initialize the morphernImage structure with iRTRAWImage data
     *
     * @param rawImage data in RAW format
     */
    public MorphoImage(BiometricLocation location, BiometricModality modality, byte[] rawImage) throws IllegalArgumentException {

        super(location,modality);

        Image rtImage = null;

        // Conversion errors are swallowed here and surface as the IllegalArgumentException below,
        // since rtImage stays null.
        try {
            // convert other iRTRAWFormat to RAW
            rtImage = ImageUtils.convertUnknownToRTRAW(rawImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isAlive = false;

        if (rtImage != null) {
            setStride(rtImage.getStride());
            setBuffer(rtImage.getBuffer());
            setWidth(rtImage.getWidth());
            setHeight(rtImage.getHeight());
            // The converted image is always treated as Y8, whatever the input colour space was.
            setColorSpace(ColorSpace.Y8);
            setResolution(rtImage.getResolutionDPI());

        } else {
            setBuffer(null);
            throw new IllegalArgumentException("MorphoLiteImage: ImageUtils.convertUnknownToRTRAW error");
        }
        // Only reached when conversion succeeded; the throw above skips it.
        imageSource = ImageSource.UNKNOWN;

    }

    /**
     * Build and initialize the morphernImage structure
     *
     * @param buffer      data in RAW format
     * @param stride      width include stride in pixel
     * @param width       image width in pixel
     * @param height      image height size in pixel
     * @param colorSpace  image color space
     * @param resolutionDPI data resolution in dpi
     */
    public MorphoImage(BiometricLocation location, BiometricModality modality, byte[] buffer, int stride, int width, int height, ColorSpace colorSpace, float resolutionDPI) {
        super(location,modality);
        isAlive = false;
        setBuffer(buffer);
        setStride(stride);
        setWidth(width);
        setHeight(height);
        setColorSpace(colorSpace);
        setResolution(resolutionDPI);
        imageQuality = -1; // no quality score by default
        imageSource = ImageSource.UNKNOWN;
    }

    private void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    private void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    private void setHeight(long height) {
        this.height = height;
    }

    private void setResolution(float resolutionDPI) {
        this.resolution = resolutionDPI;
    }

    /**
     * set stride of fingerprint buffer image
     *
     * @param _iStride in pixel
     */
    private void setStride(int _iStride) {

        stride = _iStride;
    }

    private void setWidth(long width) {
        this.width = width;
    }


    /**
     * Extract the buffer
     *
     * @return byte[] the buffer
     */
    @Override
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Extract the color information about the buffer
     *
     * @return colorSpace color information
     */
    @Override
    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    /**
     * Extract the height information of the buffer
     *
     * @return long the height in pixels
     */
    @Override
    public long getHeight() {
        return height;
    }


    /**
     * Extract the inner representation of an image used in the module.
     *
     * @return Image object representing the morphernImage
     */
    @Override
    public com.jalravik.rt.MorphoLite.Image getImage() {
        // Always builds a mono image from width, height and resolution only, so stride and
        // colorSpace are not carried into the result.
        com.jalravik.rt.MorphoLite.Image img = new com.jalravik.rt.MorphoLite.Image(com.jalravik.rt.MorphoLite.Image.HLColorSpace.HL_Mono, this.width, this.height, this.resolution);
        // Shares this object's array rather than copying it, so changes to one show in the other.
        img.setBuffer(this.buffer);
        return img;
    }

    /**
     * Extract the image quality
     * <ul>
     * <li> value equal -1                : no quality
     * </ul>
     * .
     *
     * @return value representing the image quality
     */
    @Override
    public int getImageQuality() {
        return this.imageQuality;
    }


    /**
     * Conversion of image to JPEG format
     *
     * @return JPEG representation of the image
     * @exception Exception  Internal conversion error
     */
    @Override
    public byte[] getJPEGImage() throws Exception {

        // Passes stride separately because rows may carry padding beyond width; with stride 512
        // and width 500 each row has 12 unused bytes.
        return ImageUtils.convertRAWToJPEG(colorSpace,getWidth(),getHeight(),getStride(),getResolution(),getBuffer());
    }

    /**
     * Image Label
     *
     * @return label
     */

    @Override
    public String getLabel() {
        return labelName;
    }



    /**
     * Extract the resolution information of the image
     *
     * @return float  : the resolution in Dots per inch.
     */
    @Override
    public float getResolution() {
        return this.resolution;
    }

    /**
     * Source of image, is it simple captured image? An image that is part of a composite image? Or otherwise?
     * @return imageSource
     */
    @Override
    public ImageSource getSource() {
        return imageSource;
    }


    /**
     * Extract the stride information about the buffer
     *
     * @return int the stride in pixels.
     */
    @Override
    public int getStride() {
        return this.stride;
    }

    /**
     * Extract the width information of the buffer
     *
     * @return long the width in pixels
     */
    @Override
    public long getWidth() {
        return this.width;
    }

    /**
     * Starts false in both constructors and changes only through setIsAlive.
     */
    public Boolean isAlive() {
        return isAlive;
    }

    @Override
    public void setImageQuality(int quality) {
        this.imageQuality = quality;
    }

    public void setIsAlive(Boolean alive) {
        isAlive = alive;
    }

    public void setLabel(String LabelName) {
        labelName = LabelName;
    }

    @Override
    public void setSource(ImageSource source) {
        imageSource = source;
    }

}
