/*
 * String helpers: null-or-empty tests, two equality checks and a comma-separated encoding that
 * joinTo writes and splitFrom reads back. joinTo puts a backslash before each comma or backslash
 * inside an item, and splitFrom removes that escape. Both sides drop empty items, so a round trip
 * loses null and empty elements. IOExceptions from the Writer or Reader escape unchecked through
 * @SneakyThrows.
 */
package com.dalvolin.core.util;

import lombok.SneakyThrows;

import java.io.Reader;
import java.io.Writer;
import java.util.List;

public final class StringUtils {

    /**
     * 空字符串
     */
    public static String EMPTY = "";

    /**
     * 判断一个CharSquence是否包含有效的字符
     * <p>null，"" 都是无效的字符串</p>
     * @param sq 待判断的CharSequence
     * @return true: sq为null或"" / false: sq包含有效的字符
     */
    public static boolean isEmpty(CharSequence sq) {
        return sq == null || sq.length() == 0;
    }

    /**
     * 判断是否相等
     * <p>与{@link #isEqual(String, String)}不同，这里null与""不相等</p>
     * @param s1 字符串1，可以为null
     * @param s2 字符串2，可以为null
     * @return true：相等（含都为null） / false:不等
     */
    public static boolean isEqual(CharSequence s1, CharSequence s2) {
        // Equality uses the runtime type's equals, so a String and a StringBuilder holding the
        // same characters compare unequal.
        return s1 == s2
                || (s1 != null && s2 != null && s1.equals(s2));
    }

    /**
     * 判断是否相等
     * <p>null == ""</p>
     * @param s1 字符串1，可以为null
     * @param s2 字符串2，可以为null
     * @return true：相等（含都为null或空） / false:不等
     */
    public static boolean isEqual(String s1, String s2) {
        if (s1 == s2) {
            return true;
        }
        // Both null and "" count as empty, so isEqual(null, "") is true. This overload is chosen
        // only when both arguments are typed String.
        boolean empty1 = isEmpty(s1);
        boolean empty2 = isEmpty(s2);
        if (empty1) {
            return empty2;
        }
        if (empty2) {
            return false;
        }
        return s1.equals(s2);
    }

    /**
     * 把一个集合中的元素，用逗号拼起来
     * <p>字符数据中的逗号和转义符，会自动转义</p>
     * <p>null会被跳过，不参与拼接</p>
     * @param out {@link java.io.Writer}对象，用于接收拼接结果字符串
     * @param collection 元素的集合
     */
    @SneakyThrows
    public static void joinTo(Writer out, Iterable<?> collection) {
        boolean first = true;
        for (Object obj : collection) {
            if (obj != null) {
                String text = obj.toString();
                // Empty texts are skipped without a separator, so ["a", "", "b"] produces "a,b".
                if (!isEmpty(text)) {
                    if (first) {
                        first = false;
                    } else {
                        out.append(',');
                    }
                    for (int i = 0; i < text.length(); ++i) {
                        char ch = text.charAt(i);
                        // Example: the item x,y is written as x\,y so that splitFrom does not
                        // split it.
                        if (ch == ',' || ch == '\\') {
                            out.append('\\');
                        }
                        out.append(ch);
                    }
                }
            }
        }
    }

    /**
     * 从文本中，分割出子字符串，放入`out`
     * <p>参考{@link #joinTo(Writer, Iterable)}，这是后者的逆操作</p>
     * @param in 输入文本
     * @param out 子字符串收集容器
     * @return 子字符串的数量，为非负整数，有可能是0，表示没有子字符串
     * @see #joinTo(Writer, Iterable)
     */
    @SneakyThrows
    public static int splitFrom(Reader in, List<CharSequence> out) {
        // The return value counts only items added by this call; anything already in out is left
        // in place.
        final int count0 = out.size();
        StringBuilder sb = new StringBuilder(32);
        int ch;
        while ((ch = in.read()) >= 0) {
            // Only \\ and \, are unescaped. A backslash before any other character is kept with
            // it, and a lone trailing backslash is kept as text.
            if (ch == '\\') {
                int ch1 = in.read();
                if (ch1 < 0) {
                    sb.append((char)ch);
                    break;
                }
                if (ch1 != '\\' && ch1 != ',') {
                    sb.append('\\');
                }
                sb.append((char)ch1);
            } else if (ch == ',') {
                // Consecutive or leading commas add no empty items, so ",,a" yields one item.
                if (sb.length() > 0) {
                    out.add(sb.toString());
                    sb.delete(0, sb.length());
                }
            } else {
                sb.append((char)ch);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.size() - count0;
    }

}
