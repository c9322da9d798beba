/*
 * Links a JSON field name to the integer key that toPairs emits for its value.
 */
package com.dalvolin.portal;

/**
 * 记录Json的字段名与其对应映射Key
 */
public final class FieldSpec {
    public final String name;
    public final int key;

    public FieldSpec(String name, int key) {
        this.name = name;
        this.key = key;
    }
}
