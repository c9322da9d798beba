/*
 * Callback contract that receives a group of pairs in one call.
 */
package com.dalvolin.qos;

public interface BatchListener {

    void onBatch(Iterable pairs);

}
