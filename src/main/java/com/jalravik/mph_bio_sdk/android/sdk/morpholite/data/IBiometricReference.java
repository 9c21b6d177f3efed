package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import java.util.UUID;

/**
 * The enrolled templates of one user.
 */
public interface IBiometricReference extends IBiometricSet {
    UUID getUserUUID();
}
