package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationCandidate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of an {@link IIdentificationResult}.
 */
public final class IdentificationResultImpl implements IIdentificationResult {

	/**
	 * Starts as an empty list; the setter can replace it with null.
	 */
	private List<IIdentificationCandidate> candidates = null;

	/**
	 * Constructor.
	 */
	public IdentificationResultImpl() {
		this.candidates = new ArrayList<IIdentificationCandidate>();
	}

	/**
	 * Getter.
	 *
	 * @return Identification candidate list.
	 * @see IIdentificationResult#getIdentificationCandidateList()
	 */
	@Override
	public List<IIdentificationCandidate> getIdentificationCandidateList() {
		// Returns the live list, so callers may add candidates in place.
		return this.candidates;
	}

	/**
	 * Setter.
	 *
	 * @param candidates
	 *            Candidate list to set.
	 * @see IIdentificationResult#setIdentificationCandidateList(List)
	 */
	@Override
	public void setIdentificationCandidateList(
			final List<IIdentificationCandidate> candidates) {
		// Keeps the caller's list itself, so later changes to it show through.
		this.candidates = candidates;
	}
}
