/*
 * Receives the final QosResult of an open, modify or close request.
 */
package com.dalvolin.qos;

public interface ResultCallback {

    void onResult(QosResult result);

}
