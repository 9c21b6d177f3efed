package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

/**
 * Plain enum with no numeric codes, so reordering or inserting constants changes ordinal() values.
 */
public enum DocumentCaptureMode {

    /**
     * Read MRZ
     */
    READ_MRZ,
    /**
     * Read MRZ + Document image (Still Capture)
     */
    @Deprecated
    READ_MRZ_DOCUMENT_IMAGE_STILL_HIGH,
    /**
     * Read MRZ + Document image
     */
    @Deprecated
    READ_MRZ_DOCUMENT_IMAGE_HIGH,
    /**
     * Capture Document image
     */
    @Deprecated
    DOCUMENT_IMAGE,
    /**
     * Read MRZ + Document image (Still Capture)
     */
    READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM,
    /**
     * Read MRZ + Document image
     */
    READ_MRZ_DOCUMENT_IMAGE_MEDIUM,
    //Read QR Code only
    QR_CODE,
    QR_CODE_PDF_417,

    // Read QR code, PDF 417 barcode, with static frame
    QR_CODE_PDF_417_STILL,
    //Full automatic sequence on ID (ID1, PDF417 or MRZ)
    CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID,

    /**
     * Both the VERY_LOW ID and ID1 variants stay separate constants; neither aliases the other.
     */
    CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID1,
    // Full automatic sequence on ID1 with PDF417/MRZ fallback if docType not found
    CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1,

    // Full automatic sequence on A4 documents.
    CAPTURE_DOCUMENT_IMAGE_VERY_LOW_A4

    , CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_ID,

    CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_A4
}
