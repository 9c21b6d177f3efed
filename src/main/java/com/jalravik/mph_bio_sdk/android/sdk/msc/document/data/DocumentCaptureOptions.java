package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureSettings;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureSettings;

/**
 * Document capture settings with defaults chosen in the no-argument constructor.
 */
public class DocumentCaptureOptions extends CaptureSettings implements IDocumentCaptureOptions {

    private CameraFocusArea cameraFocusArea;
    private boolean stillShootEnable = false;
    private DocumentCaptureMode captureMode;
    private OCR ocr;
    private Rectification rectification;
    private AcquisitionMode acquisitionMode;
    private int minDPI;

    /**
     * Creates a new instance of the object
     */
    public DocumentCaptureOptions() {
        // Defaults: still medium MRZ and image mode, OCR and rectification on, highest quality
        // acquisition, 360 DPI minimum. The focus area stays null.
        captureMode = DocumentCaptureMode.READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM;
        ocr = OCR.ENABLE;
        rectification = Rectification.ENABLE;
        acquisitionMode = AcquisitionMode.ACQUISITION_LOW_SPEED_HIGH_QUALITY;
        minDPI = 360;
    }

    /**
     * Initializes the object with a copy of the other object.
     *
     * @param other to copy values
     */
    public DocumentCaptureOptions(ICaptureSettings other) {
        // Copies only the base settings; captureMode, ocr, rectification and acquisitionMode stay
        // null, minDPI 0 and still shooting false, so callers must set them.
        super(other);
    }


    /**
     * Disable the still image acquisition, the module will not wait the stabilization of
     * the image to send it back
     */
    @Override
    public void disableSingleShootCapture() {
        // Toggles the flag only; nothing else in this class reads it.
        stillShootEnable = false;
    }

    /**
     * Enable the still image acquisition, the module will wait the stabilization of the
     * image to send it back
     */
    @Override
    public void enableSingleShootCapture() {
        stillShootEnable = true;
    }

    /**
     * Get the focus area of the camera
     *
     * @return camera focus area
     */
    public CameraFocusArea getCameraFocusArea() {
        return cameraFocusArea;
    }

    /**
     * Get the document acquisition mode
     *
     * @return acquisition mode of the document
     */
    public AcquisitionMode getDocumentAcquisitionMode() {
        return this.acquisitionMode;
    }

    /**
     * Get the document capture mode which is use
     *
     * @return the capture mode
     */
    @Override
    public DocumentCaptureMode getDocumentCaptureMode() {
        return captureMode;
    }

    /**
     * Get minimum Dpi necessary to extract document.
     *
     * @return minimum Dpi necessary to extract document.
     */
    public int getMinDPI() {
        return minDPI;
    }

    /**
     * Get the OCR option: is activate or not
     *
     * @return ocr option activated
     */
    public OCR getOcr() {
        return ocr;
    }

    /**
     * Get the Rectification option: is activate or not
     *
     * @return rectification option activated
     */
    public Rectification getRectification() {
        return rectification;
    }

    /**
     * Whether the still image acquisition is active for the module
     *
     * @return true if the module must wait the stabilization of the image to send it back otherwise return false
     */
    @Override
    public boolean isSingleShootCaptureEnabled() {
        return stillShootEnable;
    }

    /**
     * Set and configure the acquisition mode of the document
     *
     * @param can : acquisition mode
     */
    @Override
    public void setAcquisitionMode(AcquisitionMode can) {
        acquisitionMode = can;
    }

    /**
     * Set and configure the focus area of the camera
     *
     * @param cameraFocusArea to activate to help the camera
     */
    @Override
    public void setCameraFocusArea(CameraFocusArea cameraFocusArea) {
        // Null is stored as given; no check is made.
        this.cameraFocusArea = cameraFocusArea;
    }

    /**
     * Set and configure the document capture mode
     *
     * @param newCaptureMode modes MRZ and full image is recommended, manage barcodes...
     */
    @Override
    public void setDocumentCaptureMode(DocumentCaptureMode newCaptureMode) {
        captureMode = newCaptureMode;
    }

    /**
     * Set the DPI for the module
     *
     * @param dpi the DPI
     * @throws IllegalArgumentException exception
     */
    @Override
    public void setMinDPI(int dpi) throws IllegalArgumentException {
        // Accepts 1 to 400 inclusive; 0, negatives and 401 are rejected and the old value is kept.
        if (dpi <= 0 || dpi > 400) {
            throw new IllegalArgumentException(String.format("Invalid dpi value. It must be between %s and %s", 1, 400));
        } else {
            this.minDPI = dpi;
        }
    }

    /**
     * Set the OCR option: activate or not
     *
     * @param optocr ocr option activation
     */
    @Override
    public void setOCR(OCR optocr) {
        ocr = optocr;
    }

    /**
     * Set the Rectification option: activate or not
     *
     * @param optRect rectification option activation
     */
    @Override
    public void setRectification(Rectification optRect) {
        rectification = optRect;
    }

}
