/*
 * Holds the transport constants as non-final static ints, which are not inlined and are set only
 * when the class initializes. Calling init triggers that initialization.
 */
package com.dalvolin.a.cellular;

/**
 * Transport types that NetworkRequester.register takes, 1 to 5 in the order of its table.
 */
final class TransportType {

    static int TYPE_CELLULAR = 1;
    static int TYPE_WIFI = 2;
    static int TYPE_BLUETOOTH = 3;
    static int TYPE_ETHERNET = 4;
    static int TYPE_VPN = 5;

    private TransportType() {
    }

    /**
     * Loads the class, so the table in TransportTypeMap reads set fields.
     */
    static void init() {
    }
}
