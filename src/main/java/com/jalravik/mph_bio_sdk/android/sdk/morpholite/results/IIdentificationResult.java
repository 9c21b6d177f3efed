/*
 * Mutable list of identification candidates, each a user uuid with its score.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

import java.util.List;

/**
 * The candidates of a 1:N identification.
 */
public interface IIdentificationResult {
    List<IIdentificationCandidate> getIdentificationCandidateList();

    void setIdentificationCandidateList(List<IIdentificationCandidate> candidates);
}
