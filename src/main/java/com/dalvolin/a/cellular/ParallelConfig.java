/*
 * Holds a tagged cellular parallel config: an on/off switch plus model and CPU keyword lists used
 * for case-insensitive substring matching. Instances come only from create, which refuses a null
 * tag or a null or empty list; withTag builds one under a new tag from the same lists. writeTo
 * emits the wrapper object that ParallelConfigParser.parse(InputStream) reads back, and toString
 * reuses it.
 */
package com.dalvolin.a.cellular;

import android.text.TextUtils;
import android.util.JsonWriter;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.core.util.StringUtils;
import com.dalvolin.portal.TaggedData;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

/**
 * 蜂窝网络并行配置信息
 */
public final class ParallelConfig extends TaggedData {

    /**
     * 本地关键字：是否启动蜂窝网络并行
     */
    private final boolean enabled;

    /**
     * 本地关键字：款式关键字列表（全小写）
     */
    private final List modelKeywords;

    /**
     * 本地关键字：CPU关键字列表（全小写）
     */
    private final List cpuKeywords;

    /**
     * 构造函数
     *
     * @param tag           标签
     * @param enabled       是否启动蜂窝网络并行
     * @param modelKeywords 款式关键字列表
     * @param cpuKeywords   CPU关键字列表
     */
    private ParallelConfig(String tag, boolean enabled, List modelKeywords, List cpuKeywords) {
        super(tag);
        this.enabled = enabled;
        this.cpuKeywords = cpuKeywords;
        this.modelKeywords = modelKeywords;
    }

    public static ParallelConfig create(String tag, boolean enabled, List modelKeywords, List cpuKeywords) {
        // Returns null rather than throwing, so callers such as the parser must treat null as
        // having no usable config.
        if (tag == null || modelKeywords == null || cpuKeywords == null || modelKeywords.isEmpty() || cpuKeywords.isEmpty()) {
            return null;
        }
        return new ParallelConfig(tag, enabled, modelKeywords, cpuKeywords);
    }

    static ParallelConfig withTag(String newTag, ParallelConfig original) {
        // The new instance shares the same list objects, and a null original gives null.
        return original != null ? ParallelConfig.create(newTag, original.enabled, original.modelKeywords, original.cpuKeywords) : null;
    }

    @Override
    public final String getTypeName() {
        return "ParallelConfig";
    }

    /**
     * 序列化本对象
     *
     * @param out 要序列化到的目标
     */
    @Override
    public final void writeTo(OutputStream out) throws IOException {
        // The writer is buffered, so output reaches out only once it is flushed or closed in the
        // finally block.
        JsonWriter writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(out)));
        try {
            writer.beginObject();
            // These key names must match the ones ParallelConfigParser looks for. switch is
            // written as "1" or "0" because the parser enables the config only on "1".
            CommonUtils.writeNamedString(writer, "cache_tag", getTag());
            writer.name("content");
            {
                writer.beginObject();
                CommonUtils.writeNamedString(writer, "switch", enabled ? "1" : "0");
                CommonUtils.writeNamedString(writer, "model", joinKeywords(modelKeywords));
                CommonUtils.writeNamedString(writer, "cpu", joinKeywords(cpuKeywords));
                writer.endObject();
            }
            writer.endObject();
        } catch (RuntimeException e) {
            throw new IOException();
        } finally {
            CommonUtils.closeQuietly(writer);
        }
    }

    private static String joinKeywords(List keywords) {
        // The buffer starts at 32 chars per keyword; for example, 3 keywords start at 96 chars.
        StringWriter writer = new StringWriter(keywords.size() << 5);
        try {
            StringUtils.joinTo(writer, keywords);
            return writer.toString();
        } finally {
            CommonUtils.closeQuietly(writer);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean matchesCpu(String cpu) {
        return matchesAny(cpuKeywords, cpu);
    }

    public final boolean matchesModel(String model) {
        return matchesAny(modelKeywords, model);
    }

    private static boolean matchesAny(List keywords, String text) {
        if (keywords == null || TextUtils.isEmpty(text)) {
            return false;
        }
        // Only the text is lowered here, so a keyword matches only if it is already lowercase, as
        // the parser stores it. For example, "snap" matches the CPU text "Snapdragon" once that
        // text is lowered.
        String textLowered = text.toLowerCase();
        Iterator it = keywords.iterator();
        while (it.hasNext()) {
            if (textLowered.contains((String) it.next())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            writeTo(out);
            // new String uses the platform default charset, as does the OutputStreamWriter in
            // writeTo.
            return new String(out.toByteArray());
        } catch (IOException e) {
            // When serialization fails, this fallback shows only the switch and the list sizes,
            // e.g. [enable=true, cpu=2, model=3].
            return String.format("[enable=%b, cpu=%d, model=%d]",
                    this.enabled,
                    this.cpuKeywords == null ? 0 : this.cpuKeywords.size(),
                    this.modelKeywords == null ? 0 : this.modelKeywords.size()
            );
        }
    }

}
