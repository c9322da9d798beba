/*
 * Contract for objects that write themselves into a given JsonWriter. AuthManager's POST bodies
 * use this type.
 */
package com.dalvolin.core;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * 可以把自己写成JSON的对象
 */
public interface JsonSerializable {

	void writeTo(JsonWriter writer) throws IOException;
}
