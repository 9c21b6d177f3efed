package com.jalravik.lkms.android.sdk.lkms_core.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Class for handling string utilities
 * 
 */
public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     *  Transform a byte array into base64
     *  
     * @param bytes
     *            The byte array to transform to base64
     */
    public static byte[] encodeToBase64ReturnByteArray(final byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * Transform a byte array into base64
     * 
     * @param bytes
     *            The byte array to transform to base64
     */
    public static String encodeToBase64(final byte[] bytes) {
        return new String(Base64.encode(bytes, Base64.NO_WRAP), Charset.forName("UTF-8"));
    }

    /**
     * Transform a String into base64
     * 
     * @param string
     *          The string to transform to base64
     */
    public static String encodeToBase64(final String string) {
        return encodeToBase64(string.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Transform a base64 String into a string
     * 
     * @param base64
     *          The string transformed to base64
     */
    public static String decodeFromBase64(final String base64) {
        // The decoded bytes are turned into a String with the platform default charset, not the
        // UTF-8 used for encoding.
        return new String(Base64.decode(base64.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
    }

    /**
     * Transform a base64 String into a byte array
     * 
     * @param base64
     *          The string transformed to base64
     */
    public static byte[] decodeFromBase64ToByteArray(final String base64) {
        return Base64.decode(base64.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
    
    /**
     *  Make the view of a byte count
     * 
     * @param bytes
     *          The byte count to process
     * 
     * @param si
     * 			If true, use 1000 to units iteration else uses 1024
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the power of the unit that fits in bytes, from 1 up; charAt(exp-1) picks its
        // prefix letter, so exp above 6 would fall outside the prefix string.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
