package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class IrisSet extends BiometricSet {

    IrisSet(ByteBuffer buffer , Item container, long value) {
        super(buffer, container, value);
    }

    /**
     *
     * Creates a new IrisSlot and attaches it to the IrisSet.
     * <p>
     * A biometricLocation is necessary to create a IRIS_SET
     *
     * @param p BiometricLocation
     * @return IrisSlot
     */
    public IrisSlot add(BiometricLocation p) {
        ByteBuffer irisSet = MLJNI.IrisSet_add(pointer(), p.value());
        // The slot's owner is the set's container, which is the same owner used for FingerSlot.
        IrisSlot p_IrisSlot =  new IrisSlot(irisSet, this.m_o_Container, p);
        this.m_o_Slots.add(p_IrisSlot);
        return p_IrisSlot;
    }

    public IrisSlot get(int p) {
        // Reads from the Java-side slot list, so an index out of range throws
        // IndexOutOfBoundsException.
        return (IrisSlot) this.m_o_Slots.get(p);
    }

    @Override
    public BiometricModality getType() {
        return BiometricModality.IRIS;
    }
}
