/*
 * Mutable biometric template: raw buffer bytes, its own uuid, the owning user's uuid and the image
 * source, plus location and modality from IBiometricInfo.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;

import java.util.UUID;

/**
 * A biometric template with its ids and origin.
 */
public interface IMorphoTemplate extends IBiometricInfo {
    byte[] getBuffer();

    void setBuffer(byte[] buffer);

    UUID getUuid();

    void setUuid(UUID uuid);

    UUID getUuidUser();

    void setUuidUser(UUID uuidUser);

    TemplateSource getSource();

    void setSource(TemplateSource source);
}
