package com.dalvolin.gamemaster;

import com.dalvolin.core.FileWrapper;
import com.dalvolin.a.cellular.CellularListener;
import com.dalvolin.core.parallel.CellularRequest;
import com.dalvolin.a.cellular.ParallelConfig;

final class ParallelRequest extends CellularRequest {

    /**
     * The ParallelConfig argument is not passed on. HTTP options always come from NetworkMonitor.
     */
    public ParallelRequest(FileWrapper file, ParallelConfig config, int endpoint,
                           CellularListener listener) {
        super(NetworkMonitor.getHttpOptions(), file, null, endpoint, listener);
    }

    @Override
    protected final String getRequestPath() {
        // The request goes to the "parallel" path.
        return buildPath("parallel");
    }
}
