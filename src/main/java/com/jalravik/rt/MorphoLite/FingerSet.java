/*
 * Wraps a native set of finger slots: add asks MLJNI for a new native slot at the given location,
 * wraps it in a FingerSlot that shares this set's container, and records it in the inherited slot
 * list that get reads by index.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

public class FingerSet extends BiometricSet {

    FingerSet(ByteBuffer buffer, Item container, long value) {
        super(buffer, container, value);
    }

    public FingerSlot add(BiometricLocation location) {
        ByteBuffer l_o_Pointer = MLJNI.FingerSet_add(pointer(), location.value());
        FingerSlot l_o_Slot = new FingerSlot(l_o_Pointer, location, this.m_o_Container);
        this.m_o_Slots.add(l_o_Slot);
        return l_o_Slot;
    }

    public FingerSlot get(int index) {
        return (FingerSlot) this.m_o_Slots.get(index);
    }

    @Override
    public BiometricModality getType() {
        return BiometricModality.FRICTIONRIDGE;
    }
}
