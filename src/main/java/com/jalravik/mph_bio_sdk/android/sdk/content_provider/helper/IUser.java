package com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper;

import java.util.UUID;

/**
 * A user of the biometric store.
 */
public interface IUser {
    /**
     * User assigns a random uuid on creation; setUuid replaces it.
     */
    UUID getUuid();

    void setUuid(UUID uuid);

    String getName();

    void setName(String name);
}
