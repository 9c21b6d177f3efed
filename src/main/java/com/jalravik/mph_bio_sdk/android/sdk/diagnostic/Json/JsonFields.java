/*
 * Collects the JSON key strings used by the diagnostic classes, covering events, capture settings,
 * image quality results, orientation, and device and SDK information. As interface fields they are
 * implicitly public static final, so any class that implements this interface can use them without
 * qualifying the name. A key's value is what appears in the output, so renaming a value changes
 * the JSON that readers must parse.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.Json;

public interface JsonFields {
    String JSON_KEY_NAME = "name";

    String JSON_KEY_VERSION = "version";

    String JSON_KEY_ID = "id";

    String JSON_KEY_SCORE = "score";

    String JSON_KEY_THRESHOLD = "threshold";

    String JSON_KEY_CANDIDATES = "candidates";

    String JSON_KEY_DEVICE = "device";

    String JSON_KEY_TEMPLATE_COUNT = "templateCount";

    String JSON_KEY_IMAGE_COUNT = "imageCount";

    String JSON_KEY_IS_DUMP_FILE_ENABLE = "isDumpFileEnable";

    String JSON_KEY_IMAGE_QUALITY = "imageQuality";

    String JSON_KEY_OVERLAY = "overlay";

    String JSON_KEY_CAPTURE_TIMEOUT = "captureTimeout";

    String JSON_KEY_CAPTURE_TORCH = "torch";

    String JSON_KEY_CAPTURE = "capture";

    String JSON_KEY_BIO_CAPTURE_MODE = "bioCaptureMode";

    String JSON_KEY_DOCUMENT_CAPTURE_MODE = "documentCaptureMode";

    String JSON_KEY_BIOMETRIC_MODALITY = "biometricModality";

    String JSON_KEY_BIOMETRIC_LOCATION = "biometricLocation";

    String JSON_KEY_PROFILE = "profile";

    String JSON_KEY_FIELD_LABEL = "fieldLabel";

    String JSON_KEY_NUMBER_OF_INSERTED_FRAMES = "numberOfInsertedFrames";

    String JSON_KEY_AQUISITION_DELAY = "aquisitionDelay";

    String JSON_KEY_AVERAGE_TIME_TO_COMPUTE_FRAME = "averageTimeToComputeFrame";

    String JSON_KEY_TYPE = "type";

    String JSON_KEY_PARAMETERS = "parameters";

    String JSON_KEY_RESULT = "result";

    String JSON_KEY_METADATA = "metadata";

    String JSON_KEY_DURATION = "duration";

    String JSON_KEY_DELAYED_UNTIL = "delayedUntil";

    String JSON_KEY_DEVICE_STATUS = "deviceStatus";

    String JSON_KEY_DATE_TIME = "datetime";

    /**
     * The orientation keys below name the format and the x, y, z and w components inside an
     * orientation object.
     */
    String JSON_KEY_ORIENTATION = "orientation";

    String JSON_KEY_ORIENTATION_FORMAT = "format";

    String JSON_KEY_ORIENTATION_X = "x";

    String JSON_KEY_ORIENTATION_Y = "y";

    String JSON_KEY_ORIENTATION_Z = "z";

    String JSON_KEY_ORIENTATION_W = "w";

    String JSON_KEY_TOO_FAST_MOVEMENT = "tooFastMovement";

    String JSON_KEY_FINAL_RESULT = "finalResult";

    String JSON_KEY_IMAGES = "images";

    String JSON_KEY_SMARTBIOSDK = "smartBioSdk";

    String JSON_KEY_CAMERA = "camera";

    String JSON_KEY_EVENTS = "events";

    /**
     * Unlike most values here, this one is upper case ("QUATERNION"), so a reader comparing it
     * must match that case exactly.
     */
    String JSON_KEY_QUATERNION = "QUATERNION";

    String JSON_KEY_CAPTURE_ERROR = "captureError";

    String JSON_KEY_BLUR_RESULT = "blurResult";

    String JSON_KEY_BLUR_SCORE = "blurScore";

    String JSON_KEY_MOIREE_RESULT = "moireeResult";

    String JSON_KEY_MOIREE_SCORE = "moireeScore";

    String JSON_KEY_ILLUMINATION_RESULT = "illuminationResult";

    String JSON_KEY_EDGES_RESULT = "edgesResult";

    String JSON_KEY_EDGES_SCORE = "edgesScore";

    String JSON_KEY_GRADIENT_RESULT = "gradientResult";

    String JSON_KEY_GRADIENT_SCORE = "gradientScore";

    String JSON_KEY_CR_RESULT = "crResult";

    String JSON_KEY_AUTHENTICATION_STATUS = "authenticationStatus";

    String JSON_KEY_STATUS = "status";

    String JSON_KEY_INFO_FEEDBACK = "infoFeedback";

    String JSON_KEY_EXCEPTION = "exception";

    String JSON_KEY_MFACS = "mfacs";

    String JSON_KEY_LIVENESS = "liveness";

    String JSON_KEY_SLAM_SCORE = "slamScore";

    String JSON_KEY_SLAM_RESULT = "slamResult";

    /**
     * DiagnosticManager writes these version keys as string literals rather than through these
     * constants.
     */
    String JSON_KEY_MSC_VERSION = "mscVersion";
    String JSON_KEY_MORPHO_LITE_VERSION = "morphoLiteVersion";
    String JSON_KEY_LOGS_VERSION = "logsVersion";
    String JSON_KEY_OS_NAME = "osName";
    String JSON_KEY_OS_VERSION = "osVersion";
    String JSON_KEY_CPU_NAME = "cpuName";
    String JSON_KEY_CPU_CORES = "numberOfCores";
    String JSON_KEY_CPU_USED = "cpuUsed";
    String JSON_KEY_RAM_TOTAL = "ramTotal";
    String JSON_KEY_RAM_USED = "ramUsed";
    String JSON_KEY_RAM_FREE = "ramFree";
    String JSON_KEY_BATTERY_LEVEL = "batteryLevel";
    /**
     * The output key is spelled "licenceId" even though the constant name says LICENSE, and
     * parsers must use the value.
     */
    String JSON_KEY_LICENSE_ID = "licenceId";
    String JSON_KEY_LICENSE_SERVER = "licenseServer";

    String JSON_KEY_NOTHING_1 = "nothing1";
    String JSON_KEY_NOTHING_2 = "nothing2";
    String JSON_KEY_NOTHING_3 = "nothing3";
    String JSON_KEY_NOTHING_4 = "nothing4";
    String JSON_KEY_NOTHING_5 = "nothing5";
    String JSON_KEY_NOTHING_6 = "nothing6";

    String JSON_KEY_LOG_LEVEL = "logLevel";
}
