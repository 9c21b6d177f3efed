/*
 * Checked exception that carries an integer capture error code and a text message, both set by the
 * constructors and shown together by toString.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.BioCaptureHandlerError;

public class MSCException
        extends Exception
{
    private static final String ERROR_UNKNOWN = "Unknown";

    /**
     * Both constructors overwrite these defaults.
     */
    private int errorCode = BioCaptureHandlerError.MSC_ERR_UNKNOWN.getMscValue();
    private String errorMessage = "Unknown";

    public MSCException(int errorCode)
    {
        this(errorCode, "Unknown");
    }

    public MSCException(int errorCode, String errorMessage)
    {
        // No message is passed up, so getMessage() returns null; the text is only seen through
        // toString.
        super();
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }


    @Override
    public String toString()
    {
        String msg = "MSC error during the initialization\nMSC error code: " + this.errorCode;
        msg = msg + "\nMSC error message: " + this.errorMessage;

        return msg;
    }
}
