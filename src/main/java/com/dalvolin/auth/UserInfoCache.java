/*
 * Keeps one TokenEntry per user in a map guarded by this instance, with code to persist it as JSON
 * of the form list of user/data objects, XORed with a fixed repeating key. putToken turns a
 * relative expiry in seconds into absolute milliseconds, getToken turns it back into remaining
 * seconds and evicts entries within a minute of expiring, and removeToken drops entries by token
 * value. Each change calls saveCache, but because the constructor discards the file, loading
 * yields nothing and saving returns at once, so the cache lives only in memory.
 */
package com.dalvolin.auth;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.FileWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class UserInfoCache {

    /**
     * Maps user string to TokenEntry; null stands for empty, both before the first put and when
     * nothing was loaded.
     */
    private Map entries;
    private final FileWrapper provider;

    private static void xorEncode(byte[] data) {
        xorRange(data, 0, data.length);
    }

    /**
     * The key is a big-endian short, the bytes of one string, a single byte and the bytes of
     * another, trimmed to what was written. Byte i of data is XORed with key[i % keyLength], so
     * running this twice over the same bytes restores them.
     */
    private static void xorRange(byte[] data, int offset, int range) {
        ByteBuffer bb = ByteBuffer.allocate(64);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putShort((short) 2016);
        bb.put("KEY_PART_A".getBytes());
        bb.put((byte) 8);
        bb.put("KEY_PART_B".getBytes());
        byte[] key = Arrays.copyOf(bb.array(), bb.position());
        final int keyLength = key.length;
        int keyPos = 0;
        for (int i = 0; i < range; ++i) {
            data[i] ^= key[keyPos++];
            if (keyPos == keyLength) {
                keyPos = 0;
            }
        }
    }

    /**
     * Objects with an empty or missing user, or no parsed data, are dropped; unknown fields are
     * skipped, and a repeated user keeps its last entry. A read error or an empty result both give
     * null, matching the null-means-empty rule for entries.
     */
    private static Map readEntries(JsonReader r) {
        Map entries = new HashMap(4);
        try {
            r.beginArray();
            while (r.hasNext()) {
                r.beginObject();
                String user = null;
                TokenEntry token = null;
                while (r.hasNext()) {
                    String name = r.nextName();
                    if ("user".equals(name)) {
                        user = r.nextString();
                    } else if ("data".equals(name)) {
                        token = TokenEntry.readFrom(r);
                    } else {
                        r.skipValue();
                    }
                }
                r.endObject();
                if (!TextUtils.isEmpty(user) && token != null) {
                    entries.put(user, token);
                }
            }
            r.endArray();
        } catch (IOException e) {
            return null;
        }
        return entries.isEmpty() ? null : entries;
    }

    /**
     * 从字节数组解析得到一个 Map
     *
     * @param data
     * @return 成功返回 Map， 失败返回 null
     */
    private static Map parseCache(byte[] data) {
        // Only the first list field is read; other top-level fields are skipped, and input with no
        // list gives null. JsonReader throws IllegalStateException on unexpected tokens, which the
        // RuntimeException catch covers.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        JsonReader r = new JsonReader(new InputStreamReader(bais));
        try {
            r.beginObject();
            while (r.hasNext()) {
                String name = r.nextName();
                if ("list".equals(name)) {
                    return readEntries(r);
                }
                r.skipValue();
            }
            r.endObject();
        } catch (IOException | RuntimeException e) {
            // Unreadable content counts as no cache
        } finally {
            CommonUtils.closeQuietly(r);
        }
        return null;
    }

    private static Map loadCache(FileWrapper fileWrapper) {
        if (fileWrapper == null || !fileWrapper.isRegularFile()) {
            return null;
        }
        // A single read fills at most this 1024-byte buffer; an empty file reads -1, so the XOR
        // loop does nothing.
        final byte[] data = new byte[1024];
        int dataLen;
        {
            InputStream is = null;
            try {
                is = fileWrapper.openInput();
                dataLen = is.read(data);
            } catch (IOException e) {
                return null;
            } finally {
                CommonUtils.closeQuietly(is);
            }
        }
        xorRange(data, 0, dataLen);
        Map ret = parseCache(data);
        // A file that cannot be parsed is deleted.
        if (ret == null) {
            fileWrapper.deleteFile();
        }
        return ret;
    }

    private static void saveCache(FileWrapper fileWrapper, Map entries) {
        if (fileWrapper == null) {
            return;
        }
        // An empty map deletes the file instead of writing an empty list, which readEntries would
        // read back as null anyway.
        if (entries == null || entries.isEmpty()) {
            fileWrapper.deleteFile();
            return;
        }
        try {
            StringWriter writer = new StringWriter(1024);
            JsonWriter w = new JsonWriter(writer);
            try {
                w.beginObject();
                w.name("list");
                w.beginArray();
                Set<Map.Entry> set = entries.entrySet();
                for (Map.Entry e : set) {
                    w.beginObject();
                    w.name("user").value((String) e.getKey());
                    w.name("data");
                    ((TokenEntry) e.getValue()).writeJson(w);
                    w.endObject();
                }
                w.endArray();
                w.endObject();
            } finally {
                CommonUtils.closeQuietly(w);
            }
            // The JSON is built fully in memory and XORed before anything is written, so the file
            // is only opened once the content is complete.
            byte[] data = writer.toString().getBytes();
            xorEncode(data);
            OutputStream out = fileWrapper.openOutput();
            try {
                out.write(data);
            } finally {
                CommonUtils.closeQuietly(out);
            }
        } catch (IOException e) {
            // On a write error the file is deleted rather than left holding partial content.
            fileWrapper.deleteFile();
        }
    }

    UserInfoCache(FileWrapper fileWrapper) {
        // Persistence is disabled: the given file is ignored
        fileWrapper = null;
        this.provider = fileWrapper;
        // With provider null, loadCache returns null, so entries starts null and every saveCache
        // call returns immediately.
        this.entries = loadCache(this.provider);
    }

    /**
     * Stored expires is absolute milliseconds; the returned entry carries whole seconds remaining.
     * Example: expires = now + 300000 passes the check and returns withExpiry(300); expires = now
     * + 30000 is within the 60-second margin, so the entry is removed and null returned.
     */
    final TokenEntry getToken(String user, long now) {
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        synchronized (this) {
            if (this.entries == null) {
                return null;
            }
            TokenEntry u = (TokenEntry) this.entries.get(user);
            if (u == null) {
                return null;
            }
            if (u.expires - 60 * 1000 > now) {
                return u.withExpiry((u.expires - now) / 1000);
            }
            // 这个缓存的 Token 过期了，清掉
            this.entries.remove(user);
            saveCache(this.provider, this.entries);
            return null;
        }
    }

    /**
     * A null entry removes the user and saves only if something was there; an empty user is
     * ignored either way.
     */
    public final void putToken(String user, TokenEntry newEntry) {
        if (TextUtils.isEmpty(user)) {
            return;
        }
        if (newEntry == null) {
            // 需要把之前的缓存删掉
            synchronized (this) {
                if (this.entries != null) {
                    if (this.entries.remove(user) != null) {
                        // 原本存在，删除后刷新存储
                        saveCache(this.provider, this.entries);
                    }
                }
            }
        } else {
            long now = System.currentTimeMillis();
            // Incoming expires is seconds from now. Example: 3600 becomes now + 3600000 ms, and
            // the result of withExpiry is what gets stored.
            newEntry = newEntry.withExpiry(now + newEntry.expires * 1000L);
            synchronized (this) {
                if (this.entries == null) {
                    this.entries = new HashMap(4);
                }
                this.entries.put(user, newEntry);
                saveCache(this.provider, this.entries);
            }
        }
    }

    /**
     * Matches on the stored token value, not the user key, and removes every entry holding it; the
     * store is saved only if at least one was removed.
     */
    public final void removeToken(String tokenToRemove) {
        if (TextUtils.isEmpty(tokenToRemove)) {
            return;
        }
        synchronized (this) {
            if (this.entries == null) {
                return;
            }
            boolean altered = false;
            Iterator it = this.entries.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                TokenEntry u = (TokenEntry) e.getValue();
                if (u != null && tokenToRemove.equals(u.token)) {
                    it.remove();
                    altered = true;
                }
            }
            if (altered) {
                saveCache(this.provider, this.entries);
            }
        }
    }
}
