/*
 * Checked base exception for the SDK: it extends Exception, so callers must catch or declare it.
 * Each of its five constructors passes its arguments unchanged to the matching Exception
 * constructor.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.error;

/**
 * Root class for all exceptions thrown by the BioSDK.
 */
public class BioSDKException extends Exception {
    public BioSDKException() {
        super();
    }

    public BioSDKException(String msg) {
        super(msg);
    }

    public BioSDKException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * Passing false for enableSuppression or writableStackTrace turns off suppressed-exception
     * recording or stack trace capture.
     */
    public BioSDKException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public BioSDKException(Throwable cause) {
        super(cause);
    }
}
