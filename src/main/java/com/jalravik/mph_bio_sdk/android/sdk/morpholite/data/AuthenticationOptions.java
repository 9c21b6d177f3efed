/*
 * Authentication options holding one threshold, which is 3500 unless changed.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.SerializableBase;

@SuppressWarnings("unused")
public class AuthenticationOptions extends SerializableBase implements IAuthenticationOptions {

    private static final long DEFAULT_THRESHOLD = 3500;

    private long threshold = DEFAULT_THRESHOLD;

    public AuthenticationOptions() {
        this.threshold = DEFAULT_THRESHOLD;
    }

    @Override
    public long getThreshold() {
        return threshold;
    }

    /**
     * Stores any long as given, including zero or negative values; no range check is made.
     */
    @Override
    public void setThreshold(final long threshold) {
        this.threshold = threshold;
    }
}
