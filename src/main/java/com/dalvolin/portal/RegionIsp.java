/*
 * Immutable pair of a region code and an ISP code, compared by value.
 */
package com.dalvolin.portal;

/**
 * 地区和运营商信息
 */
public final class RegionIsp {

    /**
     * 地区代码
     */
    public final int region;

    /**
     * 运营商代码
     */
    public final int isp;

    public RegionIsp(int region, int isp) {
        this.region = region;
        this.isp = isp;
    }

    @Override
    public final String toString() {
        return String.format("[region=%d, isp=%d]", this.region, this.isp);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof RegionIsp) {
            RegionIsp other = (RegionIsp)o;
            return this.region == other.region && this.isp == other.isp;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, region 11 and isp 2 give 1102. Different pairs can share a hash, as (2, 2)
        // and (1, 102) both give 202, yet equals keeps them apart.
        return this.region * 100 + this.isp;
    }

}
