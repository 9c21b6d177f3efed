// Stand-in for the LKMS client library's licence entry (outside code, not served by any registry).
// One entry of a licence: kind (1 byte), expiry in ms since 1970 (8 bytes), then the feature name in
// UTF-8 (for a SigningCertificate entry: the certificate bytes).
package com.zenlania.lkms.client;

import com.zenlania.lkms.shared.dto.ErrorCode;
import com.zenlania.lkms.shared.exception.LkmsException;

import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.Date;

public class LicenseEntry {

    public enum EntryKind {
        SigningCertificate,
        Feature
    }

    public static class Expiry {
        private final Date expTime;

        Expiry(Date expTime) {
            this.expTime = expTime;
        }

        public Date getExpTime() {
            return expTime;
        }
    }

    private static final int HEADER_LENGTH = 9;

    private final EntryKind kind;
    private final Expiry expiry;
    private final String feature;

    private LicenseEntry(EntryKind kind, Expiry expiry, String feature) {
        this.kind = kind;
        this.expiry = expiry;
        this.feature = feature;
    }

    public static LicenseEntry deserialize(byte[] data, int offset, int length) throws LkmsException {
        if (length < HEADER_LENGTH || data[offset] < 0 || data[offset] >= EntryKind.values().length) {
            throw new LkmsException(ErrorCode.INVALID_DATA_FORMAT);
        }
        EntryKind kind = EntryKind.values()[data[offset]];
        Expiry expiry = new Expiry(new Date(ByteBuffer.wrap(data, offset + 1, 8).getLong()));
        String feature = kind == EntryKind.SigningCertificate ? null
                : new String(data, offset + HEADER_LENGTH, length - HEADER_LENGTH, StandardCharsets.UTF_8);
        return new LicenseEntry(kind, expiry, feature);
    }

    public EntryKind getKind() {
        return kind;
    }

    public String getFeature() {
        return feature;
    }

    public Expiry getExpiry() {
        return expiry;
    }
}
