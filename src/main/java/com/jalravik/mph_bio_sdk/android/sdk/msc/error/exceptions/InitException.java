package com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions;

import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

/**
 * MSCException with the fixed code -4; the factory maps -4 here.
 */
public final class InitException extends MSCException {
    public InitException() {
        super(-4, "Init failed");
    }
}
