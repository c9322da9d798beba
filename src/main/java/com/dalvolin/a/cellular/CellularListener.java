package com.dalvolin.a.cellular;

/**
 * Receives a CellularConfig through onConfig.
 */
public interface CellularListener {
    void onConfig(CellularConfig cfg);
}
