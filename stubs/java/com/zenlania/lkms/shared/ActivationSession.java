// Stand-in for the LKMS client library's activation session (outside code, not served by any
// registry): the state one licence activation carries from start to the decrypted licence.
package com.zenlania.lkms.shared;

import java.security.KeyPair;

public class ActivationSession {

    private final byte[] activationData;
    private final KeyPair keyPair;
    private byte[] profileId;
    private byte[] sessionKey;

    public ActivationSession(byte[] activationData, KeyPair keyPair) {
        this.activationData = activationData;
        this.keyPair = keyPair;
    }

    public byte[] getActivationData() {
        return activationData;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /** Profile the server named in its activation response; null before that. */
    public byte[] getProfileId() {
        return profileId;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void established(byte[] profileId, byte[] sessionKey) {
        this.profileId = profileId;
        this.sessionKey = sessionKey;
    }
}
