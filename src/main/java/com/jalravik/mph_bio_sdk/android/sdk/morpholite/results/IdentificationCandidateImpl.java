package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationCandidate;

import java.util.UUID;

/**
 * Implementation of an {@link IIdentificationCandidate}.
 */
public final class IdentificationCandidateImpl implements
		IIdentificationCandidate {

	private long score;
	private UUID uuid;

	/**
	 * Constructor.
	 *
	 * @param uuid
	 *            UUID of the user.
	 * @param score
	 *            Score of the user.
	 */
	public IdentificationCandidateImpl(final UUID uuid, final long score) {
		super();
		// Neither value is checked; a null uuid is stored as given.
		this.uuid = uuid;
		this.score = score;
	}

	/**
	 * Getter.
	 *
	 * @return Score.
	 * @see IIdentificationCandidate#getScore()
	 */
	@Override
	public long getScore() {
		return this.score;
	}

	/**
	 * Getter.
	 *
	 * @return Uuid.
	 * @see IIdentificationCandidate#getUuid()
	 */
	@Override
	public UUID getUuid() {
		return this.uuid;
	}

	/**
	 * Setter.
	 *
	 * @param score
	 *            Score to set.
	 * @see IIdentificationCandidate#setScore(long)
	 */
	@Override
	public void setScore(final long score) {
		this.score = score;
	}

	/**
	 * Setter.
	 *
	 * @param uuid
	 *            Uuid to set.
	 * @see IIdentificationCandidate#setUuid(UUID)
	 */
	@Override
	public void setUuid(final UUID uuid) {
		this.uuid = uuid;
	}
}
