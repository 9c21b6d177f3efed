package com.jalravik.mph_bio_sdk.android.sdk.utils.system;

/**
 * Total and free system memory, in kilobytes as read from /proc/meminfo.
 */
public class Memory {
	private final long total;
	private final long free;

	public Memory(long total, long free) {
		this.total = total;
		this.free = free;
	}

	/**
	 * In kilobytes, so 4000000 means about 4 GB.
	 */
	public long getTotal() {
		return total;
	}
}
