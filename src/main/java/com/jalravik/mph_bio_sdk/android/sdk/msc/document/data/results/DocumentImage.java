package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.IImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.ImageSource;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.CodedMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocLevel;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.QualityReflection;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import morpho.rt.ColorSpace;
import morpho.rt.Image;

/**
 * Specializes an image container with metadata related with the analysis of the document.
 */
public class DocumentImage implements IImage {
    private final static String TAG = DocumentImage.class.getSimpleName();
    private long width;
    private long height;
    private byte[] buffer;
    private float resolution;
    private ImageSource imageSource;
    private ColorSpace colorSpace;
    private int stride;
    /**
     * These -1 defaults only last until a constructor runs, since both constructors set the
     * percentages to 0.
     */
    private int sharpnessPercentage = -1;
    private DocumentLocation documentLocation;
    private QualityReflection qualityReflection = QualityReflection.NONE;
    private DocLevel docLevel;
    private CodedMode codedMode;
    private int integrityPercentage = -1;
    /**
     * Both constructors replace this null with an empty list, so the null check in
     * listDocumentRegions only matters if a constructor changes.
     */
    private ArrayList<MorphoDocumentRegion> documentRegions = null;
    private int imageQuality;
    private String labelName;

    /**
     * Constructor for creating an image container
     *
     * @param buffer     Raw buffer containing image data
     * @param stride     Buffer stride
     * @param width      Image width
     * @param height     Image height
     * @param colorSpace Image color space
     * @param resolution Image resolution
     */
    public DocumentImage(byte[] buffer, int stride, int width, int height, ColorSpace colorSpace, float resolution) {
        // Stores the buffer reference as given, so changes by the caller show through getBuffer
        // and getImage.
        setBuffer(buffer);
        setStride(stride);
        setWidth(width);
        setHeight(height);
        setColorSpace(colorSpace);
        setResolution(resolution);
        // The quality of -1 and the null label stay until setImageQuality or setLabel is called.
        imageQuality = -1;
        labelName = null;

        sharpnessPercentage = 0;
        integrityPercentage = 0;
        qualityReflection = QualityReflection.NONE;

        documentRegions = new ArrayList<>();

        documentLocation = DocumentLocation.UNKNOWN;
        imageSource = ImageSource.UNKNOWN;
        codedMode = CodedMode.NOMINAL;
        docLevel = DocLevel.VERY_LOW;
    }

    /**
     * Constructor for creating an image container by decoding raw buffer in an unknown format
     *
     * @param buffer Raw buffer containing image data in an unknown format
     */
    private DocumentImage(byte[] buffer) throws IllegalArgumentException {
        // Decodes a buffer of any supported format into a raw image. Any exception from the
        // conversion is dropped and treated the same as a null result.
        Image rtRawImage = null;
        try {
            rtRawImage = ImageUtils.convertUnknownToRTRAW(buffer);
        } catch (Exception e) {
        }
        if (rtRawImage == null) {
            // The object is never handed out, because the throw on the next line aborts
            // construction.
            setBuffer(null);
            throw new IllegalArgumentException("MorphoLiteImage: ImageUtils.convertUnknownToRTRAW error");
        }
        // Stride is not set on this path and stays 0, and imageQuality is also left at 0 instead
        // of -1. getJPEGImage passes that stride on.
        setBuffer(rtRawImage.getBuffer());
        setWidth(rtRawImage.getWidth());
        setHeight(rtRawImage.getHeight());
        // The color space is fixed to Y8 whatever the decoded image holds.
        setColorSpace(ColorSpace.Y8); // force grey
        setResolution(rtRawImage.getResolutionDPI());

        sharpnessPercentage = 0;
        integrityPercentage = 0;
        qualityReflection = QualityReflection.NONE;

        documentRegions = new ArrayList<>();

        documentLocation = DocumentLocation.UNKNOWN;
        imageSource = ImageSource.UNKNOWN;
        codedMode = CodedMode.NOMINAL;
        docLevel = DocLevel.VERY_LOW;
    }

