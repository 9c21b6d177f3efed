/*
 * Tests that ValidateRegistrationNo.validate returns true for a vehicle number with the right
 * check letter in either case, and throws instead of returning false for a wrong letter or empty
 * input.
 */
package torreTor;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The vehicle number rule behind the cargo profile form. */
public class ValidateRegistrationNoTest {

    @Test
    public void acceptsCheckLetterAndRejectsWrongOne() {
        assertTrue(ValidateRegistrationNo.validate("SBA1234G"));
        assertTrue(ValidateRegistrationNo.validate("sba1234g"));
        assertThrows(RuntimeException.class, () -> ValidateRegistrationNo.validate("SBA1234H"));
        assertThrows(RuntimeException.class, () -> ValidateRegistrationNo.validate(""));
    }
}
