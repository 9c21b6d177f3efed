/*
 * Four log levels, each holding an int value that counts up from 0 in declaration order;
 * valueOf(int) maps such a value back to its level.
 */
package com.jalravik.rt.MorphoLite;

public enum LogLevel {

	DEBUG,
	INFO,
	WARNING,
	ERROR,;

	private final int value;
	public final int value() { return this.value; }

	/**
	 * Checks the constant at index n first, then scans all of them; an unmatched value, such as 4
	 * or -1, throws IllegalArgumentException.
	 */
	public static LogLevel valueOf(int n) {
		Object[] levels = LogLevel.class.getEnumConstants();
		if ((n < levels.length) && (n >= 0) && (((LogLevel)levels[n]).value == n))
			return (LogLevel)levels[n];
		for (Object i_poLogLevel : levels)
			if (((LogLevel)i_poLogLevel).value == n)
				return (LogLevel)i_poLogLevel;
		throw new IllegalArgumentException("No enum " + LogLevel.class + " with value " + n);
	}

	/**
	 * Holds the counter in a nested class because enum constructors cannot read the enum's own
	 * non-constant static fields.
	 */
	private static class Next { private static int next; }

	private LogLevel() {
		// Gives DEBUG 0, INFO 1, WARNING 2 and ERROR 3.
		this.value = Next.next++;
	}

	private LogLevel(int n) {
		this.value = n;
		Next.next = n + 1;
	}

	@SuppressWarnings("unused") private LogLevel(LogLevel c) {
		this.value = c.value;
		Next.next = c.value + 1;
	}
}
