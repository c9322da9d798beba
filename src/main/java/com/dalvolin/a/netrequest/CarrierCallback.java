/*
 * Receives the RegionIsp found by a carrier lookup, or null when none was found.
 */
package com.dalvolin.a.netrequest;

import com.dalvolin.portal.RegionIsp;

public interface CarrierCallback {

    void onResult(RegionIsp result);
}
