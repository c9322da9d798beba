/*
 * Parses cellular parallel config JSON into a ParallelConfig. parse(InputStream) expects the full
 * wrapper with cache_tag and content, as ParallelConfig.writeTo produces it; parse(String, byte[])
 * expects only the content object and attaches the caller's tag. Both build the config under a
 * placeholder tag and then retag it, and both return null when a keyword list ends up empty.
 */
package com.dalvolin.a.cellular;

import android.text.TextUtils;
import android.util.JsonReader;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.util.StringUtils;
import com.dalvolin.portal.DataParser;
import com.dalvolin.portal.TaggedData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class ParallelConfigParser implements DataParser {

    @Override
    public final TaggedData parse(InputStream dataStream) throws IOException {
        return parseStream(dataStream);
    }

    @Override
    public final TaggedData parse(String oldTag, byte[] dataByteArray) throws IOException {
        return parseBytes(oldTag, dataByteArray);
    }

    /**
     * 构造一个 List 对象
     *
     * @return List 对象
     */
    private static List newList() {
        return new ArrayList(32);
    }

    /**
     * 将蜂窝网络并行配置信息反序列化
     *
     * @param in 读取序列化文本的输入流
     * @return ParallelConfig 反序列化后的配置信息
     */
    private static ParallelConfig parseStream(InputStream in) throws IOException {
        String tag = null;
        ParallelConfig config = null;
        JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(in)));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("cache_tag".equals(name)) {
                    tag = reader.nextString();
                } else if ("content".equals(name)) {
                    config = parseConfig(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            CommonUtils.closeQuietly(reader);
        }
        // The tag is applied after the loop, so cache_tag may come before or after content; a
        // missing cache_tag or content yields null.
        return config != null ? ParallelConfig.withTag(tag, config) : null;
    }

    private static ParallelConfig parseConfig(JsonReader reader) throws IOException {
        List cpuKeywords = newList();
        List modelKeywords = newList();
        // A missing switch, or any value other than "1", leaves the config disabled.
        boolean enabled = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("model".equals(name)) {
                // Lowercasing here is what lets ParallelConfig.matchesAny compare against lowered
                // device text. A repeated key appends to the same list.
                parseKeywords(reader.nextString().toLowerCase(), modelKeywords);
            } else if ("cpu".equals(name)) {
                parseKeywords(reader.nextString().toLowerCase(), cpuKeywords);
            } else if ("switch".equals(name)) {
                enabled = "1".equals(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Both callers replace the placeholder tag through withTag; the result is null if either
        // list is empty.
        return ParallelConfig.create("unknown", enabled, modelKeywords, cpuKeywords);
    }

    /**
     * 将一个关键字列表字符串拆分成列表
     *
     * @param listString 关键字列表字符串
     * @param dest       接受拆分后关键字的列表
     * @return 有拆分到多少个关键字
     */
    private static int parseKeywords(String listString, List dest) {
        // An empty string adds nothing, so the list stays empty and create later returns null.
        if (TextUtils.isEmpty(listString)) {
            return 0;
        }
        Reader in = new StringReader(listString);
        try {
            return StringUtils.splitFrom(in, dest);
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    /**
     * 将字节数组反序列化为蜂窝网络并行配置信息
     *
     * @param oldTag 标签
     * @param text   包含JSON文本的字节数组
     * @return ParallelConfig 反序列化后的配置信息
     */
    private static ParallelConfig parseBytes(String oldTag, final byte[] text) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(text)));
        try {
            // Unlike parseStream, this expects the content object itself at the top level, with no
            // cache_tag wrapper.
            return ParallelConfig.withTag(oldTag, parseConfig(reader));
        } finally {
            CommonUtils.closeQuietly(reader);
        }
    }
}
