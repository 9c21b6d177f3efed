package com.jalravik.lkms.android.sdk.lkms_core.utils;

import java.io.UnsupportedEncodingException;

/**
 * URL helpers for building the LKMS endpoints.
 */
public class URLUtils {

    /**
     * Returns the url ending with exactly one "/" added when it has none.
     */
    public static String appendSlash(String url) throws UnsupportedEncodingException {
        // A url already ending in "/" is returned unchanged, for example "api/". "api" becomes
        // "api/". A null url throws NullPointerException.
        if (url.endsWith("/")) {
            return url;
        }
        return url + "/";
    }
}
