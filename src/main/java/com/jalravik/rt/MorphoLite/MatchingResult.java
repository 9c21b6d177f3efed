package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * The container for identify/authenticate matcher responses.
 */
public class MatchingResult {
    /**
     * Owns the native result. Candidates and groups obtained from it point into this memory.
     */
    private ByteBuffer m_o_Pointer;

    /**
     * JEV internal usage method.
     */
    public MatchingResult(ByteBuffer pointer) {
        m_o_Pointer = pointer;
    }

    /**
     * Any access after delete() throws IllegalStateException.
     */
    private ByteBuffer getPointer()
    {
        if (m_o_Pointer == null)
            throw new IllegalStateException();

        return m_o_Pointer;
    }

    /**
     * Null-tolerant accessor: a null result maps to a null handle.
     */
    static ByteBuffer pointer(MatchingResult o) {
        return o == null ? null : o.getPointer();
    }

    /**
     * Explicitly release MatchingResult resources, including release of all nested structures.
     *
     * Calling this method is entirely optional as the resources are released automatically when the object is
     * reclaimed by the garbage collector.
     */
    @Override
    protected void finalize()
    {
        // Runs on garbage collection. Candidates and groups hold a reference to this object, so it
        // is not collected while they are reachable.
        delete();
    }

    /**
     * Explicitly release MatchingResult resources, including release of all nested structures.
     *
     * Calling this method is entirely optional as the resources are released automatically when the object is
     * reclaimed by the garbage collector.
     */
    public synchronized void delete() {
        // The pointer is cleared after the free so that a repeated delete() or finalize() does
        // nothing.
        if (m_o_Pointer != null) {
            MLJNI.delete_MatchingResult(getPointer());
            m_o_Pointer = null;
        }
    }

    /** Returns PIN of the searching item */
    public String getSearchPin()
    {
        return MLJNI.MatchingResult_getSearchPin(getPointer());
    }

    /** Returns the best score for this search. */
    public long getScore()
    {
        return MLJNI.MatchingResult_getScore(getPointer());
    }

    /** Returns the matcher-specific debugging data */
    public byte[] getDiag()
    {
        return MLJNI.MatchingResult_getDiag(getPointer());
    }

    /** Returns the number of candidates. */
    public long getCandidateCount()
    {
        return MLJNI.MatchingResult_getCandidateCount(getPointer());
    }

    /** Returns the candidate by it's index in the internal list, or null if the native call returned none. */
    public MatchingCandidate getCandidate(long idx)
    {
        ByteBuffer buffer = MLJNI.MatchingResult_getCandidate(getPointer(), idx);
        // The candidate is given this result as its container, which ties the candidate's native
        // memory to this object's lifetime.
        return buffer == null? null : new MatchingCandidate(buffer, this);
    }

    /**
     * Returns the candidate list
     * */
    public List<MatchingCandidate> getCandidates() {
        // A live view over the native candidate list. Each access calls the native layer again.
        return new AbstractList<MatchingCandidate>() {
            @Override
            public MatchingCandidate get(int index) { return getCandidate(index); }
            // The native count is narrowed to int.
            @Override
            public int size() { return (int) getCandidateCount(); }
        };
    }

	/**
	 * A plain value holder with no native handle, so nothing is freed.
	 */
	static public class MatchingResultVur {
		public Long bestIndex;
        public Long bestScore;
		public boolean isHit;

		public MatchingResultVur(boolean isHit, long bestIndex, long bestScore) {
            this.isHit = isHit;
            this.bestIndex = bestIndex;
            this.bestScore = bestScore;
        }
	}
}
