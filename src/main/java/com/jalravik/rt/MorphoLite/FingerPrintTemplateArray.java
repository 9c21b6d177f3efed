package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.AbstractList;
import java.util.List;

/**
 * List of synchronised FingerPrintTemplate structures
 * <p>
 * This struct contains an array of {@link FingerPrintTemplate}
 * <p>
 *
 * This struct should not be stored as is, the access to the stored
 * FingerPrintTemplate should be prefered.
 */
class FingerPrintTemplateArray extends AbstractList<FingerPrintTemplate> {

    private ByteBuffer pointer;

    /**
     * Get the native pointer.
     *
     * @return A byte buffer containing the native pointer.
     */
    ByteBuffer pointer() {
        // The field is read once into a local so that a delete() running at the same time cannot
        // null it between the check and the return.
        ByteBuffer value = pointer;
        if (value == null) {
            throw new IllegalStateException();
        }

        return value;
    }

    /**
     * Get the native pointer of given item.
     *
     * @param p The item
     * @return A byte buffer containing the native pointer.
     */
    static ByteBuffer pointer(FingerPrintTemplateArray p) {
        // A null array gives a null pointer, while a deleted array still throws
        // IllegalStateException.
        return p == null ? null : p.pointer();
    }

    FingerPrintTemplateArray(ByteBuffer pointer) {
        this.pointer = pointer;
    }

    /**
     * Creates a structure as a copy of the fingerprint templates stored in the
     * input array
     * <p>
     * The input array is copied, and all the new templates can be deleted
     * without impacting this new array.
     *
     * @param templates The List of fingerprint templates to copy
     * @return A new fingerprint template array.
     */
    static FingerPrintTemplateArray create(List<FingerPrintTemplate> templates) {
        // The native array is sized to templates.size() first, and each slot is then filled with a
        // copy of that template's binary data and format.
        ByteBuffer l_o_ArrayPointer = MLJNI.new_FingerPrintTemplateArray(templates.size());
        FingerPrintTemplateArray l_o_Array = new FingerPrintTemplateArray(l_o_ArrayPointer);

        int l_i_Count = 0;
        for (FingerPrintTemplate l_o_Template : templates) {
            byte[] data = l_o_Template.getTemplateBuffer();
            // Indexes go up in the order the list is iterated, starting at 0, so a list of 3 fills
            // slots 0, 1 and 2.
            MLJNI.FingerPrintTemplateArray_setTemplate(l_o_ArrayPointer, l_i_Count++, data, l_o_Template.getFormat().value());
        }

        return l_o_Array;
    }

    /**
     * Destroy the array.
     *
     * All the elements previously extracted from this FingerPrintTemplateArray
     * are invalid. The array is not reusable for any other operation after
     * deletion.
     *
     */
    public synchronized void delete() {
        ByteBuffer value = pointer;
        if (value != null) {
            MLJNI.delete_FingerPrintTemplateArray(value);
        }
        // Cleared even when it was already null, so any later get() or size() throws
        // IllegalStateException.
        this.pointer = null;
    }

    @Override
    public FingerPrintTemplate get(int index) {
        // Each call wraps the same native element in a new object whose container is this array,
        // so that object never frees the element; once the array is deleted, the object is no
        // longer valid.
        return new FingerPrintTemplate(MLJNI.FingerPrintTemplateArray_get(pointer(), index), this);
    }

    @Override
    public int size() {
        return MLJNI.FingerPrintTemplateArray_size(pointer());
    }

}
