package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

import java.util.UUID;

/**
 * One user found by an identification, with its score.
 */
public interface IIdentificationCandidate {
    long getScore();

    void setScore(long score);

    /**
     * The UUID identifies the user found, as in IdentificationCandidateImpl.
     */
    UUID getUuid();

    void setUuid(UUID uuid);
}
