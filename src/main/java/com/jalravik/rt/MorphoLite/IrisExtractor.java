package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The IrisExtractor class is used to handle the iris extracting capabilities.
 */
public class IrisExtractor {

    protected IrisExtractor(ByteBuffer pointer, MorphoLite instance) {
        this.m_o_Pointer = pointer;
        this.m_o_Instance = instance;
    }

    /**
     * Releases the native extractor when the object is collected, in case delete() was never
     * called.
     */
    @Override
    protected void finalize() {
        delete();
    }

    /**
     * <p>Deinitialize the IrisExtractor.</p>
     */
    public synchronized void delete() {
        // Calling delete() more than once is harmless; after it, every method that needs pointer()
        // throws IllegalStateException.
        if (m_o_Pointer != null) {
            MLJNI.delete_IrisExtractor(pointer());
            m_o_Pointer = null;
        }
    }

    /**
     * Extracts Iris templates from an image
     *
     * @param location The biometric location to be extracted.
     * @param image The input image to be extracted.
     *
     * @return The extracted Iris templates.
     * @throws MorphoLiteException when the extraction failed.
     */
    public List<IrisTemplate> extract(BiometricLocation location, Image image)
            throws MorphoLiteException {

        // Passes the image fields one by one; a null image throws NullPointerException before the
        // native call is made.
        Workaround l_o_pointer = MLJNI.IrisExtractor_extract2(
                pointer(),
                location.value(),
                image.getWidth(),
                image.getHeight(),
                image.getResolution(),
                image.getBuffer());

        // A null result from the native side is reported as a MorphoLiteException, not returned to
        // the caller as null.
        if (l_o_pointer == null) {
            throw new MorphoLiteException("Unable to retrieve the Iris Template");
        }
        // The returned list holds the native array together with a table of quality values, so the
        // templates it hands out answer quality queries from that table without calling native
        // code.
        return new IrisTemplateArray(l_o_pointer.getBuffer(), l_o_pointer.getData());
    }

    ByteBuffer pointer() {
        ByteBuffer value = m_o_Pointer;
        if (value == null) {
            throw new IllegalStateException();
        }

        return value;
    }

    static ByteBuffer pointer(IrisExtractor p) {
        return p == null ? null : p.pointer();
    }

    private ByteBuffer m_o_Pointer;
    private final MorphoLite m_o_Instance;
}
