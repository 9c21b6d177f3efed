package com.valsanix.smartflow.ica_smartflow.database;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reverses EnCryptor: reads the IV from the front of the data and decrypts the rest with the key
 * kept under the alias in the device key store.
 */
public class DeCryptor {

    public String decryptData(final String alias, final byte[] encryptedData) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(EnCryptor.ANDROID_KEY_STORE);
        keyStore.load(null);
        // getEntry returns null for an unknown alias, and getSecretKey then throws
        // NullPointerException.
        SecretKey secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();

        ByteBuffer buffer = ByteBuffer.wrap(encryptedData);
        // The first byte is the IV length, for example 12 for a 12-byte IV.
        byte[] iv = new byte[buffer.get()];
        buffer.get(iv);
        byte[] cipherText = new byte[buffer.remaining()];
        buffer.get(cipherText);

        final Cipher cipher = Cipher.getInstance(EnCryptor.TRANSFORMATION);
        // The tag is 128 bits; doFinal throws AEADBadTagException when the data or the key does
        // not match.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }
}
