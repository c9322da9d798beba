/*
 * Base class for data that carries a string tag and can write itself to a stream. Subclasses
 * supply the serialized form and a type name. Equality here uses only the tag and that type name,
 * so two instances with different payloads but the same tag and type are equal.
 */
package com.dalvolin.portal;

import com.dalvolin.core.CommonUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 一个可以写入输出流的抽象类，并且有标签tag.
 */
public abstract class TaggedData {

    private String tag;

    public TaggedData(String tag) {
        this.tag = tag;
    }

    public abstract void writeTo(OutputStream os) throws IOException;

    public abstract String getTypeName();

    public final String getTag() {
        return tag;
    }

    public final void clearTag() {
        // A cleared tag becomes empty, not null, so compareTags still ranks it above null tags.
        this.tag = "";
    }

    /**
     * 比较两个标签：null 小于非 null，较短的标签较小，长度相同时按字典序比较
     */
    public static int compareTags(TaggedData lhs, TaggedData rhs) {
        // A null object counts the same as a null tag.
        String left = lhs == null ? null : lhs.tag;
        String right = rhs == null ? null : rhs.tag;
        int result;
        if (left == null) {
            if (right == null) {
                result = 0;
            } else {
                result = -1;
            }
        } else {
            if (right == null) {
                result = 1;
            } else {
                int lLen = left.length();
                int rLen = right.length();
                // Length is compared before content, so "b" sorts before "ab", and "ab" sorts
                // before "ac".
                if (lLen < rLen) {
                    result = -1;
                } else if (lLen > rLen) {
                    result = 1;
                } else {
                    result = left.compareTo(right);
                }
            }
        }
        return result;
    }

    public final boolean sameTagAs(TaggedData other) {
        return other != null && CommonUtils.objectsEqual(this.tag, other.tag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof TaggedData)) {
            return false;
        }
        TaggedData that = (TaggedData) o;

        return CommonUtils.objectsEqual(this.tag, that.tag) &&
                CommonUtils.objectsEqual(this.getTypeName(), that.getTypeName());
    }

}
