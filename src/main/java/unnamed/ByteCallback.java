package unnamed;

/**
 * Callback interface.
 */
public interface ByteCallback {
    /**
     * Callback to receive data on.
     *
     * @param data byte array to receive
     */
    void onData(byte[] data);
}
