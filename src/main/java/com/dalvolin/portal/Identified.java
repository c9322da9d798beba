/*
 * Implementers must return one chosen node IP as a string.
 */
package com.dalvolin.portal;

/**
 * 实现此接口，必须能挑选出一个加速结点IP
 */
public interface Identified {

    String selectNodeIp();
}
