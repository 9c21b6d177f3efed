package morpho.urt.msc.models;

/**
 * A byte buffer passed to or returned by the engine; size is the number of valid bytes.
 */
public class RTBuffer {
    private byte[] data;
    private int size;

    public RTBuffer(byte[] data, int size) {
        this.data = data;
        this.size = size;
    }

    /**
     * Returns the held array itself, so writes through it change this buffer.
     */
    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }
}
