/*
 * Immutable value that holds one policy: a level, a maximum rate and a duration. Two policies are
 * equal when all three fields match. DEFAULT serves as the ready-made policy for several built-in
 * region entries, and toString hands formatting to QosHelper.
 */
package com.dalvolin.qos;

/**
 * 包含策略数据的容器类
 *
 */
public final class QosPolicy {

    public final static QosPolicy DEFAULT = new QosPolicy(0, 600, 0);

    /**
     * 拨测标志
     */
    public final int qosLevel;

    /**
     * 最大比特率
     */
    public final int maxRate;

    /**
     * 需要加速的时间长度
     */
    public final int duration;

    /**
     * 构建器
     *
     * @param qosLevel 拨测标志
     * @param maxRate  最大比特率
     * @param duration 需要加速的时间长度
     */
    public QosPolicy(int qosLevel, int maxRate, int duration) {
        this.qosLevel = qosLevel;
        this.maxRate = maxRate;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (other instanceof QosPolicy) {
            QosPolicy p = (QosPolicy) other;
            // Comparison is field by field, so new QosPolicy(0, 600, 0) equals DEFAULT even though
            // it is a different instance.
            return qosLevel == p.qosLevel
                    && maxRate == p.maxRate
                    && duration == p.duration;
        }
        return false;
    }

    @Override
    public final String toString() {
        return QosHelper.formatQosParam(this);
    }

}
