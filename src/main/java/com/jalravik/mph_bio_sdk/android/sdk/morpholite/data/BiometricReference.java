/*
 * Reference biometric set tied to a non-null user UUID at construction.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.UUID;

@SuppressWarnings("unused")
public class BiometricReference extends BiometricSet implements IBiometricReference {

    private UUID userUUID = null;

    @SuppressWarnings("WeakerAccess")
    public BiometricReference(UUID userUUID, BiometricModality biometricModality) throws IllegalArgumentException {
        // super runs first, so a null or UNKNOWN modality is reported before the UUID is checked
        // for null.
        super(biometricModality);

        if (userUUID == null) throw new IllegalArgumentException("User UUID can't be null");

        this.userUUID = userUUID;
    }

    @Override
    public UUID getUserUUID() {
        return userUUID;
    }

    /**
     * Unlike the constructor, this stores null without complaint.
     */
    @SuppressWarnings("unused")
    protected void setUserUUID(UUID userUUID) {
        this.userUUID = userUUID;
    }
}
