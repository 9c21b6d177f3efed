package com.jalravik.mph_bio_sdk.android.sdk.common;

/**
 * Log level of the SDK components.
 */
public enum LogLevel {
    /**
     * Declaration order sets the ordinals: DEBUG through ERROR by rising severity, then DISABLE
     * last.
     */
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    DISABLE
}
