/*
 * Transport protocols, each carrying its upper-case name as a string.
 */
package com.dalvolin.qos;

public enum Protocol {

    TCP("TCP"),

    UDP("UDP");

    public final String name;

    Protocol(String name) {
        this.name = name;
    }
}
