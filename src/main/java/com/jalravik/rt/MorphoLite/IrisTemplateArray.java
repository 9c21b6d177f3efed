/*
 * Presents a native array of iris templates as a Java list: size and get call MLJNI with the held
 * pointer. Each get wraps the native element in a new IrisTemplate whose container is this array,
 * so that template's delete does not free the element. delete frees the native array and clears
 * both fields.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;

/**
 * List of synchronised IrisTemplate structures
 */
class IrisTemplateArray extends AbstractList<IrisTemplate> {

    /**
     * After delete this throws IllegalStateException, so get and size fail instead of passing a
     * null pointer to native code.
     */
    ByteBuffer pointer() {
        ByteBuffer value = m_o_Pointer;
        if (value == null) {
            throw new IllegalStateException();
        }

        return value;
    }

    static ByteBuffer pointer(IrisTemplateArray p) {
        return p == null ? null : p.pointer();
    }

    /**
     * Creates a new IrisTemplatesArray
     */
    protected IrisTemplateArray(ByteBuffer pointer) {
        this.m_o_Pointer = pointer;
        this.m_ia_Qualities = null;
    }

    protected IrisTemplateArray(ByteBuffer pointer, int[] qualities) {
        this.m_o_Pointer = pointer;
        this.m_ia_Qualities = qualities;
    }

    /**
     * Destroy the array.
     *
     * All the elements previously extracted from this IrisTemplateArray are invalide.
     */
    public synchronized void delete() {
        if (m_o_Pointer != null) {
            MLJNI.delete_IrisTemplateArray(m_o_Pointer);
        }
        m_o_Pointer = null;
        m_ia_Qualities = null;
    }

    @Override
    public IrisTemplate get(int index) {
        // When a table is present, every template reads its grades from this shared array, indexed
        // by IrisQuality code, instead of asking the native template.
        if (m_ia_Qualities == null)
            return new IrisTemplate(MLJNI.IrisTemplateArray_get(pointer(), index), this);
        else
            return new IrisTemplate(MLJNI.IrisTemplateArray_get(pointer(), index), this, m_ia_Qualities);
    }

    @Override
    public int size() {
        return MLJNI.IrisTemplateArray_size(pointer());
    }

    private ByteBuffer m_o_Pointer;
    private int[] m_ia_Qualities;
}
