package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * This class stores an Iris template
 */
public class IrisTemplate extends BiometricTemplate {

    /**
     * Iris Template quality sources
     */
    public enum IrisQuality {

        /**
         * GLOBAL is 0 and the following constants count up by one from it; hasQuality and
         * getQuality use these values to index the quality table.
         */
        GLOBAL(0),

        FOCUS,
        FAKELENS,
        ATROPINE,
        OCCLUSION,
        PUPIL_CONTRAST,
        PUPIL_SHAPE,
        SCLERA_CONTRAST,
        GAZE_ALIGNEMENT,
        DILATION,
        INTERLACE,
        GREYSCALE_LEVEL,
        MARGIN,
        HARDLENS,
        LIVENESS,

        /**
         * As the last constant, D takes the highest value.
         */
        D;

        private final int value;

        public final int value() {
            return value;
        }

        private static class Next {
            /*
             * Holds the value assigned to the next constant that has no
             * explicit value.
             */

            private static int next = 0;
        }

        public static IrisQuality valueOf(int value) {

            IrisQuality[] values = IrisQuality.class.getEnumConstants();

            if ((value < values.length)
                    && (value >= 0)
                    && values[value].value == value) {
                return values[value];
            }

            for (IrisQuality val : values) {
                if (val.value == value) {
                    return val;
                }
            }

            throw new IllegalArgumentException("No enum " + IrisQuality.class
                    + " with value " + value);
        }

        IrisQuality() {
            this.value = Next.next++;
        }

        IrisQuality(int value) {

            this.value = value;
            Next.next = value + 1;
        }

        IrisQuality(IrisQuality rhs) {

            this.value = rhs.value;
            Next.next = this.value + 1;
        }
    }

    /**
     * With no cached qualities table, quality lookups call native code.
     */
    IrisTemplate(ByteBuffer buffer, Object container) {
        super(buffer, container);
        this.m_ia_Qualities = null;
    }

    /**
     * Quality lookups read this table by IrisQuality value instead of calling native code; the
     * table needs an entry for every value that is queried.
     */
    IrisTemplate(ByteBuffer buffer, Object container, int[] qualities) {
        super(buffer, container);
        this.m_ia_Qualities = qualities;
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Destroy the Iris Template
     */
    @Override
    public synchronized void delete() {
        // Only a standalone template, with a null container, frees its native object; calling
        // delete() again does nothing.
        if (m_o_Pointer != null) {
            if (m_o_Container == null) {
                MLJNI.delete_IrisTemplate(getPointer(), true);
            }
            m_o_Container = null;
            m_o_Pointer = null;
            m_ia_Qualities = null;
        }
    }

    /**
     * Swap two Iris template structures.
     *
     * @param template The Iris template to swap with
     */
    public void swap(IrisTemplate template) {
        // The pointers and their containers are swapped together, so each pointer keeps the owner
        // that frees it; the quality tables stay with their objects, so each object then reads
        // the other template with its own table.
        ByteBuffer l_o_Pointer = this.m_o_Pointer;
        this.m_o_Pointer = template.m_o_Pointer;
        template.m_o_Pointer = l_o_Pointer;
        Object l_o_Container = this.m_o_Container;
        this.m_o_Container = template.m_o_Container;
        template.m_o_Container = l_o_Container;
    }

    /**
     * A default constructor for a IrisTemplate structure.
     */
    public IrisTemplate() {
        // Standalone template with a null container, so this wrapper owns and frees it.
        this(MLJNI.new_IrisTemplate(), null);
    }

    /**
     * This function checks if the template has the corresponding quality
     * property
     *
     * @param p Quality identifier
     * @return a boolean: <code>true</code> if the template has the quality, <code>false</code> if not.
     */
    public boolean hasQuality(IrisQuality p) {
        // A negative grade means the quality is absent; when a table is present, a value past its
        // end throws ArrayIndexOutOfBoundsException.
        if (m_ia_Qualities == null)
            return MLJNI.IrisTemplate_getQuality(getPointer(), p.value()) >= 0;
        else
            return m_ia_Qualities[p.value()] >= 0;
    }


    /**
     * This function gets the pointed quality grade
     *
     * @param p Quality identifier
     * @return the quality grade, negative if the template does not contain it.
     */
    public short getQuality(IrisQuality p) {
        // The value is narrowed to short, so any grade outside the short range wraps around.
        if (m_ia_Qualities == null)
            return (short) MLJNI.IrisTemplate_getQuality(getPointer(), p.value());
        else
            return (short) m_ia_Qualities[p.value()];
    }

    /**
     * This function reads the coder quality grade.
     *
     * @return the global quality grade.
     */
    @Override
    public short getCoderQuality() {
        return getQuality(IrisQuality.GLOBAL);
    }

    /**
     * This function copies a Iris template in the IrisTemplate structure.
     * <p>
     * The IrisTemplate does not need to be previously deleted.
     *
     * @param buffer The buffer containing the Iris template.
     */
    public void set(byte[] buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("Input Buffer should not be null ");
        }
        // A template owned by a container is changed in place inside that container's native
        // memory.
        MLJNI.IrisTemplate_set(getPointer(), buffer);
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.IRIS;
    }


    /**
     * This function returns the binary data of the Iris template.
     *
     * @return the Iris template buffer
     */

    @Override
    public byte[] getTemplateBuffer() {
        return MLJNI.IrisTemplate_getBinaryData(getPointer());
    }


    /**
     * The emptiness of a Iris template is defined as the emptiness of its
     * binary data.
     *
     * @return <code>true</code> if the IrisTemplate is empty.
     */
    @Override
    public boolean isEmpty() {
        return MLJNI.IrisTemplate_isEmpty(getPointer());
    }

    private int[] m_ia_Qualities;
}
