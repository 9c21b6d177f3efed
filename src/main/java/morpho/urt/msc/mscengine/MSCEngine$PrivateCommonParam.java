package morpho.urt.msc.mscengine;

/**
 * Private common parameter ids; only exposure lock is read here.
 */
enum MSCEngine$PrivateCommonParam {
    MSC_CAMERA_STILL_WIDTH(0x08000005),
    MSC_CAMERA_STILL_HEIGHT(0x08000006),
    MSC_CAMERA_FOCUS_FRAMERATE(0x0800000B),
    MSC_CAMERA_EXPOSURE_LOCK(0x08000010),

    MSC_CAMERA_INFO_AVAILABLE(0x08000011),

    MSC_CAMERA_INFO_APERTURE(0x08000012),

    MSC_CAMERA_INFO_SENSIBILITY(0x08000013),

    MSC_CAMERA_INFO_EXPOSURE_TIME(0x08000014),

    ;

    private final int value;

    private MSCEngine$PrivateCommonParam(int id) {
        value = id;
    }

    int getValue() {
        return value;
    }
}
