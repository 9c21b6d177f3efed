package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class FingerSlot extends BiometricSlot {

    public FingerSlot(ByteBuffer buffer, BiometricLocation location, Item container) {
         super(buffer, location, container);
    }

    @Override
    public BiometricModality getBiometry() {
        return BiometricModality.FRICTIONRIDGE;
    }

    /**
     * Step directly from the enclosing Fingerprint slot to the enclosed
     * Fingerprint template using runtime Type information
     *
     * @return the fingerprint template describing the biometry of the slot.
     */
    @Override
    public BiometricTemplate getBiometricTemplate() {
        return getTemplate();
    }

    public FingerPrintTemplate getTemplate() {

        // Returns a new wrapper on each call; it is owned by the slot's container, so deleting it
        // never frees native memory.
        return new FingerPrintTemplate(MLJNI.FingerSlot_getTemplate(pointer()), this.m_o_Container);
    }
}
