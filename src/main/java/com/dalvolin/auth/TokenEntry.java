/*
 * Immutable token record. parse reads it from a response stream, readFrom reads it from an open
 * JSON reader, and writeJson writes it back under the same field names, so a written entry reads
 * back with the same values. withExpiry returns a copy that differs only in expires, which lets
 * the record switch between the seconds and milliseconds meanings of that field.
 */
package com.dalvolin.auth;

import android.util.JsonReader;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 一个用户的JWT：令牌、有效期、用户ID、加速状态与配置。
 * JSON形式 {"token":s,"expires":n,"userId":s,"status":n,"config":s}，应答与缓存都用它
 */
final class TokenEntry {

    final String token;

    /**
     * 剩余秒数（应答中及交给回调时），或缓存中的过期时刻（毫秒）
     */
    final long expires;

    final String userId;
    final int status;
    final String config;

    TokenEntry(String token, long expires, String userId, int status, String config) {
        this.token = token;
        this.expires = expires;
        this.userId = userId;
        this.status = status;
        this.config = config;
    }

    final TokenEntry withExpiry(long newExpires) {
        return new TokenEntry(token, newExpires, userId, status, config);
    }

    /**
     * Reads one object and closes the reader in every case. A missing token or unreadable JSON
     * becomes an IOException.
     */
    static TokenEntry parse(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in));
        try {
            TokenEntry entry = readFrom(reader);
            if (entry == null) {
                throw new IOException("No token");
            }
            return entry;
        } finally {
            CommonUtils.closeQuietly(reader);
        }
    }

    /**
     * @return null when the object holds no token or cannot be read
     */
    static TokenEntry readFrom(JsonReader reader) {
        // Defaults for absent fields: expires and status stay 0, and userId and config stay null.
        String token = null;
        long expires = 0;
        String userId = null;
        int status = 0;
        String config = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                // Unknown names are skipped, so extra fields in a reply are tolerated. A
                // non-numeric value for expires or status throws and ends the read with null.
                String name = reader.nextName();
                if ("token".equals(name)) {
                    token = CommonUtils.readNullableString(reader);
                } else if ("expires".equals(name)) {
                    expires = reader.nextLong();
                } else if ("userId".equals(name)) {
                    userId = CommonUtils.readNullableString(reader);
                } else if ("status".equals(name)) {
                    status = reader.nextInt();
                } else if ("config".equals(name)) {
                    config = CommonUtils.readNullableString(reader);
                } else {
                    reader.skipValue();
                }
            }
            // Not reached after an error, so a partly read object never produces an entry.
            reader.endObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // Only a token is required; for example {"token":"t"} gives an entry with expires 0 and
        // status 0.
        return token == null ? null : new TokenEntry(token, expires, userId, status, config);
    }

    final void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        CommonUtils.writeNamedString(writer, "token", token);
        writer.name("expires").value(expires);
        CommonUtils.writeNamedString(writer, "userId", userId);
        writer.name("status").value(status);
        CommonUtils.writeNamedString(writer, "config", config);
        writer.endObject();
    }
}
