/*
 * Drives the MSC engine for document-image, MRZ and barcode capture, and turns its native
 * callbacks into listener calls. Construction maps the capture mode to an engine app, preset and
 * subpreset, then registers callbacks by numeric id. Each callback reads values from the MSCEngine
 * singleton, builds a result such as a DocumentImage, MRZ lines, a barcode string or tracked
 * regions, and posts it through androidHandler. Each client notification is paired with a private
 * log listener that records a diagnostic event. MRZ lines, the held full image and the field
 * regions build up across callbacks and are reset by startCapture, so listeners should be set
 * before capture starts; null listeners are skipped.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document;

import android.content.Context;

import com.idemia.mrz.MrzParseException;
import com.idemia.mrz.MrzParser;
import com.idemia.mrz.MrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.IMSCOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.ImageSource;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.CameraFocusArea;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.CodedMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocCaptureInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocLevel;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureMode;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.IDocumentCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.QualityReflection;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.Rectification;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMRZLine;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.IMrzRecord;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.DocumentImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.MorphoDocumentRegion;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.BarcodeListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.BarcodeRawDataListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureFeedbackListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.DocumentCaptureTrackingListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.listeners.GenericDocumentCaptureListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import morpho.rt.ColorSpace;
import morpho.rt.Image;
import morpho.rt.imageconvert.RotationType;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;
import morpho.urt.msc.mscengine.MSCEngine;

import com.jalravik.mph_bio_sdk.android.sdk.msc.AbstractCaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.AcquisitionModeUtil;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.DeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.MrzLineData;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.MrzLineList;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.MrzLines;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.MrzRecordFactory;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscApp;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscCameraFocus;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscPreset;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscSubpreset;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.OptionMapper;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Orientation;

/**
 * Relies on the superclass for mscOptions, captureSettings, androidHandler, initCaptureTime,
 * captures, context and the mscSet/mscTrigger helpers. captureSettings is cast to
 * DocumentCaptureOptions in many places, so it must hold that concrete type.
 */
public class DocumentCaptureHandler extends AbstractCaptureHandler implements IDocumentCaptureHandler {

    private static final String TAG = DocumentCaptureHandler.class.getSimpleName();

    /**
     * Client listener for full images, field images, MRZ results, failures and finish. Every use
     * checks it for null, so it may be left unset.
     */
    private DocumentCaptureListener documentCaptureListener = null;
    /**
     * Holds either a BarcodeListener or a BarcodeRawDataListener; setProperBarcodeDataValue picks
     * the onBarcodeRead overload from its runtime type.
     */
    private GenericDocumentCaptureListener barcodeListener = null;
    /**
     * Receives DocCaptureInfo from the feedback callback, and DOCUMENT_NOT_DETECTED from the
     * per-region tracking callback.
     */
    private DocumentCaptureFeedbackListener documentCaptureFeedbackListener;
    /**
     * Receives each batch of tracked regions when the tracking-end callback drains trakingList.
     */
    private DocumentCaptureTrackingListener documentCaptureTrackingListener = null;
    /**
     * Collects MRZ lines from the line callbacks until a finish callback parses them. startCapture
     * replaces it with an empty list, so lines never carry over from one capture to the next.
     */
    private MrzLines mrzLecture = null;
    /**
     * Full-page image held back when rectification is DISABLE. The MRZ-finish callback delivers it
     * together with the saved field regions, and startCapture clears it.
     */
    private DocumentImage tempDocumentImage = null;
    /**
     * Field corner coordinates saved when rectification is DISABLE. They are appended to
     * tempDocumentImage's own region list at delivery time.
     */
    private ArrayList<MorphoDocumentRegion> morphoDocumentRegions = null;
    /**
     * Regions queued by the per-region tracking callback and drained by the tracking-end callback.
     * CopyOnWriteArrayList lets adds and the snapshot copy interleave without
     * ConcurrentModificationException.
     */
    private List<MorphoDocumentRegion> trakingList;
    /**
     * Line number that marks a line to drop. parseLines removes such lines from the list and
     * leaves them out of the joined MRZ text.
     */
    private static final int EMPTY_LINE = -1;