    /**
     * Image buffer setter
     *
     * @param buffer {@link #buffer}
     */
    private void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Image color space setter
     *
     * @param colorSpace {@link #colorSpace}
     */
    private void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    /**
     * Image height setter
     *
     * @param height {@link #height}
     */
    private void setHeight(long height) {
        this.height = height;
    }

    /**
     * Image resolution setter
     *
     * @param resolution {@link #resolution}
     */
    private void setResolution(float resolution) {
        this.resolution = resolution;
    }

    /**
     * Image stride setter
     *
     * @param stride {@link #stride}
     */
    private void setStride(int stride) {
        this.stride = stride;
    }

    /**
     * Image width setter
     *
     * @param width {@link #width}
     */
    private void setWidth(long width) {
        this.width = width;
    }

    /**
     * Duplicates are detected through MorphoDocumentRegion.equals, so a region with the same
     * corners, preview size and location is added only once. The check walks the whole list, so
     * each add is linear in its size.
     */
    public void addDocumentRegions(MorphoDocumentRegion region) {
        if (!documentRegions.contains(region)) {
            documentRegions.add(region);
        }
    }

    /**
     * Clears every region. The argument is not used.
     */
    public void clearDocumentRegions(MorphoDocumentRegion morphoDocumentRegion) {
        documentRegions.clear();
    }

    /**
     * Equality uses only color space, location and source. Images with different pixels, sizes or
     * metrics still compare equal, and hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DocumentImage)) {
            return false;
        }

        DocumentImage that = (DocumentImage) o;

        if (colorSpace != that.colorSpace) {
            return false;
        }
        if (documentLocation != that.documentLocation) {
            return false;
        }
        return imageSource == that.imageSource;
    }

    /**
     * Returns the raw image buffer
     *
     * @return Raw image buffer
     */
    @Override
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns the coded mode of document image.
     *
     * @return Code Mode of document image
     * @see CodedMode
     */
    public CodedMode getCodedMode() {
        return codedMode;
    }

    /**
     * Returns the color space of document image.
     *
     * @return Color space of document image
     * @see ColorSpace
     */
    @Override
    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    /**
     * Returns the doc level of document image.
     *
     * @return Doc Level of document image
     * @see DocLevel
     */
    public DocLevel getDocLevel() {
        return docLevel;
    }

    /**
     * Returns the location of document image.
     *
     * @return Location of document image
     * @see DocumentLocation
     */
    public DocumentLocation getDocumentLocation() {
        return documentLocation;
    }

    /**
     * Returns the height of document image.
     *
     * @return Height of document image
     */
    @Override
    public long getHeight() {
        return height;
    }

    /**
     * The image is always built as HL_Mono from width, height and resolution, whatever the stored
     * color space or stride. It shares the same buffer array.
     */
    @Override
    public com.jalravik.rt.MorphoLite.Image getImage() {
        com.jalravik.rt.MorphoLite.Image morphoImage = new com.jalravik.rt.MorphoLite.Image(
                com.jalravik.rt.MorphoLite.Image.HLColorSpace.HL_Mono,
                width, height, resolution);
        morphoImage.setBuffer(buffer);
        return morphoImage;
    }

    /**
     * Returns the quality of document image.
     *
     * @return Image Quality of document image
     */
    @Override
    public int getImageQuality() {
        return imageQuality;
    }

    /**
     * Returns the Integrity percentage of document image.
     *
     * @return Integrity percentage of document image
     */
    public int getIntegrityPercentage() {
        return integrityPercentage;
    }

    /**
     * Create JPEG Image
     *
     * @return JPEG encoded image
     * @throws Exception if the conversion fails
     */
    @Override
    public byte[] getJPEGImage() throws Exception {
        // Encodes with the stored color space and stride. After the buffer-decoding constructor
        // these are Y8 and a stride of 0.
        return ImageUtils.convertRAWToJPEG(
                colorSpace,
                getWidth(),
                getHeight(),
                getStride(),
                getResolution(),
                getBuffer()
        );
    }

    /**
     * Returns the label name of document image.
     *
     * @return Label name of document image
     */
    @Override
    public String getLabel() {
        return labelName;
    }

    /**
     * Returns the Quality Reflection of document image.
     *
     * @return Reflection metadata of document image
     * @see QualityReflection
     */
    public QualityReflection getQualityReflection() {
        return qualityReflection;
    }

    /**
     * Returns the resolution of document image.
     *
     * @return Resolution of document image
     */
    @Override
    public float getResolution() {
        return resolution;
    }

    /**
     * Returns the Sharpness Percentage of document image.
     *
     * @return Sharpness Percentage of document image
     */
    public int getSharpnessPercentage() {
        return sharpnessPercentage;
    }

    @Override
    public ImageSource getSource() {
        return imageSource;
    }

    /**
     * Returns the stride of document image.
     *
     * @return stride of document image
     */
    @Override
    public int getStride() {
        return stride;
    }

    /**
     * Returns the width of document image.
     *
     * @return Width of document image
     */
    @Override
    public long getWidth() {
        return width;
    }

    /**
     * imageSource is hashed without a null check, so setSource(null) makes this throw
     * NullPointerException, while equals still works.
     */
    @Override
    public int hashCode() {
        int result = colorSpace != null ? colorSpace.hashCode() : 0;
        result = 31 * result + (documentLocation != null ? documentLocation.hashCode() : 0);
        result = 31 * result + imageSource.hashCode();
        return result;
    }

    /**
     * Returns list of bounding rectangles
     *
     * @return List of bounding rectangles
     */
    public List<MorphoDocumentRegion> listDocumentRegions() throws IllegalStateException {
        // The list returned is the live internal list, so changes made by the caller alter this
        // image's regions.
        if (documentRegions == null) {
            throw new IllegalStateException("Coordinates not valid");
        } else {
            return this.documentRegions;
        }
    }

    /**
     * Coded mode of document image setter
     *
     * @param codedMode {@link #codedMode}
     */
    public void setCodedMode(CodedMode codedMode) {
        this.codedMode = codedMode;
    }

    /**
     * Doc Level of document image setter
     *
     * @param docLevel {@link #docLevel}
     */
    public void setDocLevel(DocLevel docLevel) {
        this.docLevel = docLevel;
    }

    /**
     * Location of document image setter
     *
     * @param documentLocation {@link #documentLocation}
     */

    public void setDocumentLocation(DocumentLocation documentLocation) {
        this.documentLocation = documentLocation;
    }

    /**
     * Quality of document image setter
     *
     * @param imageQuality {@link #imageQuality}
     */
    @Override
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    /**
     * Integrity percentage of document image setter
     *
     * @param integrityPercentage {@link #integrityPercentage}
     */
    public void setIntegrityPercentage(int integrityPercentage) {
        this.integrityPercentage = integrityPercentage;
    }

    /**
     * Label name of document image setter
     *
     * @param labelName {@link #labelName}
     */

    public void setLabel(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Quality Reflection of document image setter
     *
     * @param qualityReflection {@link #qualityReflection}
     */
    public void setQualityReflection(QualityReflection qualityReflection) {
        this.qualityReflection = qualityReflection;
    }

    /**
     * Sharpness percentage of document image setter
     *
     * @param sharpnessPercentage {@link #sharpnessPercentage}
     */
    public void setSharpnessPercentage(int sharpnessPercentage) {
        this.sharpnessPercentage = sharpnessPercentage;
    }

    /**
     * Image source setter
     *
     * @param imageSource {@link #imageSource}
     */
    @Override
    public void setSource(final ImageSource imageSource) {
        this.imageSource = imageSource;
    }
}
