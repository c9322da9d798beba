/*
 * Holds a three-character flag string and exposes it as two booleans and a char. It writes itself
 * as the JSON object {"config": "..."}, and a lenient parser reads that form back. The private
 * constructor decodes a string, and the public one encodes flags into the same string form. equals
 * compares both the decoded parts and the raw string.
 */
package com.dalvolin.auth;

import android.util.JsonReader;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.JsonSerializable;

import java.io.IOException;
import java.io.StringReader;

/**
 * 配置标志位，由三个字符组成
 */
public final class ConfigFlags implements JsonSerializable {

    /**
     * JSON key that writeTo writes and parse looks for.
     */
    private static final String FLAG_JSON_CONFIG = "config";

    public final boolean first;
    private boolean second;
    public final char third;

    public final String config;

    /**
     * Rejects null or any length other than 3. Any first or second char other than '0' counts as
     * true, so "x0b" gives first=true, second=false and third='b', while config keeps "x0b" as
     * given.
     */
    private ConfigFlags(String config) {
        if (config == null || config.length() != 3) {
            throw new IllegalArgumentException("Invalid argument, length must be 3");
        }
        this.config = config;
        this.first = '0' != config.charAt(0);
        this.second = '0' != config.charAt(1);
        this.third = config.charAt(2);
    }

    public ConfigFlags(boolean first, boolean second, char third) {
        this.first = first;
        this.second = second;
        this.third = third;
        // Always builds a three-char string: (true, false, 'b') gives "10b", which parse decodes
        // back to equal flags.
        this.config = String.format("%c%c%c", first ? '1' : '0', second ? '1' : '0', third);
    }

    @Override
    public String toString() {
        return this.config == null ? "(null)" : this.config;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof ConfigFlags)) {
            return false;
        }
        ConfigFlags other = (ConfigFlags)o;
        // Because config is compared too, objects with the same decoded flags but different raw
        // strings, such as "x0b" and "10b", are not equal.
        return this.first == other.first &&
                this.second == other.second &&
                this.third == other.third &&
                CommonUtils.objectsEqual(this.config, other.config);
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        CommonUtils.writeNamedString(writer, FLAG_JSON_CONFIG, this.config);
        writer.endObject();
    }

    public static ConfigFlags parse(String text) throws IOException {
        // Text shorter than two characters cannot hold a JSON object, so it fails early. Otherwise
        // the result is the first "config" entry whose value has exactly 3 characters.
        if (text.length() < 2) {
            throw new IOException("Invalid json");
        }
        JsonReader reader = new JsonReader(new StringReader(text));
        try {
            // 放宽条件：当 JSON 字符串比较畸形时，也接受之
            reader.setLenient(true);
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (FLAG_JSON_CONFIG.equals(name)) {
                    String config = reader.nextString();
                    try {
                        return new ConfigFlags(config);
                    } catch (RuntimeException ignore) {
                        // 无效的配置值，继续查找
                    }
                } else {
                    reader.skipValue();
                }
            }
            // Reached only when no entry produced flags, so the method ends by throwing after the
            // reader is closed.
            reader.endObject();
        } catch (RuntimeException ignore) {
            // Runtime errors from the reader, such as an object where a string was expected,
            // become an IOException with no message. I/O errors from the reader propagate
            // unchanged.
            throw new IOException();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        throw new IOException("No config data found");
    }

}
