package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * This class store a fingerprint template
 */
public class FingerPrintTemplate extends BiometricTemplate {

    /**
     * Plain value holder for a box given by its centre and size; it is only built inside the
     * package and has no setters, so it cannot be changed after construction.
     */
    public static class Box {

        private int centerX;
        private int centerY;
        private int width;
        private int height;

        /**
         * Get the center X position of box
         *
         * @return The center X position of box.
         */
        public int getCenterX() {
            return centerX;
        }

        /**
         * Get the center Y position of box
         *
         * @return The center Y position of box
         */
        public int getCenterY() {
            return centerY;
        }

        /**
         * Get the width of box
         *
         * @return The width of box
         */
        public int getWidth() {
            return width;
        }

        /**
         * Get the height of box
         *
         * @return The height of box
         */
        public int getHeight() {
            return height;
        }

        Box(int centerX, int centerY, int width, int height) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Runs delete() when the object is collected, so a native template this wrapper owns is
     * released even if nobody called delete().
     */
    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Destroy the finger print template
     */
    @Override
    public synchronized void delete() {
        // A second call does nothing because the pointer is already null, so delete() can safely
        // be called both by hand and by finalize.
        if (m_o_Pointer != null) {
            // A template that has a container belongs to that container's native memory; only a
            // standalone template, built with a null container, frees its own native object.
            if (m_o_Container == null) {
                MLJNI.delete_FingerPrintTemplate(this.m_o_Pointer, true);
            }
            // Both references are cleared, so later getPointer() calls act on a deleted template
            // rather than on freed memory.
            m_o_Container = null;
            m_o_Pointer = null;
        }
    }

    /**
     * Swap two finger print template structures.
     *
     * @param template The finger print template.
     */
    public void swap(FingerPrintTemplate template) {
        // The native pointers and their containers are exchanged together, so each pointer keeps
        // the owner that is responsible for freeing it.
        ByteBuffer l_o_Pointer = m_o_Pointer;
        this.m_o_Pointer = template.m_o_Pointer;
        template.m_o_Pointer = l_o_Pointer;
        Object l_o_Container = m_o_Container;
        this.m_o_Container = template.m_o_Container;
        template.m_o_Container = l_o_Container;
    }

    /**
     * Package-private wrapper around an existing native pointer; a non-null container means the
     * native memory is freed by whoever owns that container, not by this object.
     */
    FingerPrintTemplate(ByteBuffer buffer, Object container) {
        super(buffer, container);
    }

    /**
     * A default constructor for a fingerprint template object.
     *
     * @param lite The MorphoLite object
     */
    public FingerPrintTemplate(MorphoLite lite)  {
        // Builds a standalone template with a null container, so this wrapper is responsible for
        // deleting it.
        this(MLJNI.new_FingerPrintTemplate(lite.getPointer()), null);
    }

    @Override
    public short getCoderQuality() {
        return MLJNI.FingerPrintTemplate_getCoderQuality(getPointer());
    }

    /**
     * Get the mean ridge spacing.
     *
     * @return The mean ridge spacing
     */
    public float getMeanRidgeSpacing() {
        return MLJNI.FingerPrintTemplate_getMeanRidgeSpacing(getPointer());
    }

    /**
     * Check if mean ridge spacing information is present
     *
     * @return <code>true</code> if mean ridge spacing information is present
     */
    public boolean isMeanRidgeSpacingPresent() {
        return MLJNI.FingerPrintTemplate_isMeanRidgeSpacingPresent(getPointer());
    }

    /**
     * Check if coder quality information is present
     *
     * @return <code>true</code> if coder quality information is present
     */
    public boolean isCoderQualityPresent() {
        return MLJNI.FingerPrintTemplate_isCoderQualityPresent(getPointer());
    }

    public FingerTemplateFormat getFormat() {
        // Throws IllegalArgumentException when the native code returns a number that no
        // FingerTemplateFormat constant carries.
        return FingerTemplateFormat.valueOf(MLJNI.FingerPrintTemplate_getFormat(getPointer()));
    }

    /**
     * This function copies a fingerprint template in the FingerPrintTemplate
     * structure.
     * <p>
     * The FingerPrintTemplate needs not to be emptied before using this
     * function.
     *
     * @param buffer The buffer containing the fingerprint template
     * @param format The format of the fingerprint template.
     */
    public void set(byte[] buffer, FingerTemplateFormat format) {
        // Rejects null here so it never reaches the native call; a null format still throws
        // NullPointerException at format.value().
        if (buffer == null) {
            throw new IllegalArgumentException("Input Buffer should not be null ");
        }
        MLJNI.FingerPrintTemplate_set(getPointer(), buffer, format.value());
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.FRICTIONRIDGE;
    }

    @Override
    public byte[] getTemplateBuffer() {
        return MLJNI.FingerPrintTemplate_getBinaryData(getPointer());
    }


    /**
     * The emptiness of a fingerprint template is defined a empty if the template
     * stored as binary has a size of 0.
     *
     * @return <code>true</code> if the template does not provide information.
     */
    @Override
    public boolean isEmpty() {
        return MLJNI.FingerPrintTemplate_isEmpty(getPointer());
    }



    /**
     * This function returns the finger position which is encoded in the
     * template.
     *
     * @return the finger position encoded in the template.
     */
    /* package */ BiometricLocation getFingerPosition() {
        // Throws IllegalArgumentException when the native value does not match any
        // BiometricLocation.
        return BiometricLocation.valueOf(MLJNI.FingerPrintTemplate_getFingerPosition(getPointer()));
    }


}
