package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * <html> Class representing a segment.
 * <p/>
 * A segment is composed by a score and two segment ids (to describe which segments are compared).
 */
public class MatchingSegment {
    private final long score;
    private final MatchingSegmentId searchIds;
    private final MatchingSegmentId refIds;

    /**
     * JEV internal usage method.
     */
    protected MatchingSegment(ByteBuffer pointer) {
        // A null handle yields a segment with score 0 and default ids, so callers never receive a
        // null id.
        if (pointer == null) {
            score = 0;
            searchIds = new MatchingSegmentId(null);
            refIds = new MatchingSegmentId(null);
        } else {
            // All values are copied eagerly, so this object keeps no reference to native memory.
            score = MLJNI.MatchingSegment_getScore(pointer);
            searchIds = new MatchingSegmentId(MLJNI.MatchingSegment_getSearchIds(pointer));
            refIds = new MatchingSegmentId(MLJNI.MatchingSegment_getRefIds(pointer));
        }
    }

    /**
     * Returns the reference segment ids.
     *
     * @return the reference segment ids.
     */
    public MatchingSegmentId getRefIds() {
        return refIds;
    }

    /**
     * Returns the searching segment ids.
     *
     * @return the searching segment ids.
     */
    public MatchingSegmentId getSearchIds() {
        return searchIds;
    }

    /**
     * Gets the score of this comparison.
     *
     * @return the score.
     */
    public long getScore() {
        return score;
    }

}