    /**
     * Maps the requested DocumentCaptureMode to an engine app, preset and subpreset. Document
     * modes use MSC_APP_DOC with the tracking preset, the QR and PDF417 modes use MSC_APP_BARCODE
     * with the code preset, and only READ_MRZ uses MSC_APP_MRZ. A mode that is not listed keeps
     * the MscOptions defaults for app, preset and subpreset. The log level is mapped for every
     * mode. The method is static because its result is needed as an argument to the super
     * constructor.
     */
    private static IMSCOptions createMscOptions(IDocumentCaptureOptions options) {
        MscOptions mscOptions = new MscOptions();

        switch (options.getDocumentCaptureMode()) {
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_ID:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_MRZ_MEDIUM_VERYLOW_ID);
                break;
            // DOCUMENT_IMAGE falls through and shares the very-low ID subpreset.
            case DOCUMENT_IMAGE:
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_VERYLOW_ID);
                break;
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_A4:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_VERYLOW_A4);
                break;
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID1:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_VERYLOW_ID1);
                break;
            case CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_BARCODE_ID1);
                break;
            // The barcode modes differ only in subpreset: QR alone, PDF417, or PDF417 in still
            // mode.
            case QR_CODE:
                mscOptions.setApp(MscApp.MSC_APP_BARCODE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_CODE);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_QRCODE);
                break;
            case QR_CODE_PDF_417:
                mscOptions.setApp(MscApp.MSC_APP_BARCODE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_CODE);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_PDF417);
                break;
            case QR_CODE_PDF_417_STILL:
                mscOptions.setApp(MscApp.MSC_APP_BARCODE);
                mscOptions.setPreset(MscPreset.MSC_PRESET_CODE);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_PDF417_STILL);
                break;
            case READ_MRZ:
                mscOptions.setApp(MscApp.MSC_APP_MRZ);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_DEFAULT);
                break;
            // The HIGH and MEDIUM MRZ document modes select the same MRZ_MEDIUM subpreset.
            case READ_MRZ_DOCUMENT_IMAGE_HIGH:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_MRZ_MEDIUM);
                break;
            case READ_MRZ_DOCUMENT_IMAGE_MEDIUM:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_MRZ_MEDIUM);
                break;
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_A4:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_MRZ_MEDIUM_VERYLOW_A4);
                break;
            // Both still MRZ modes map to the still-medium subpreset.
            case READ_MRZ_DOCUMENT_IMAGE_STILL_HIGH:
            case READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM:
                mscOptions.setApp(MscApp.MSC_APP_DOC);
                mscOptions.setPreset(MscPreset.MSC_PRESET_TRACK);
                mscOptions.setSubpreset(MscSubpreset.MSC_SUBPRESET_MRZ_STILL_MEDIUM);
                break;
            default:
                break;
        }
        mscOptions.setMscLogLevel(OptionMapper.toMscLogLevel(options.getLogLevel()));
        return mscOptions;
    }

    /**
     * Builds the engine options, lets the superclass set up the engine, and then registers
     * callbacks for the chosen app. The result containers are created before any callback is
     * registered because the callbacks read them. In MSC_APP_DOC the ID1 barcode mode also gets a
     * barcode callback pair, and the single-shot option is sent to the engine before the document
     * callbacks are added.
     */
    public DocumentCaptureHandler(Context context, IDocumentCaptureOptions options) throws MSCException {
        super(context, createMscOptions(options), options);
        mrzLecture = new MrzLineList();
        morphoDocumentRegions = new ArrayList<>();
        trakingList = new CopyOnWriteArrayList<>();

        // MSC_APP_BARCODE registers the feedback callback itself and returns. DOC and MRZ break to
        // the shared registration below, so each path registers it once. Any other app registers
        // no callbacks at all.
        switch (mscOptions.getApp()) {
            case MSC_APP_DOC:
                if (options.getDocumentCaptureMode() == DocumentCaptureMode.CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1) {
                    addBarcodeID1Callback();
                }
                setShootStillOption(options.isSingleShootCaptureEnabled());
                addDocumentCallbacks();
                break;
            case MSC_APP_BARCODE:
                addStandardBarcodeCallbacks();
                addDocumentFeedBackInfoCallback();
                return;
            case MSC_APP_MRZ:
                addMRZCallbacks();
                break;
            default:
                return;
        }
        addDocumentFeedBackInfoCallback();
    }

    /**
     * Registers the MSC_APP_DOC callbacks: full-page image, MRZ line, MRZ finish, field image,
     * per-region tracking and tracking end. They share state through mrzLecture,
     * tempDocumentImage, morphoDocumentRegions and trakingList. Every listener call is posted
     * through androidHandler instead of being made inside the callback.
     */
    private void addDocumentCallbacks() {

        // Full-document image callback. It builds a DocumentImage from the latest image and the
        // engine's quality readings, then delivers or holds it according to the rectification
        // setting.
        MSCEngine.getInstance().RegisterCallback(0x44002, new MSCCallback() {
            @Override
            public void Callback() {
                // Each callback first returns when the engine singleton is null, so no parameter
                // reads are attempted.
                if (MSCEngine.getInstance() == null)
                    return;
                // The buffer path always decodes as RGB24 with automatic rotation. The raw-image
                // path keeps the color space, size, stride and DPI that the engine reports.
                ColorSpace colorSpace = ColorSpace.RGB24;
                //get last image
                RTBuffer buf = MSCEngine.getInstance().GetBufferParameter(0x30508);
                //first try with buffer, if it fails try raw image
                try {
                    Image image = null;
                    // A null buffer falls back to the image parameter. If both are missing, image
                    // stays null and the callback ends without notifying anyone.
                    if (buf == null) {
                        RTImage img = MSCEngine.getInstance().GetImageParameter(0x30506);
                        if (img != null) {
                            image = ImageUtils.RAWToRAW(img.getData().getData(), img.getColorSpace(), img.getWidth(), img.getHeight(), img.getStride(), img.getResolutionDPI());
                        }
                    } else {
                        image = ImageUtils.convertUnknownToRTRAW(buf.getData(), colorSpace, RotationType.LI_R_AUTO);
                    }
                    if (image == null)
                        return;

                    // Each engine code is turned into an enum through getEnum and valueOf. Any
                    // exception, such as one from an unknown code, falls back to a default (NONE,
                    // NOMINAL or VERY_LOW), so one bad reading does not fail the whole image.
                    QualityReflection qualityReflection;
                    try {
                        qualityReflection = QualityReflection.valueOf(
                                QualityReflection.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x34018))
                        );
                    } catch (Exception e) {
                        qualityReflection = QualityReflection.NONE;
                    }
                    //get value of sharpness
                    int getsharpnessLevel = MSCEngine.getInstance().GetInt32Parameter(0x34017);
                    //get value of integrity
                    final int getIntegrityLevel = MSCEngine.getInstance().GetInt32Parameter(0x34019);

                    CodedMode codedModee;
                    try {
                        codedModee = CodedMode.valueOf(
                                CodedMode.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x3401D))
                        );
                    } catch (Exception e) {
                        codedModee = CodedMode.NOMINAL;
                    }

                    DocLevel docWarnning;

                    try {
                        docWarnning = DocLevel.valueOf(
                                DocLevel.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x3401C))
                        );
                    } catch (Exception e) {
                        docWarnning = DocLevel.VERY_LOW;
                    }
                    //Create DocumentImage
                    final DocumentImage documentImage = new DocumentImage(
                            image.getBuffer(),
                            image.getStride(),
                            image.getWidth(),
                            image.getHeight(),
                            image.getColorSpace(),
                            image.getResolutionDPI()
                    );
                    documentImage.setIntegrityPercentage(getIntegrityLevel);
                    documentImage.setQualityReflection(qualityReflection);
                    documentImage.setSharpnessPercentage(getsharpnessLevel);
                    // The full image is always tagged DOC_FULL with CAMERA as its source. Field
                    // images take the engine's location and ID_DOCUMENT instead.
                    documentImage.setDocumentLocation(DocumentLocation.DOC_FULL);
                    documentImage.setSource(ImageSource.CAMERA);
                    documentImage.setCodedMode(codedModee);
                    documentImage.setDocLevel(docWarnning);

                    // Rectification decides when the image is sent. With DISABLE it is stored in
                    // tempDocumentImage for the MRZ-finish callback; with ENABLE it is sent at
                    // once. A captureSettings that is not a DocumentCaptureOptions makes this cast
                    // throw, and the outer catch then reports a bad capture.
                    Rectification rectification = ((DocumentCaptureOptions) captureSettings).getRectification();

                    switch (rectification) {
                        case DISABLE:
                            tempDocumentImage = documentImage;
                            break;
                        case ENABLE:
                            androidHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (logDocumentCaptureListener != null) {
                                        logDocumentCaptureListener.onCaptureImageDocument(documentImage);
                                    }
                                    if (documentCaptureListener != null) {
                                        documentCaptureListener.onCaptureImageDocument(documentImage);
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while reading or converting the image becomes
                    // BAD_CAPTURE_DOCUMENT. The log listener is called before the client listener
                    // inside the posted runnable.
                    androidHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (logDocumentCaptureListener != null) {
                                logDocumentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.BAD_CAPTURE_DOCUMENT);
                            }
                            if (documentCaptureListener != null) {
                                documentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.BAD_CAPTURE_DOCUMENT);
                            }
                        }
                    });
                }
            }
        });

        // MRZ line callback for document mode. It reads a line name and its recognized text and
        // appends one MrzLineData to mrzLecture. A name that is null or lacks "MRZLine" is ignored
        // entirely.
        MSCEngine.getInstance().RegisterCallback(0x44003, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null)
                    return;
                String mrzLine = MSCEngine.getInstance().GetStringParameter(0x34001);
                String label = MSCEngine.getInstance().GetStringParameter(0x34002);
                if ((mrzLine == null || !mrzLine.contains("MRZLine")))
                    return;

                DocLevel docWarning;
                try {
                    docWarning = DocLevel.valueOf(
                            DocLevel.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x3401C))
                    );
                } catch (Exception e) {
                    docWarning = DocLevel.VERY_LOW;
                }
                // A valid line name with empty or null text ends the capture with INVALID_MRZ
                // followed by onCaptureFinish, and the line is not stored.
                if (mrzLine.contains("MRZLine") && (label == null || label.isEmpty())) {
                    androidHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (logDocumentCaptureListener != null) {
                                logDocumentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.INVALID_MRZ);
                            }
                            if (documentCaptureListener != null) {
                                documentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.INVALID_MRZ);
                                documentCaptureListener.onCaptureFinish();
                            }
                        }
                    });
                    return;
                }

                IMRZLine mrzLineData = new MrzLineData();
                mrzLineData.setText(label);
                mrzLineData.setDocLevel(docWarning);

                // The line number is parsed from the name in three attempts: first with the
                // "READ_MRZ.Line." prefix removed, then with "MRZLine" removed, and finally the
                // current line count is used. For "MRZLine2" the first parse throws on "MRZLine2"
                // and the second gives 2. For a name whose remainder is not a number, with two
                // lines already stored, the number becomes 2.
                try {
                    mrzLineData.setLineNumber(Integer.valueOf(mrzLine.replace("READ_MRZ.Line.", "")));
                } catch (NumberFormatException e) {
                    try {
                        mrzLineData.setLineNumber(Integer.valueOf(mrzLine.replace("MRZLine", "")));
                    } catch (NumberFormatException e1) {
                        mrzLineData.setLineNumber(mrzLecture.getMrzLines().size());
                    }
                }

                mrzLecture.addMrzLine(mrzLineData);
            }
        });

        // MRZ-finish callback. It parses the collected lines into a record and notifies listeners.
        // With rectification DISABLE it then also delivers the held full image with all saved
        // field regions.
        MSCEngine.getInstance().RegisterCallback(0x44006, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null)
                    return;

                androidHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A checksum failure is reported as WRONG_MRZ_CHECKSUM before
                        // onMRZDocumentRead is called. Any other parse error, including an empty
                        // line list, leaves the record null. Listeners still receive the raw
                        // lines, followed by onCaptureFinish.
                        IMrzRecord mrzRecord = null;

                        //decode MRZ
                        try {
                            mrzRecord = MrzRecordFactory.create(parseLines(mrzLecture.getMrzLines()));
                        } catch (MrzParseException e) {
                            handleChecksumError(e);
                        } catch (Exception e) {
                            // the record stays null when the lines cannot be parsed
                        }
                        if (logDocumentCaptureListener != null)
                            logDocumentCaptureListener.onMRZDocumentRead(mrzLecture.getMrzLines(), mrzRecord);
                        if (documentCaptureListener != null) {
                            documentCaptureListener.onMRZDocumentRead(mrzLecture.getMrzLines(), mrzRecord);
                            documentCaptureListener.onCaptureFinish();
                        }
                    }
                });

                // This runnable is queued after the MRZ runnable above, so the held image is
                // posted after onMRZDocumentRead and onCaptureFinish.
                Rectification rectification = ((DocumentCaptureOptions) captureSettings).getRectification();

                switch (rectification) {
                    case DISABLE:
                        androidHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing is sent when no full image was held, for example when
                                // the image callback never ran or failed. Regions are copied into
                                // the image when it is delivered, so regions saved after the image
                                // arrived are still included.
                                if (tempDocumentImage != null) {
                                    tempDocumentImage.listDocumentRegions().addAll(morphoDocumentRegions);
                                    if (logDocumentCaptureListener != null) {
                                        logDocumentCaptureListener.onCaptureImageDocument(tempDocumentImage);
                                    }
                                    if (documentCaptureListener != null) {
                                        documentCaptureListener.onCaptureImageDocument(tempDocumentImage);
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // Field callback. It reads the field's location id and label. With rectification DISABLE
        // only the field's corners are saved for later. With ENABLE the field image is built and
        // delivered at once through onCaptureFieldImageDocument.
        MSCEngine.getInstance().RegisterCallback(0x44004, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null)
                    return;
                //get value from library
                int id = MSCEngine.getInstance().GetInt32Parameter(0x30504);
                final String label = MSCEngine.getInstance().GetStringParameter(0x34001);

                DocumentLocation docum;

                // An unknown id, or getEnum returning null, lands in the catch and becomes
                // UNKNOWN.
                try {
                    docum = DocumentLocation.valueOf(
                            DocumentLocation.getEnum(id).name()
                    );
                } catch (Exception e) {
                    docum = DocumentLocation.UNKNOWN;
                }
                final DocumentLocation docLocation = docum;

                try {

                    Rectification rectification = ((DocumentCaptureOptions) captureSettings).getRectification();

                    switch (rectification) {
                        case DISABLE:
                            saveDocumentRegions(docLocation);
                            break;
                        case ENABLE:

                            final RTImage rtImage = MSCEngine.getInstance().GetImageParameter(0x34003);

                            // A missing engine image is turned into an exception, so the outer
                            // catch reports BAD_CAPTURE_DOCUMENT_IMAGE for it.
                            if (rtImage == null) {
                                throw new NullPointerException("rtImage is null");
                            }

                            Image img = ImageUtils.RAWToRAW(rtImage.getData().getData(), rtImage.getColorSpace(), rtImage.getWidth(), rtImage.getHeight(), rtImage.getStride(), rtImage.getResolutionDPI());

                            QualityReflection qualityReflection;
                            try {
                                qualityReflection = QualityReflection.valueOf(
                                        QualityReflection.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x34018))
                                );
                            } catch (Exception e) {
                                qualityReflection = QualityReflection.NONE;
                            }

                            final int getsharpnessLevel = MSCEngine.getInstance().GetInt32Parameter(0x34017);
                            final int getIntegrityLevel = MSCEngine.getInstance().GetInt32Parameter(0x34019);

                            // A conversion that yields no image ends the callback without any
                            // notification, unlike a missing engine image.
                            if (img == null)
                                return;

                            DocLevel docLevel;
                            try {
                                docLevel = DocLevel.valueOf(
                                        DocLevel.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x3401C))
                                );
                            } catch (Exception e) {
                                docLevel = DocLevel.VERY_LOW;
                            }

                            CodedMode codedMode;
                            try {
                                codedMode = CodedMode.valueOf(
                                        CodedMode.getEnum(MSCEngine.getInstance().GetInt32Parameter(0x3401D))
                                );
                            } catch (Exception e) {
                                codedMode = CodedMode.NOMINAL;
                            }

                            final DocumentImage documentImage = new DocumentImage(
                                    img.getBuffer(),
                                    img.getStride(),
                                    img.getWidth(),
                                    img.getHeight(),
                                    img.getColorSpace(),
                                    img.getResolutionDPI()
                            );
                            // The label is the engine's name for this field. It is stored on the
                            // image and also passed to listeners alongside it.
                            documentImage.setLabel(label);
                            documentImage.setIntegrityPercentage(getIntegrityLevel);
                            documentImage.setQualityReflection(qualityReflection);
                            documentImage.setSharpnessPercentage(getsharpnessLevel);
                            documentImage.setDocumentLocation(docLocation);
                            documentImage.setSource(ImageSource.ID_DOCUMENT);
                            documentImage.setDocLevel(docLevel);
                            documentImage.setCodedMode(codedMode);

                            androidHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (logDocumentCaptureListener != null) {
                                        logDocumentCaptureListener.onCaptureFieldImageDocument(
                                                documentImage,
                                                label
                                        );
                                    }
                                    if (documentCaptureListener != null) {
                                        documentCaptureListener.onCaptureFieldImageDocument(
                                                documentImage,
                                                label
                                        );
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Every failure in the field path ends here as BAD_CAPTURE_DOCUMENT_IMAGE,
                    // including a failed options cast and the missing-image exception.
                    androidHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (logDocumentCaptureListener != null) {
                                logDocumentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.BAD_CAPTURE_DOCUMENT_IMAGE);
                            }
                            if (documentCaptureListener != null) {
                                documentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.BAD_CAPTURE_DOCUMENT_IMAGE);
                            }
                        }
                    });
                }
            }
        });
        // Per-region tracking callback. It reads the four corners of one region plus the frame
        // width and height, and queues a MorphoDocumentRegion in trakingList for the tracking-end
        // callback.
        MSCEngine.getInstance().RegisterCallback(0x44007, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null)
                    return;

                int id = MSCEngine.getInstance().GetInt32Parameter(0x30504);

                int width = MSCEngine.getInstance().GetInt32Parameter(0x30608);
                int height = MSCEngine.getInstance().GetInt32Parameter(0x30609);

                // Corners are read as doubles and narrowed to float, in order from x1,y1 through
                // x4,y4.
                final float x1 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34005);
                final float y1 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34006);
                final float x2 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34007);
                final float y2 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34008);
                final float x3 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34009);
                final float y3 = (float) MSCEngine.getInstance().GetDoubleParameter(0x3400A);
                final float x4 = (float) MSCEngine.getInstance().GetDoubleParameter(0x3400B);
                final float y4 = (float) MSCEngine.getInstance().GetDoubleParameter(0x3400C);

                DocumentLocation documentLocation;
                try {
                    documentLocation = DocumentLocation.valueOf(DocumentLocation.getEnum(id).name());
                } catch (Exception e) {
                    documentLocation = DocumentLocation.UNKNOWN;
                }

                // When all eight coordinates are exactly zero, feedback listeners get
                // DOCUMENT_NOT_DETECTED and nothing is queued. A region with even one nonzero
                // coordinate is queued as it is.
                if (x1 == 0 && x2 == 0 && x3 == 0 && x4 == 0 && y1 == 0 && y2 == 0 && y3 == 0 && y4 == 0) {
                    // all corners at zero: no document in the frame
                    final DocCaptureInfo info = DocCaptureInfo.DOCUMENT_NOT_DETECTED;

                    androidHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (documentCaptureFeedbackListener != null) {
                                documentCaptureFeedbackListener.onCaptureInfo(
                                        info
                                );
                            }

                            if (logDocumentCaptureFeedbackListener != null) {
                                logDocumentCaptureFeedbackListener.onCaptureInfo(
                                        info
                                );
                            }
                        }
                    });
                    return;
                }

                MorphoDocumentRegion region = new MorphoDocumentRegion(
                        documentLocation, x1, y1, x2, y2, x3, y3, x4, y4, width, height
                );

                trakingList.add(region);
            }
        });
        // Tracking-end callback. It copies trakingList into a new list, clears it, and posts the
        // copy to the tracking listener. Each batch therefore holds only the regions queued since
        // the last drain, and the listener gets a list that later callbacks do not touch.
        MSCEngine.getInstance().RegisterCallback(0x44008, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null)
                    return;

                final ArrayList<MorphoDocumentRegion> regions = new ArrayList<>();

                regions.addAll(trakingList);
                trakingList.clear();

                // Without a tracking listener the regions are still drained and dropped, so
                // trakingList does not keep growing.
                if (documentCaptureTrackingListener != null)
                    androidHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            documentCaptureTrackingListener.onTracking(regions);
                        }
                    });
            }
        });
    }

    /**
     * Registers the MSC_APP_MRZ callbacks: one appends each recognized line, and the other parses
     * all lines when reading finishes. Here the line number and consorank come straight from the
     * engine, whereas document mode derives the number from a line name.
     */
    private void addMRZCallbacks() {
        MSCEngine.getInstance().RegisterCallback(0x46001, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null) return;
                final String code = MSCEngine.getInstance().GetStringParameter(0x36001);
                final int format = MSCEngine.getInstance().GetInt32Parameter(0x36002);
                final int id = MSCEngine.getInstance().GetInt32Parameter(0x36003);

                IMRZLine mrzLineData = new MrzLineData();
                mrzLineData.setConsorank(format);
                mrzLineData.setLineNumber(id);
                mrzLineData.setText(code);

                // A null mrzLecture drops the line instead of failing the callback.
                if (mrzLecture != null) mrzLecture.addMrzLine(mrzLineData);
            }
        });
        MSCEngine.getInstance().RegisterCallback(0x46002, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null) return;

                androidHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IMrzRecord mrzRecord = null;

                        try {
                            // The engine event is triggered before parsing. If triggering fails,
                            // the MRZ result is still delivered.
                            mscTriggerEvent(0x50002);
                        } catch (MSCException e) {
                            // the MRZ result is still delivered
                        }

                        try {
                            // Same parse and fallback as in document mode: checksum errors reach
                            // the client listener, and other failures leave the record null.
                            mrzRecord = MrzRecordFactory.create(parseLines(mrzLecture.getMrzLines()));
                        } catch (MrzParseException e) {
                            handleChecksumError(e);
                        } catch (Exception e) {
                            // the record stays null when the lines cannot be parsed
                        }

                        if (mrzLecture != null) {
                            if (logDocumentCaptureListener != null)
                                logDocumentCaptureListener.onMRZDocumentRead(mrzLecture.getMrzLines(), mrzRecord);
                            if (documentCaptureListener != null) {
                                documentCaptureListener.onMRZDocumentRead(mrzLecture.getMrzLines(), mrzRecord);
                                documentCaptureListener.onCaptureFinish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the feedback callback used by every app that has callbacks. It reads an info code
     * and posts the matching DocCaptureInfo to the client and log feedback listeners.
     */
    private void addDocumentFeedBackInfoCallback() {
        MSCEngine.getInstance().RegisterCallback(0x44001, new MSCCallback() {
            @Override
            public void Callback() {
                if (MSCEngine.getInstance() == null)
                    return;
                int code = MSCEngine.getInstance().GetInt32Parameter(0x3401A);
                DocCaptureInfo docCaptureInfo;

                // An unknown or unmappable code becomes OK, so feedback listeners never see an
                // exception.
                try {
                    docCaptureInfo = DocCaptureInfo.valueOf(DocCaptureInfo.getEnum(code));
                } catch (Exception e) {
                    docCaptureInfo = DocCaptureInfo.OK;
                }
                final DocCaptureInfo captureInfo = docCaptureInfo;
                androidHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (documentCaptureFeedbackListener != null) {
                            documentCaptureFeedbackListener.onCaptureInfo(captureInfo);
                        }
                        if (logDocumentCaptureFeedbackListener != null) {
                            logDocumentCaptureFeedbackListener.onCaptureInfo(captureInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * The standard barcode app uses its own result-callback and raw-data parameter pair. The ID1
     * document mode below reuses the same handling with a different pair.
     */
    private void addStandardBarcodeCallbacks() {
        addBarcodeCallbacks(0x49001, 0x39001);
    }

    private void addBarcodeID1Callback() {
        addBarcodeCallbacks(0x44005, 0x34004);
    }

    /**
     * Registers one barcode result callback that reads raw bytes from the given parameter. A
     * missing or empty buffer reports BAD_CAPTURE_BARCODE. Otherwise the bytes are decoded into
     * one string and delivered. The parameter id is final because the anonymous callback captures
     * it.
     */
    private void addBarcodeCallbacks(int resultCallbackConstant, final int barcodeRawDataParameterConstant) {
        MSCEngine.getInstance().RegisterCallback(
                resultCallbackConstant,
                new MSCCallback() {
                    @Override
                    public void Callback() {
                        if (MSCEngine.getInstance() == null)
                            return;
                        final RTBuffer buffer = MSCEngine.getInstance().GetBufferParameter(barcodeRawDataParameterConstant);

                        if (buffer == null || buffer.getSize() <= 0) {
                            androidHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (logBarcodeListener != null) logBarcodeListener.onDocumentCaptureFailure(DocumentCaptureError.BAD_CAPTURE_BARCODE);
                                    if (barcodeListener != null) barcodeListener.onDocumentCaptureFailure(DocumentCaptureError.BAD_CAPTURE_BARCODE);
                                }
                            });
                            return;
                        }
                        // new String(byte[]) decodes with the platform default charset. The list
                        // always holds exactly this one string.
                        final String dataString = new String(buffer.getData());

                        final List<String> barcodesList = new ArrayList<>();
                        barcodesList.add(dataString);
                        androidHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The engine event is triggered before listeners are notified,
                                    // and a failure here does not stop delivery.
                                    mscTriggerEvent(0x50002);
                                } catch (MSCException e) {
                                    // the barcode result is still delivered
                                }
                                if (logBarcodeListener != null) logBarcodeListener.onBarcodeRead(barcodesList);
                                if (barcodeListener != null) {
                                    // The client listener gets the string list or the raw buffer
                                    // depending on its subtype, and then onCaptureFinish. A
                                    // listener of neither subtype gets only onCaptureFinish.
                                    setProperBarcodeDataValue(barcodeListener, barcodesList, buffer);
                                    barcodeListener.onCaptureFinish();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Maps a parse exception to WRONG_MRZ_CHECKSUM only when its message contains "Wrong mrz
     * checksum". Other parse errors are not reported here, and the log listener is never told.
     */
    private void handleChecksumError(MrzParseException e) {
        if (documentCaptureListener != null && e.getMessage().contains("Wrong mrz checksum")) {
            documentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.WRONG_MRZ_CHECKSUM);
        }
    }

    /**
     * Records a failed-capture diagnostic event whose type follows the engine app. The event holds
     * the error name, the captures data, the time elapsed since initCaptureTime and the current
     * orientation. Every path, including an app with no event type, ends by turning capture
     * logging off.
     */
    private void handleOnDocumentCaptureFailure(DocumentCaptureError documentCaptureError) {
        Event event = null;
        switch (mscOptions.getApp()) {
            case MSC_APP_DOC:
                event = new Event(Type.DOCUMENT_IMAGE_CAPTURE);
                break;
            case MSC_APP_BARCODE:
                event = new Event(Type.DOCUMENT_QR_CODE_CAPTURE);
                break;
            case MSC_APP_MRZ:
                event = new Event(Type.DOCUMENT_MRZ_CAPTURE);
                break;
            default:
                // no capture type to record for other apps
                configureCaptureLogs(false);
                return;
        }
        ((EventResult) event.getEventResult()).status = Status.FAILURE;
        event.getEventResult().getData().put("captureError", documentCaptureError.name());
        event.getEventResult().getData().put("capture", captures);
        event.duration = event.getDate().getTime() - initCaptureTime.getTime();
        DeviceStatus deviceStatus = new DeviceStatus();
        Orientation orientation = new Orientation();
        orientation.setOrientationValue(getOrientation());
        deviceStatus.orientation = orientation;
        event.deviceStatus = deviceStatus;
        DiagnosticManager.add(context, event);
        configureCaptureLogs(false);
    }

    //joins the read MRZ lines and parses them into an MRZ record
    private MrzRecord parseLines(List<IMRZLine> mrzLines) throws Exception {
        // A null or empty list throws a plain Exception, which both callers catch and turn into a
        // null record.
        if (mrzLines == null || mrzLines.isEmpty())
            throw new Exception("Invalid MRZ lecture");
        String separator = "\n";
        String formattedMrz = "";
        // Lines numbered EMPTY_LINE are removed from the list passed in through its iterator, so
        // that list is changed, not just skipped over.
        Iterator<IMRZLine> linesIterator = mrzLines.iterator();
        while (linesIterator.hasNext()) {
            IMRZLine line = linesIterator.next();
            formattedMrz = removeOrKeepLine(separator, formattedMrz, linesIterator, line);
        }
        if (formattedMrz.endsWith(separator)) {
            formattedMrz = formattedMrz.substring(0, formattedMrz.length() - 1);
        }
        return MrzParser.parse(formattedMrz);
    }

    /**
     * Casts to the concrete listener interface so the matching onBarcodeRead is called: the string
     * list for BarcodeListener, the raw RTBuffer for BarcodeRawDataListener.
     */
    private void setProperBarcodeDataValue(GenericDocumentCaptureListener barcodeListener, List<String> barcodesList, RTBuffer rtBuffer) {
        if(barcodeListener instanceof BarcodeListener) {
           ((BarcodeListener) barcodeListener).onBarcodeRead(barcodesList);
        } else if (barcodeListener instanceof BarcodeRawDataListener) {
           ((BarcodeRawDataListener) barcodeListener).onBarcodeRead(rtBuffer);
        }
    }

    /**
     * Appends the line text and separator unless the line is marked EMPTY_LINE, in which case the
     * current element is removed through the iterator. The updated string is returned because Java
     * strings are immutable.
     */
    private String removeOrKeepLine(String separator, String formattedMrz, Iterator<IMRZLine> linesIterator, IMRZLine line) {
        if (line.getLineNumber() != EMPTY_LINE) {
            formattedMrz += line.getText() + separator;
        } else {
            linesIterator.remove();
        }
        return formattedMrz;
    }

    /**
     * Saves one field's corners for the DISABLE rectification path. Width and height are -1
     * because no frame size is read here. The contains check uses MorphoDocumentRegion.equals, so
     * a region equal to one already saved is not added twice.
     */
    private void saveDocumentRegions(DocumentLocation location) {

        float x1 = (float) MSCEngine.getInstance().GetDoubleParameter(0x3400D);
        float y1 = (float) MSCEngine.getInstance().GetDoubleParameter(0x3400E);
        float x2 = (float) MSCEngine.getInstance().GetDoubleParameter(0x3400F);
        float y2 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34010);
        float x3 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34011);
        float y3 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34012);
        float x4 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34013);
        float y4 = (float) MSCEngine.getInstance().GetDoubleParameter(0x34014);

        MorphoDocumentRegion region = new MorphoDocumentRegion(
                location, x1, y1, x2, y2, x3, y3, x4, y4, -1, -1
        );
        if (this.morphoDocumentRegions != null && !this.morphoDocumentRegions.contains(region))
            this.morphoDocumentRegions.add(region);
    }

    /**
     * Frees the resources allocated in this object.
     *
     * @throws MSCException the exception reason if something wrong happened
     */
    @Override
    public void destroy() throws MSCException {
        // Wraps the superclass teardown in a diagnostic event: SUCCESS if it completes, FAILURE
        // with the exception text if it does not.
        Event event = new Event(Type.DOCUMENT_CAPTURE_HANDLER_DESTROY);
        try {
            super.destroy();
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
        } catch (Exception e) {
            ((EventResult) event.getEventResult()).status = Status.FAILURE;
            event.getEventResult().getData().put("exception", e.toString());
            // Rethrows the original exception. Precise rethrow lets a catch of Exception rethrow
            // here because the try body throws only MSCException or unchecked exceptions.
            throw e;
        } finally {
            // The finally block records the event on both outcomes, with a duration from the
            // event's date to now.
            event.duration = new Date().getTime() - event.getDate().getTime();
            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());
            deviceStatus.orientation = orientation;
            event.deviceStatus = deviceStatus;
            DiagnosticManager.add(context, event);
        }
    }

    @Override
    public IDocumentCaptureOptions getCaptureOptions() {
        // Assumes captureSettings holds an IDocumentCaptureOptions; otherwise this throws
        // ClassCastException.
        return (IDocumentCaptureOptions) captureSettings;
    }

    @Override
    protected void onCaptureTimeout() {
        // A timeout is reported to the log listener first, which records a failure event, and then
        // to the client. These calls are made directly, not posted through androidHandler, and
        // onCaptureFinish is not called.
        if (logDocumentCaptureListener != null) {
            logDocumentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.CAPTURE_TIMEOUT);
        }
        if (documentCaptureListener != null) {
            documentCaptureListener.onDocumentCaptureFailure(DocumentCaptureError.CAPTURE_TIMEOUT);
        }
    }

    @Override
    public void setBarcodeListener(BarcodeListener barcodeListener) {
        // Both setBarcodeListener overloads write the same field, so setting one kind of barcode
        // listener replaces the other.
        this.barcodeListener = barcodeListener;
    }

    @Override
    public void setBarcodeListener(BarcodeRawDataListener barcodeRawDataListener) {
        this.barcodeListener = barcodeRawDataListener;
    }

    @Override
    public void setDocCaptureFeedbackListener(DocumentCaptureFeedbackListener listener) {
        documentCaptureFeedbackListener = listener;
    }

    @Override
    public void setDocumentCaptureListener(DocumentCaptureListener documentCaptureListener) {
        this.documentCaptureListener = documentCaptureListener;
    }

    @Override
    public void setDocumentTrackingListener(DocumentCaptureTrackingListener documentCaptureTrackingListener) {
        this.documentCaptureTrackingListener = documentCaptureTrackingListener;
    }

    @Override
    public void startCapture() throws IllegalStateException, MSCException {
        // Sends the acquisition mode and mode-specific settings to the engine, resets the
        // per-capture state, and then starts capture in the superclass.
        DocumentCaptureOptions options = (DocumentCaptureOptions) captureSettings;
        mscSetInt32Parameter(0x30004,
                AcquisitionModeUtil.getAcquisitionModeValue(options.getDocumentAcquisitionMode()));

        // The two ID1 modes set the minimum DPI and fall through with no break, so they also get
        // the OCR and rectification settings that every document-image mode receives.
        switch (options.getDocumentCaptureMode()) {
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID1:
            case CAPTURE_DOCUMENT_IMAGE_BARCODE_VERY_LOW_ID1:
                mscSetInt32Parameter(0x3401F,
                        options.getMinDPI());
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_ID:
            case DOCUMENT_IMAGE:
            case CAPTURE_DOCUMENT_IMAGE_VERY_LOW_A4:
            case READ_MRZ_DOCUMENT_IMAGE_MEDIUM:
            case READ_MRZ_DOCUMENT_IMAGE_HIGH:
            case READ_MRZ_DOCUMENT_IMAGE_STILL_HIGH:
            case READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM:
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_ID:
            case CAPTURE_DOCUMENT_IMAGE_MRZ_MEDIUM_VERYLOW_A4:
                mscSetInt32Parameter(0x34016,
                        ((DocumentCaptureOptions) captureSettings).getOcr().getMscValue());
                mscSetInt32Parameter(0x34015,
                        ((DocumentCaptureOptions) captureSettings).getRectification().getMscValue());
                break;
            // Still PDF417 applies a focus area only when one is configured. The other barcode
            // modes and READ_MRZ set nothing extra here.
            case QR_CODE_PDF_417_STILL:
                if (options.getCameraFocusArea() != null)
                    setCameraFocusArea(options.getCameraFocusArea());
                break;
            default:
                break;
        }
        // State is cleared before super.startCapture starts the new capture, so its results never
        // include regions, a held image or MRZ lines from the previous capture.
        if (morphoDocumentRegions != null) morphoDocumentRegions.clear();
        tempDocumentImage = null;
        mrzLecture = new MrzLineList();

        super.startCapture();
    }

    @Override
    public void startPreview() throws IllegalStateException, MSCException {
        // The engine event is triggered before the superclass preview starts. Still PDF417 mode
        // also sets one engine flag to 1 first.
        mscTriggerEvent(0x50301);
        if (((DocumentCaptureOptions) captureSettings).getDocumentCaptureMode()
                == DocumentCaptureMode.QR_CODE_PDF_417_STILL)
            mscSetInt32Parameter(0x3060E,
                    1);
        super.startPreview();
    }

    protected void enableTrackingEffect(boolean enableTrackEffect) throws MSCException {
        // Sends 1 to enable the tracking effect and 0 to disable it.
        mscSetInt32Parameter(0x3401E,
                enableTrackEffect ? 1 : 0);
    }

    protected void setCameraFocusArea(CameraFocusArea cameraFocusArea) throws MSCException {
        // Writes the focus rectangle as start x, start y, width and height, each to its own
        // camera-focus parameter. No bounds are checked here.
        mscSetInt32Parameter(MscCameraFocus.MSC_CAMERA_FOCUS_START_X.mscValue,
                cameraFocusArea.getX());
        mscSetInt32Parameter(MscCameraFocus.MSC_CAMERA_FOCUS_START_Y.mscValue,
                cameraFocusArea.getY());
        mscSetInt32Parameter(MscCameraFocus.MSC_CAMERA_FOCUS_AREA_WIDTH.mscValue,
                cameraFocusArea.getWidth());
        mscSetInt32Parameter(MscCameraFocus.MSC_CAMERA_FOCUS_AREA_HEIGHT.mscValue,
                cameraFocusArea.getHeight());
    }

    private void setShootStillOption(boolean shootStillEnabled){
        // An MSCException is swallowed, so construction continues with whatever single-shot
        // setting the engine already had.
        int shootStill = shootStillEnabled ? 1 : 0;
        try {
            mscSetInt32Parameter(0x34022, shootStill);
        } catch (MSCException ignored) {}
    }

    /**
     * Internal barcode listener that turns results into diagnostic events. In every barcode path
     * it is called before the client listener.
     */
    private final BarcodeListener logBarcodeListener = new BarcodeListener() {

        // Left empty because each outcome already records its event in the other methods.
        @Override
        public void onCaptureFinish() {
        }

        @Override
        public void onDocumentCaptureFailure(DocumentCaptureError error) {
            DocumentCaptureHandler.this.handleOnDocumentCaptureFailure(error);
        }

        @Override
        public void onBarcodeRead(List<String> barcodeInfoList) {
            // The success event is timed from initCaptureTime. The barcode content itself is not
            // stored in the event.
            Event event = new Event(Type.DOCUMENT_QR_CODE_CAPTURE);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            event.duration = event.getDate().getTime() - initCaptureTime.getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());
            deviceStatus.orientation = orientation;
            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);
            configureCaptureLogs(false);
        }
    };

    /**
     * Internal document listener that mirrors each client notification as a diagnostic event and
     * turns capture logging off after each one.
     */
    private final DocumentCaptureListener logDocumentCaptureListener = new DocumentCaptureListener() {
        @Override
        public void onCaptureFinish() {
        }

        @Override
        public void onDocumentCaptureFailure(DocumentCaptureError documentCaptureError) {
            DocumentCaptureHandler.this.handleOnDocumentCaptureFailure(documentCaptureError);
        }

        @Override
        public void onCaptureImageDocument(DocumentImage documentImage) {
            Event event = new Event(Type.DOCUMENT_IMAGE_CAPTURE);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            // The full-image event stores the image quality and the captures data.
            event.getEventResult().getData().put("imageQuality", documentImage.getImageQuality());
            event.getEventResult().getData().put("capture", captures);
            event.duration = event.getDate().getTime() - initCaptureTime.getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());
            deviceStatus.orientation = orientation;
            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);
            configureCaptureLogs(false);
        }

        @Override
        public void onMRZDocumentRead(List<IMRZLine> list, IMrzRecord mrzRecord) {
            // The MRZ event is recorded as SUCCESS even when the record is null, because
            // onMRZDocumentRead is called whatever the parse outcome.
            Event event = new Event(Type.DOCUMENT_MRZ_CAPTURE);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            event.getEventResult().getData().put("capture", captures);
            event.duration = event.getDate().getTime() - initCaptureTime.getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());
            deviceStatus.orientation = orientation;
            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);
            configureCaptureLogs(false);
        }

        @Override
        public void onCaptureFieldImageDocument(DocumentImage documentImage, String s) {
            // The field event stores the label as fieldLabel but not the captures data, unlike the
            // full-image and MRZ events.
            Event event = new Event(Type.DOCUMENT_FIELD_IMAGE_CAPTURE);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            event.getEventResult().getData().put("imageQuality", documentImage.getImageQuality());
            event.getEventResult().getData().put("fieldLabel", s);
            event.duration = event.getDate().getTime() - initCaptureTime.getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());
            deviceStatus.orientation = orientation;
            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);
            configureCaptureLogs(false);
        }
    };

    /**
     * Internal feedback listener that logs each DocCaptureInfo by name as its own event.
     */
    private final DocumentCaptureFeedbackListener logDocumentCaptureFeedbackListener = new DocumentCaptureFeedbackListener() {
        @Override
        public void onCaptureInfo(DocCaptureInfo docCaptureInfo) {
            Event event = new Event(Type.DOCUMENT_INFO_FEEDBACK);
            ((EventResult) event.getEventResult()).status = Status.SUCCESS;
            event.getEventResult().getData().put("infoFeedback", docCaptureInfo.name());
            // Duration runs from the event's own date to now, not from initCaptureTime as in the
            // capture events.
            event.duration = new Date().getTime() - event.getDate().getTime();

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation orientation = new Orientation();
            orientation.setOrientationValue(getOrientation());
            deviceStatus.orientation = orientation;
            event.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, event);
            configureCaptureLogs(false);
        }
    };
}
