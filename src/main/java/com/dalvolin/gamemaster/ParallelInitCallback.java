/*
 * When the config arrives, stores the requester's answer for the query (-1, null, null) in
 * ParallelManager and then applies the switch. The flag is set first so the switch sees it.
 */
package com.dalvolin.gamemaster;

import com.dalvolin.a.cellular.CellularListener;
import com.dalvolin.core.parallel.CellularRequest;

final class ParallelInitCallback implements CellularListener {

    @Override
    public final void onConfig(CellularRequest requester) {
        ParallelManager.isFreeFlowUser = requester.isEnabledFor(-1, null, null);
        ParallelManager.applySwitch();
    }
}
