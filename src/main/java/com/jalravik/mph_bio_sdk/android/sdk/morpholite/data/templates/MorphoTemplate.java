/*
 * Holds one biometric template: the raw byte buffer plus identifiers and a source tag, on top of
 * the location and modality kept by DefaultBiometricInfo. The constructor gives each instance a
 * fresh random UUID and an UNKNOWN source. The user UUID stays null until setUuidUser is called.
 * Face, finger and iris subclasses add their own format and extra fields.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.UUID;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;

public class MorphoTemplate extends DefaultBiometricInfo implements IMorphoTemplate {

    /**
     * Stored as the reference passed in and never copied, so later writes to the caller's array
     * show up here.
     */
    private byte[] buffer;

    private TemplateSource templateSource;

    private UUID uuid;

    private UUID uuidUser;

    public MorphoTemplate(BiometricLocation biometricLocation, BiometricModality biometricModality, byte[] buffer) {
        super(biometricLocation, biometricModality);
        this.setBuffer(buffer);
        uuid = UUID.randomUUID();
        templateSource = TemplateSource.UNKNOWN;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public TemplateSource getSource() {
        return templateSource;
    }

    public UUID getUuid() {
        return uuid;
    }

    public UUID getUuidUser() {
        return uuidUser;
    }

    public void setBuffer(byte[] _buffer) {
        this.buffer = _buffer;
    }

    public void setSource(TemplateSource _templateSource) {
        this.templateSource = _templateSource;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setUuidUser(UUID uuidUser) {
        this.uuidUser = uuidUser;
    }

    @Override
    public String toString() {
        // Joins the two enum names with a comma and space; for example, a modality named A and a
        // location named B give "A, B".
        String str = "";
        str +=  getBiometricModality().name()+", ";
        str +=  getBiometricLocation().name();
        return str;
    }

}
