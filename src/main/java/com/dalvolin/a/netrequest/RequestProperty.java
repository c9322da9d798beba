package com.dalvolin.a.netrequest;

/**
 * 请求HTTP头中属性字段
 */
public final class RequestProperty {

    /**
     * 字段名
     */
    public final String field;

    /**
     * 要修改为的值
     */
    public final String newValue;

    /**
     * 构造函数
     *
     * @param field    字段名
     * @param newValue 要修改为的值
     */
    public RequestProperty(String field, String newValue) {
        // There is no null check: a null field or value is stored as is and prints as "null" in
        // toString.
        this.field = field;
        this.newValue = newValue;
    }

    /**
     * 重载 toString(), 用于调试
     *
     * @return 本对象的字符串表示
     */
    @Override
    public final String toString() {
        // 512 is only the initial capacity; longer values just grow the builder.
        StringBuilder sb = new StringBuilder(512);
        sb.append("RequestProperty [field=");
        sb.append(this.field);
        sb.append(", newValue=");
        sb.append(this.newValue);
        sb.append(']');
        return sb.toString();
    }

}
