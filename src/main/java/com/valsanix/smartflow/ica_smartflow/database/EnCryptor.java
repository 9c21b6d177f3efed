package com.valsanix.smartflow.ica_smartflow.database;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypts text with an AES/GCM key kept under an alias in the device key store. The key is
 * created on first use. The result holds the IV length, the IV and then the cipher text, so
 * DeCryptor needs only the alias and these bytes.
 */
public class EnCryptor {

    static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public byte[] encryptText(final String alias, final String textToEncrypt) throws Exception {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher makes a fresh IV on every call.
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));
        byte[] iv = cipher.getIV();
        byte[] encryption = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8));
        // One length byte, the IV, then cipher text with its 16-byte tag: a 12-byte IV and 5 bytes
        // of text give 1 + 12 + 21 = 34 bytes.
        return ByteBuffer.allocate(1 + iv.length + encryption.length)
                .put((byte) iv.length).put(iv).put(encryption).array();
    }

    private SecretKey getSecretKey(final String alias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        // Reuses the existing key so that data encrypted earlier under this alias still decrypts.
        if (keyStore.containsAlias(alias)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
        }
        // The key is generated inside the AndroidKeyStore provider and is later reached only by
        // its alias.
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return keyGenerator.generateKey();
    }
}
