/*
 * Value object for one port rule keyed by uid, process name and protocol. The constructor takes
 * foreign and port-range arguments but stores false and null for them. Because of that, equals,
 * hashCode and toString can only differ between instances on uid, process name and protocol.
 */
package com.dalvolin.portal;

import com.dalvolin.core.CommonUtils;

/**
 * 单个端口规则
 */
public final class PortRule {

    /**
     * 进程 uid 号
     */
    public final int uid;

    /**
     * 进程名字
     */
    public final String processName;

    /**
     * 协议号
     */
    public final int protocol;

    /**
     * 是否为外向转发
     */
    public final boolean foreign;

    /**
     * 限定端口范围
     */
    public final String whitePorts;

    /**
     * 排除端口范围
     */
    public final String blackPorts;

    public PortRule(int uid, String processName, int protocol, boolean foreign, String whiteRange,
            String blackRange) {
        this.uid = uid;
        this.processName = processName;
        this.protocol = protocol;
        // 不启用 foreign, whiteRange， blackRange 这些限制
        this.foreign = false;
        this.whitePorts = null;
        this.blackPorts = null;
    }

    @Override
    public final String toString() {
        String fmt = "[%s (uid=%d), protocol=%d, foreign=%b, white-ports='%s', black-ports='%s']";
        return String.format(fmt, this.processName, this.uid, this.protocol, this.foreign,
                this.whitePorts, this.blackPorts);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof PortRule)) {
            return false;
        }
        PortRule that = (PortRule) o;
        // Compares the same fields that hashCode mixes in, so equal rules get equal hashes.
        return this.uid == that.uid &&
                this.protocol == that.protocol &&
                this.foreign == that.foreign &&
                CommonUtils.objectsEqual(this.processName, that.processName) &&
                CommonUtils.objectsEqual(this.whitePorts, that.whitePorts) &&
                CommonUtils.objectsEqual(this.blackPorts, that.blackPorts);
    }

    @Override
    public int hashCode() {
        // For example, uid 10001 and protocol 6 start at 10001 ^ 6 = 10007, and each non-null
        // string's hash is then XORed in. Bit 30 is set only when foreign is true.
        int result = this.uid ^ this.protocol;
        if (this.foreign) {
            result |= 0x40000000;
        }
        if (this.processName != null) {
            result ^= this.processName.hashCode();
        }
        if (this.whitePorts != null) {
            result ^= this.whitePorts.hashCode();
        }
        if (this.blackPorts != null) {
            result ^= this.blackPorts.hashCode();
        }
        return result;
    }
}
