package morpho.urt.msc.mscengine;

/**
 * Private iris parameter ids; not read anywhere here.
 */
enum MSCEngine$PrivateIrisParam {
    MSC_EYE_X(0x08001004),
    MSC_EYE_Y(0x08001005),
    MSC_EYE(0x08001006),;

    private final int value;

    private MSCEngine$PrivateIrisParam(int id) {
        value = id;
    }

    int getValue() {
        return value;
    }
}
