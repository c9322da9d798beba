/*
 * Fills a five-slot table with branch numbers 1 to 4, one for each TransportType constant that
 * resolves. NetworkRequester.register reads it at index transportType - 1. A constant missing at
 * run time raises NoSuchFieldError, which is caught, so its slot stays 0 and maps to the cellular
 * default; slot 0 is never set.
 */
package com.dalvolin.a.cellular;

/**
 * TransportType 到 NetworkRequester 中分支编号的映射
 */
final class TransportTypeMap {

    static final int[] transportMap;

    static {
        TransportType.init();
        transportMap = new int[5];
        try {
            int wifi = TransportType.TYPE_WIFI;
            transportMap[1] = 1;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            int bluetooth = TransportType.TYPE_BLUETOOTH;
            transportMap[2] = 2;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            int ethernet = TransportType.TYPE_ETHERNET;
            transportMap[3] = 3;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            int vpn = TransportType.TYPE_VPN;
            transportMap[4] = 4;
        } catch (NoSuchFieldError e) {
            // ignore
        }
    }

}
