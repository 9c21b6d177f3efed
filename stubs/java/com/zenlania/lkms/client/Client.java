// Stand-in for the LKMS client library's activation client (outside code, not served by any
// registry). Messages: activation request = activation data (length-prefixed) + our EC public key;
// activation response = profile id (length-prefixed) + server EC public key, from which both sides
// derive the session key (SHA-256 of the ECDH secret and the activation data); licence request =
// device id + app id (each length-prefixed) + their HMAC; licence response = AES-GCM under that key.
package com.zenlania.lkms.client;

import com.zenlania.lkms.shared.ActivationSession;
import com.zenlania.lkms.shared.JceCrypto;
import com.zenlania.lkms.shared.dto.ErrorCode;
import com.zenlania.lkms.shared.exception.LkmsException;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class Client {

    private final JceCrypto crypto;

    public Client(JceCrypto crypto) {
        this.crypto = crypto;
    }

    public ActivationSession startActivation(byte[] activationData) throws LkmsException, GeneralSecurityException {
        if (activationData.length == 0 || activationData.length > 0xFFFF) {
            throw new LkmsException(ErrorCode.INVALID_DATA_FORMAT);
        }
        return new ActivationSession(activationData, crypto.generateKeyPair());
    }

    public byte[] getActivationRequest(ActivationSession session) {
        return concat(lengthPrefixed(session.getActivationData()), session.getKeyPair().getPublic().getEncoded());
    }

    public void processActivationResponse(ActivationSession session, byte[] response)
            throws LkmsException, GeneralSecurityException {
        if (session.getSessionKey() != null) {
            throw new LkmsException(ErrorCode.INVALID_SESSION_STATE);
        }
        ByteBuffer buffer = ByteBuffer.wrap(response);
        byte[] profileId = readLengthPrefixed(buffer);
        byte[] serverPublicKey = new byte[buffer.remaining()];
        buffer.get(serverPublicKey);
        byte[] secret = crypto.agree(session.getKeyPair().getPrivate(), serverPublicKey);
        session.established(profileId, crypto.digest(secret, session.getActivationData()));
    }

    public byte[] getLicenseRequest(ActivationSession session, byte[] deviceId, byte[] appId)
            throws LkmsException, GeneralSecurityException {
        byte[] body = concat(lengthPrefixed(deviceId), lengthPrefixed(appId));
        return concat(body, crypto.mac(requireSessionKey(session), body));
    }

    public byte[] decryptVerifyLicenseResponse(ActivationSession session, byte[] response)
            throws LkmsException, GeneralSecurityException {
        return crypto.decrypt(requireSessionKey(session), response);
    }

    private static byte[] requireSessionKey(ActivationSession session) throws LkmsException {
        if (session.getSessionKey() == null) {
            throw new LkmsException(ErrorCode.INVALID_SESSION_STATE);
        }
        return session.getSessionKey();
    }

    private static byte[] readLengthPrefixed(ByteBuffer buffer) throws LkmsException {
        try {
            byte[] value = new byte[buffer.getShort() & 0xFFFF];
            buffer.get(value);
            return value;
        } catch (BufferUnderflowException e) {
            throw new LkmsException(ErrorCode.INVALID_DATA_FORMAT);
        }
    }

    private static byte[] lengthPrefixed(byte[] value) {
        return concat(new byte[]{(byte) (value.length >> 8), (byte) value.length}, value);
    }

    private static byte[] concat(byte[] first, byte[] second) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first, 0, first.length);
        out.write(second, 0, second.length);
        return out.toByteArray();
    }
}
