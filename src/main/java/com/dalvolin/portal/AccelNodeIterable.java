package com.dalvolin.portal;

/**
 * 可枚举加速结点的集合
 */
public interface AccelNodeIterable extends Iterable<AccelNode> {
}
