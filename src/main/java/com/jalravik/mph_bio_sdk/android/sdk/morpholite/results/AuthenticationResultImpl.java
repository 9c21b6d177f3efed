package com.jalravik.mph_bio_sdk.android.sdk.morpholite.results;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationStatus;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;

/**
 * @see IAuthenticationResult
 *
 *      Implementation of an {@link IAuthenticationResult}.
 */

public final class AuthenticationResultImpl implements IAuthenticationResult {

	/**
	 * Defaults are replaced by the constructor; the status argument is stored even if null.
	 */
	private long score = 0;
	private AuthenticationStatus status = AuthenticationStatus.FAILURE;

	/**
	 * @param score
	 *            Score of the authentication.
	 * @param status
	 *            Status of the authentication.
	 */
	public AuthenticationResultImpl(final long score,
			final AuthenticationStatus status) {
		// No range is enforced on the score.
		super();
		this.score = score;
		this.status = status;
	}

	@Override
	public long getScore() {
		return this.score;
	}

	@Override
	public AuthenticationStatus getStatus() {
		return this.status;
	}
}
