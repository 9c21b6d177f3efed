/*
 * Tests NricFinValidator.validate with fixed numbers: a passing case for each prefix S, T, F, G
 * and M, and failures for a wrong check letter, an unknown prefix and a number one digit short.
 */
package com.valsanix.smartflow.ica_smartflow.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NricFinValidatorTest {

    @Test
    public void checkLetterFollowsPrefixSeries() {
        assertTrue(NricFinValidator.validate("S1234567D"));
        // Lower case input passes too.
        assertTrue(NricFinValidator.validate("t1234567j"));
        assertTrue(NricFinValidator.validate("F1234567N"));
        assertTrue(NricFinValidator.validate("G1234567X"));
        assertTrue(NricFinValidator.validate("M1234567K"));
    }

    @Test
    public void wrongCheckLetterOrShapeIsRejected() {
        assertFalse(NricFinValidator.validate("S1234567A"));
        // The same digits and letter pass under F above, so the expected check letter depends on
        // the prefix series.
        assertFalse(NricFinValidator.validate("G1234567N"));
        assertFalse(NricFinValidator.validate("A1234567D"));
        assertFalse(NricFinValidator.validate("S123456D"));
    }
}
