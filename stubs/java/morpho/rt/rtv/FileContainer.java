// Stand-in for the native rtv library's file container (video recording / replay file).
package morpho.rt.rtv;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * A container on a file: opens (or, when not read-only, creates) the file and keeps it open under
 * its handle until Container.close releases the handle.
 */
public class FileContainer extends Container {
    private static final Map<Long, RandomAccessFile> OPEN = new HashMap<>();
    private static long lastHandle = 0;

    public FileContainer(String path, boolean readOnly, boolean seekable) {
        File file = new File(path);
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(file, readOnly ? "r" : "rw");
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot open container " + path, e);
        }
        synchronized (OPEN) {
            m_nativehandle = ++lastHandle;
            OPEN.put(m_nativehandle, raf);
        }
    }

    /** Releases a handle given out by the constructor; what Container.close does natively. */
    public static void release(long nativehandle) {
        RandomAccessFile raf;
        synchronized (OPEN) {
            raf = OPEN.remove(nativehandle);
        }
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
