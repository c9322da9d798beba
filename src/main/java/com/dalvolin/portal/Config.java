package com.dalvolin.portal;

/**
 * Passed along with a node-list download; it declares no member.
 */
public interface Config {
}
