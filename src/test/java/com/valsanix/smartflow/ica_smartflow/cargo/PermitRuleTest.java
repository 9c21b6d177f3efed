/*
 * Checks the permit number rule by calling Permit.Companion.isValid on one accepted input and
 * three rejected ones.
 */
package com.valsanix.smartflow.ica_smartflow.cargo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit;

import org.junit.Test;

/** The permit number rule used by scan and manual entry. */
public class PermitRuleTest {

    @Test
    public void permitNumberIsElevenLettersOrDigits() {
        assertTrue(Permit.Companion.isValid("AB123456789"));
        assertFalse(Permit.Companion.isValid("not a permit"));
        // This input has ten characters instead of eleven, so it fails on length. The next line
        // adds a dash to reach eleven characters, so it also tests the character set.
        assertFalse(Permit.Companion.isValid("AB12345678"));
        assertFalse(Permit.Companion.isValid("AB12345678-"));
    }
}
