/*
 * A value type for one node: an id, an IP string and a bit mask of ISPs. It has equality and
 * hashing over all three fields. It also turns a mask into the comma-separated ISP codes that the
 * JSON writer and the stats logging use.
 */
package com.dalvolin.portal;

import com.dalvolin.core.CommonUtils;

/**
 * 表示一个加速节点的数据结构
 */
public final class AccelNode {

    public final int id;
    public final String ip;
    public final int ispMask;

    private AccelNode(int id, String ip, int ispMask) {
        this.id = id;
        this.ip = ip;
        this.ispMask = ispMask;
    }

    /**
     * Returns null for a null or empty IP. Callers must check the result, and every node built
     * here has a non-null IP.
     */
    public static AccelNode create(int id, String ip, int ispMask) {
        if (ip == null || ip.length() == 0) {
            return null;
        }
        return new AccelNode(id, ip, ispMask);
    }

    @Override
    public final String toString() {
        // The mask prints in hex; for example, ctc plus bgp (0x02 | 0x10) shows as "12".
        return String.format("[AccelNode: %s (%x)]", ip, ispMask);
    }

    @Override
    public final boolean equals(Object another) {
        if (another == null) {
            return false;
        }
        if (another == this) {
            return true;
        }
        if (another instanceof AccelNode) {
            AccelNode other = (AccelNode) another;
            return this.id == other.id &&
                    this.ispMask == other.ispMask &&
                    CommonUtils.objectsEqual(this.ip, other.ip);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Calling `ip.hashCode()` cannot fail, since `create` never builds a node with a null IP.
        // Nodes that are equal share id, mask and IP, so they hash alike.
        return this.id ^ this.ispMask ^ this.ip.hashCode();
    }

    /**
     * Lists codes in `Isp` declaration order and ignores bits that belong to no constant. For
     * example, 0x0A gives "ctc,cmcc", 0x12 gives "ctc,bgp", and 0 gives "".
     */
    public static String ispMaskToString(int mask) {
        if (mask == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(128);
        for (Isp isp : Isp.getAll()) {
            if ((isp.mask & mask) != 0) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(isp.code);
            }
        }
        return sb.toString();
    }

}
