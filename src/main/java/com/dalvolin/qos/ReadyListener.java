/*
 * Called once region data has been stored after a refresh.
 */
package com.dalvolin.qos;

public interface ReadyListener {

    void onReady();

}
