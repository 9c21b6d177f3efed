package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * <html>Class representing a single matching candidate, i.e. its PIN, global score and all details of this score.
 * <p/>
 * The global score is made of groups; a group is a list of segments.
 */
public class MatchingCandidate {
    /**
     * Points into memory owned by the containing MatchingResult. It is never freed here, only
     * cleared.
     */
    private ByteBuffer pointer;
    /**
     * Pointer to the {@link MatchingResult} object that contains the MatchingCandidate.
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
     * Null-tolerant accessor: a null candidate maps to a null handle.
     */
    static ByteBuffer pointer(MatchingCandidate o) {
        return o == null ? null : o.pointer();
    }

    /**
     * Initializes a new instance of the MatchingCandidate class.
     *
     * @param pointer the underlying native object
     * @param container Pointer to the {@link MatchingResult} object that contains the MatchingCandidate.
     */
    MatchingCandidate(ByteBuffer pointer, MatchingResult container) {
        // The reference to the container keeps the owning MatchingResult reachable, so its native
        // memory is not freed by finalization while this candidate is in use.
        this.pointer = pointer;
        this.container = container;
    }

    /**
     * Explicitly release resources for this object (sets the underlying address to {@code NULL}).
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
     * Explicitly release resources for this object (sets the underlying address to {@code NULL}).
     * The native memory belongs to the containing {@link MatchingResult} and is not freed here.
     */
    public synchronized void delete() {
        // Only drops the reference, because the native memory is freed by MatchingResult.delete().
        if (pointer != null) {
            pointer = null;
        }
    }

    /**
     * Gets the PIN of this candidate.
     *
     * @return the PIN of the candidate.
     */
    public String getPin()
    {
        return MLJNI.MatchingCandidate_getPin(pointer());
    }

    /**
     * Gets the score for this match.
     *
     * @return the score
     */
    public long getScore()
    {
        return MLJNI.MatchingCandidate_getScore(pointer());
    }

    /**
     * Gets the number of groups.
     *
     * @return the number of groups of this candidate.
     */
    public long getGroupCount()
    {
        return MLJNI.MatchingCandidate_getGroupCount(pointer());
    }

    /**
     * Gets the specified group, or null if the native call returned none.
     *
     * @param idx index.
     * @return the group which corresponds to index or null.
     */
    public MatchingResultGroup getGroup(long idx)
    {
        ByteBuffer buffer = MLJNI.MatchingCandidate_getGroup(pointer(), idx);
        // The same container is passed on, so groups also keep the owning result alive.
        return buffer == null? null : new MatchingResultGroup(buffer, container);
    }

    /**
     * Gets the list of group.
     *
     * @return the list of groups.
     */
    public List<MatchingResultGroup> getGroups() {
        // A live view with no copy: each get() and size() goes to the native layer, so the view
        // reflects the result only while it has not been deleted.
        return new AbstractList<MatchingResultGroup>() {
            @Override
            public MatchingResultGroup get(int index) { return getGroup(index); }
            // The native count is narrowed to int. Counts above Integer.MAX_VALUE would wrap.
            @Override
            public int size() { return (int) getGroupCount(); }
        };
    }
}
