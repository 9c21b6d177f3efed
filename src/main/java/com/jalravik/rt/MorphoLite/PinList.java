package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * PinList represents a list of string identifier that are compliant with Pin format
 */
class PinList {

	private ByteBuffer pointer;

    PinList(ByteBuffer p)
	{
		this.pointer = p;
	}

	/**
	 * Throws IllegalStateException after delete().
	 */
	ByteBuffer pointer()
	{
		ByteBuffer obj = this.pointer;
		if (obj == null)
			throw new IllegalStateException();
		return obj;
	}

	static ByteBuffer pointer(PinList object)
	{
		return (object == null)? null : object.pointer();
	}

	protected void finalize()
	{
		this.delete();
	}

	/**
	 * Idempotent: the native list is released at most once.
	 */
	public synchronized void delete()
	{
		if(pointer != null) {
			MLJNI.delete_PinList(pointer);
			pointer = null;
		}
	}

	protected long getNumPin() {
		return MLJNI.PinList_getNumPin(pointer());
	}
	public String getPin(final long index) {
		return MLJNI.PinList_getPin(pointer(), index);
	}

	/**
	 * Get list of Pin backed by this object
	 * @return List of pins found
	 */
	public List<String> getPins() {
		// Returns a live, read-only view. Every get() and size() call goes to native code, so the
		// view reflects the current native contents and throws IllegalStateException after
		// delete(). add() and set() throw UnsupportedOperationException.
		return new AbstractList<String> () {

			@Override
			public String get(int location) {
				return getPin(location);
			}

			@Override
			public int size() {
				// The native count is narrowed to int.
				return (int)getNumPin();
			}
		};
	}
}
