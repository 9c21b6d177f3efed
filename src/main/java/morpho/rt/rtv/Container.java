/*
 * Holds a native handle and frees it once through the native close, from Close or finalization,
 * then zeroes it so later calls do nothing.
 */
package morpho.rt.rtv;

public class Container {

	static final int version = 1; /* immutable */
	protected long m_nativehandle = 0;

	public long getNativeHandle() {
		return m_nativehandle;
	}

	synchronized public void Close() {
		if (m_nativehandle != 0) {
			close(m_nativehandle);
			m_nativehandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Close();
		super.finalize();
	}

	public static native void close(long nativehandle);

}
