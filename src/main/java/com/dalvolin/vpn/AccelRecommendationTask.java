/*
 * Fetches the acceleration recommendation from VPNJni and stores it as this task's result.
 */
package com.dalvolin.vpn;

import com.dalvolin.core.ResultTask;

/**
 * 获取加速建议
 */
final class AccelRecommendationTask extends ResultTask {

    @Override
    public final void run() {
        setResult(VPNJni.getAccelRecommendation());
    }
}
