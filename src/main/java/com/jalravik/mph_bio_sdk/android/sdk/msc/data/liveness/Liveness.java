/*
 * Four liveness levels with no attached codes, declared in order from NONE to HIGH.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.liveness;

/**
 * Liveness level enumeration.
 */
public enum Liveness {
        NONE,
        LOW,
        MEDIUM,
        HIGH
}
