package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Id of segment.
 * @see MatchingSegment
 */
public class MatchingSegmentId {
	private final long registrationId;
	private final long setId;
	private final BiometricLocation position;

    /**
     * JEV internal usage method.
     */
    protected MatchingSegmentId(ByteBuffer pointer) {
        // Values are copied at construction, so no native handle is retained.
        if (pointer != null) {
            registrationId = MLJNI.MatchingSegmentId_RegistrationId_get(pointer);
            setId = MLJNI.MatchingSegmentId_SetId_get(pointer);
            position = BiometricLocation.valueOf(MLJNI.MatchingSegmentId_position_get(pointer));
        } else {
            // Defaults when there is no native data: both ids are 0 and the position is
            // IRIS_UNKNOWN.
            registrationId = 0L;
            setId = 0L;
            position = BiometricLocation.IRIS_UNKNOWN;
        }
    }

    /**
	 * Returns the registration id.
	 *
	 * @return the registration id.
	 */
	public long getRegistrationId() { return registrationId; }

	/** Returns the set id. */
	public long getSetId() { return setId; }

	/** Returns the position of this object. */
	public BiometricLocation getPosition() { return position; }
}
