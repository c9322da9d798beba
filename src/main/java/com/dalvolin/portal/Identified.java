package com.dalvolin.portal;

/**
 * 实现此接口，必须提供ID号
 */
public interface Identified {

    String getId();
}
