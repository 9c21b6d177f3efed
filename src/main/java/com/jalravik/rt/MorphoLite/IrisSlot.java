package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class IrisSlot extends BiometricSlot {

    IrisSlot(ByteBuffer buffer, Item container, BiometricLocation location) {
        super(buffer, location, container);
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.IRIS;
    }

    public IrisTemplate getTemplate() {
        // Returns a new wrapper on each call, owned by the container, so deleting it does not free
        // the slot's template.
        return new IrisTemplate(MLJNI.IrisSlot_getTemplate(pointer()), this.m_o_Container);
    }

    /**
     * Get the enclosed biometric template
     *
     * @return the biometric template enclosed in the slot
     */
    @Override
    public BiometricTemplate getBiometricTemplate() {
        return getTemplate();
    }

}
