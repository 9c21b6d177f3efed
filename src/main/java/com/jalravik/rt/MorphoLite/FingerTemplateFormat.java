/*
 * Maps finger template formats to the int codes passed to and from native calls: value() gives a
 * constant's code, and valueOf(int) turns a code back into a constant.
 */
package com.jalravik.rt.MorphoLite;

public enum FingerTemplateFormat {

    /**
     * The constructors number codes in declaration order, and an explicit value restarts the
     * count: ANSI_378 is 0 and MINEX_A is 1, CFV is 0x1000 and PKMAT is 0x1001, BIOSCRYPT is
     * 0x2000 and PKCOMPV1 is 0x2001.
     */
    ANSI_378(0x0000), MINEX_A,

    AAMVA,

    ISO_19794_2,

    ISO_19794_2_NS,

    ISO_19794_2_CS,

    DIN_V66400_CS,

    ILO_FMR,

    GA_774,

    ANSI_378_2009,

    ISO_19794_2_2011,

    CFV(0x1000),

    PKMAT,

    PKCOMPV2,

    PKLITE,

    BIOSCRYPT(0x2000),

    PKCOMPV1,

    PKMAT_NORM,

    PKCOMPV2_NORM;

    private final int value;

    public final int value() {
        return value;
    }

    /**
     * The counter sits in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields.
     */
    private static class Next {
        /*
         * Holds the value assigned to the next constant that has no
         * explicit value.
         */

        private static int next = 0;
    }

    public static FingerTemplateFormat valueOf(int value) {

        FingerTemplateFormat[] values = FingerTemplateFormat.class.getEnumConstants();

        // Ordinal and code match only for codes 0 to 10, so 3 gives ISO_19794_2 here; 0x1000 fails
        // the bound and is found by the scan, and an unknown code throws.
        if ((value < values.length)
                && (value >= 0)
                && values[value].value == value) {
            return values[value];
        }

        for (FingerTemplateFormat val : values) {
            if (val.value == value) {
                return val;
            }
        }

        throw new IllegalArgumentException("No enum " + FingerTemplateFormat.class
                + " with value " + value);
    }

    FingerTemplateFormat() {
        this.value = Next.next++;
    }

    FingerTemplateFormat(int value) {

        this.value = value;
        Next.next = value + 1;
    }

    FingerTemplateFormat(FingerTemplateFormat template) {

        this.value = template.value;
        Next.next = this.value + 1;
    }

}
