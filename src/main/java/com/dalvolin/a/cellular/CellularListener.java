package com.dalvolin.a.cellular;

import com.dalvolin.core.parallel.CellularRequest;

/**
 * Receives the parallel config loader once its download has finished.
 */
public interface CellularListener {
    void onConfig(CellularRequest loader);
}
