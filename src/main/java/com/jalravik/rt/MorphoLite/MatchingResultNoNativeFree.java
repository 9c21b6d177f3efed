package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * <html> A MatchingResult that does not free the native memory when it is finalized.
 */
public class MatchingResultNoNativeFree extends MatchingResult {

	/**
	 * Used when the native memory is owned elsewhere, so finalization must not free it.
	 */
	public MatchingResultNoNativeFree(ByteBuffer pointer) {
		super(pointer);
	}

	/**
	 * An explicit delete() still runs the inherited delete(), which frees the native memory.
	 */
	@Override
	protected void finalize() {
		// intentionally does not call delete()
	}
}
