// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz;

/**
 * Thrown when an MRZ cannot be parsed; a failed check digit says "Wrong mrz checksum".
 */
public class MrzParseException extends RuntimeException {
    public MrzParseException(String message) {
        super(message);
    }
}
