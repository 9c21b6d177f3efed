package com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper;

import java.util.UUID;

/**
 * A user of the biometric store. Each instance gets a fresh random uuid, as templates do.
 */
public class User implements IUser {
    /**
     * Random per instance, so a user rebuilt from storage needs its saved uuid set or it gets a
     * new identity.
     */
    private UUID uuid = UUID.randomUUID();
    private String name;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
