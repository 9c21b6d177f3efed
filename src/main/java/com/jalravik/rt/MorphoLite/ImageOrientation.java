/*
 * Lists the four image orientations with codes 0 to 3 in declaration order; getValue gives a code
 * and toEnum turns one back, so 2 gives IMAGE_ORIENTATION_180.
 */
package com.jalravik.rt.MorphoLite;

/**
 * This enum type contains the possible orientations of an image.
 */
public enum ImageOrientation {

    IMAGE_ORIENTATION_0,
    IMAGE_ORIENTATION_90,
    IMAGE_ORIENTATION_180,
    IMAGE_ORIENTATION_270;

    private final int value;

    private static class Next {
        private static int next = 0;
    }

    public final int getValue() {
        return value;
    }

    public static ImageOrientation toEnum(int p) {

        ImageOrientation[] values = ImageOrientation.class.getEnumConstants();

        // Every code equals its ordinal, so this check answers any code from 0 to 3; for other
        // codes the scan finds nothing and toEnum throws.
        if ((p < values.length) && (p >= 0) && values[p].value == p) {
            return values[p];
        }

        for (ImageOrientation val : values) {
            if (val.value == p) {
                return val;
            }
        }

        throw new IllegalArgumentException("No enum " + ImageOrientation.class + " with value " + p);

    }

    ImageOrientation() {
        this.value = Next.next++;
    }

    ImageOrientation(int p) {

        this.value = p;
        Next.next = p + 1;
    }
}
