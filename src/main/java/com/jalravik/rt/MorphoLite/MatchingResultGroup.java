package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * <html>Class representing a group of segments for a biometry.
 */
public class MatchingResultGroup {
    /**
     * Points into memory owned by the container. It is cleared here, never freed.
     */
    private ByteBuffer pointer;
    /**
     * Pointer to the {@link MatchingResult} object that contains the MatchingResultGroup.
     */
    MatchingResult container;

    /**
     * Get access to underlying C++ ByteBuffer
     */
    ByteBuffer pointer() {
        if (pointer == null)
            throw new IllegalStateException();
        // The memory belongs to the container, so a deleted container throws here as well.
        MatchingResult.pointer(container);

        return pointer;
    }

    /**
     * Null-tolerant accessor: a null group maps to a null handle.
     */
    static ByteBuffer pointer(MatchingResultGroup o) {
        return o == null ? null : o.pointer();
    }

    /**
     * Initializes a new instance of the MatchingResultGroup class.
     *
     * @param pointer the underlying native object
     * @param container Pointer to the {@link MatchingResult} object that contains the MatchingResultGroup.
     */
    protected MatchingResultGroup(ByteBuffer pointer, MatchingResult container) {
        // Holding the container keeps the owning MatchingResult's native memory alive while this
        // group is in use.
        this.pointer = pointer;
        this.container = container;
    }

    /**
     * Explicitly release resources for this object
     *
     * Calling this method is entirely optional as the resources are released automatically when the object is
     * reclaimed by the garbage collector.
     */
    @Override
    protected void finalize()
    {
        delete();
    }

    /**
     * Explicitly release resources for this object.
     * The native memory belongs to the containing {@link MatchingResult} and is not freed here.
     */
    public synchronized void delete() {
        // Only clears the reference, because the native memory is freed by
        // MatchingResult.delete().
        if (pointer != null) {
            pointer = null;
        }
    }

	/**
     * Returns the score.
	 *
     * @return the score
	 */
	public long getScore()
	{
		return MLJNI.MatchingResultGroup_getScore(pointer());
	}


	/**
	 * Returns the segment count.
	 *
	 * @return segment count.
	 */
	public long getSegmentCount()
	{
		return MLJNI.MatchingResultGroup_getSegmentCount(pointer());
	}

	/**
	 * gets the segment of the current group.
     *
	 * @param idx index
     * @return a segment or null if the native call returned none
	 */
	public MatchingSegment getSegment(long idx)
	{
		ByteBuffer buffer = MLJNI.MatchingResultGroup_getSegment(pointer(), idx);
		// MatchingSegment copies its values at construction, so a segment remains usable after the
		// result is deleted.
		return buffer == null ? null : new MatchingSegment(buffer);
	}

	/**
	 * Returns the biometry of the current Group.
     *
	 * @return the biometry
	 */
	public BiometricModality getBiometry()
	{
		// Converts the numeric code from the native layer. Codes not present in BiometricModality
		// throw IllegalArgumentException.
		return BiometricModality.valueOf(MLJNI.MatchingResultGroup_getBiometry(pointer()));
	}

	/**
	 * Returns the segment list.
	 *
	 * @return the list of segments
	 */
	public List<MatchingSegment> getSegments()
	{
		// A live view. get() and size() query the native layer every time.
		return new AbstractList<MatchingSegment>() {
			@Override
			public MatchingSegment get(int index) {
				return getSegment(index);
			}
			@Override
			public int size() {
				// The native count is narrowed to int.
				return (int) getSegmentCount();
			}
		};
	}
}
