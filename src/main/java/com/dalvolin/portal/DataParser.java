package com.dalvolin.portal;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从Stream与json文本中提取固话数据
 */
public interface DataParser {
    /**
     * tag is given for data whose bytes carry none; the stream form reads the tag from
     * the input.
     */
    public TaggedData parse(String tag, byte[] data) throws IOException;
    public TaggedData parse(InputStream is) throws IOException;
}
