package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureSettings;

/**
 * Interface for the document capture options
 * <p>
 *
 */

public interface IDocumentCaptureOptions extends ICaptureSettings {

    /**
     * Disables the single shot capture. If enabled the images will be processed
     * and sent back to the application only if certain criteria are met.
     * Eg. stillness of camera.
     */
    void disableSingleShootCapture();

    /**
     * Enables the single shot capture. Therefore the images will pass
     * through quality criteria processing so that good quality images can be
     * extracted.
     */

    void enableSingleShootCapture();

    /**
     * Gets the document capture mode.
     *
     * @return Document Capture mode which is set.
     */
    DocumentCaptureMode getDocumentCaptureMode();

    /**
     * Flags if the single shot capture is enabled.
     *
     * @return True if such feature is enabled.
     */
    boolean isSingleShootCaptureEnabled();

    /**
     * Defines the acquisition mode of the document to be captured.
     *
     * @param acquisition mode.
     */
    void setAcquisitionMode(AcquisitionMode acquisition);

    /**
     * Sets the CameraFocusArea to be used.
     * <p>
     * The camera focus area helps to focus the autofocus feature.
     *
     * @param cameraFocusArea the focus area to use.
     */
    void setCameraFocusArea(CameraFocusArea cameraFocusArea);

    /**
     * Sets the document capture mode.
     *
     * @param captureMode can be MRZ only, MRZ and DATA PAGE, DATA PAGE only etc.
     *                    The available modes are described in {@link DocumentCaptureMode}
     */
    void setDocumentCaptureMode(DocumentCaptureMode captureMode);

    /**
     * Sets the minimum DPI for the image extracted from the document.
     * <p>
     * The minimum is 1 DPI and the maximum is 400.
     *
     * @param dpi minimum for the image of the document extracted.
     * @throws IllegalArgumentException If the value passed is not in the allowed ranges.
     */
    void setMinDPI(int dpi) throws IllegalArgumentException;

    /**
     * Sets the OCR option for the other options.
     * <p>
     * The OCR option can be disabled if only image is needed.
     *
     * @param ocr can be enabled or disabled.
     */
    void setOCR(OCR ocr);

    /**
     * Rectification to correct image position in case of cropped document or non-frontal document captures
     *
     * @param rectification can be enabled or disabled.
     */
    void setRectification(Rectification rectification);

}
