package morpho.urt.msc.mscengine;

/**
 * Private parameter ids passed to GetInt32Parameter.
 */
enum MSCEngine$PrivateCameraParam {
    MSC_TORCH_STATUS(0x0800000C),

    ;

    private final int value;

    private MSCEngine$PrivateCameraParam(int id) {
        value = id;
    }

    int getValue() {
        return value;
    }
}
