/*
 * Abstract base for templates. It holds an optional native handle and the object that owns it, and
 * declares the buffer, emptiness, modality and quality accessors that subclasses implement.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public abstract class BiometricTemplate
{
    ByteBuffer getPointer()
    {
        // The handle is null after delete() or for templates kept only as Java bytes, and then
        // this throws IllegalStateException.
        if(m_o_Pointer == null)
            throw new IllegalStateException();
        return m_o_Pointer;
    }

    static ByteBuffer getPointer(BiometricTemplate obj)
    {
        return obj == null ? null : obj.getPointer();
    }

    protected java.nio.ByteBuffer m_o_Pointer;
    protected Object m_o_Container;

    protected BiometricTemplate(ByteBuffer pointer, Object container)
    {
        m_o_Pointer = pointer;
        m_o_Container = container;
    }

    public abstract byte[] getTemplateBuffer();

    public abstract boolean isEmpty();

    public abstract void delete();

    public abstract BiometricModality getBiometry();

    public abstract short getCoderQuality();

};
