package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Result of an iris extraction built by the native side: the template array pointer and the
 * template qualities.
 */
public class Workaround {
    private final ByteBuffer buffer;
    private final int[] data;

    /**
     * Keeps the references as passed; the getters return the same buffer and array, not copies.
     */
    public Workaround(ByteBuffer buffer, int[] data) {
        this.buffer = buffer;
        this.data = data;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int[] getData() {
        return data;
    }
}
