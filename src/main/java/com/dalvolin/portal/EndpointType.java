/*
 * Integer endpoint selectors; PortalLoader maps PRIMARY to the portal host and any other value to
 * uat.
 */
package com.dalvolin.portal;

/**
 * 加载器类型：主和备
 */
public final class EndpointType {
    /** 主地址 */
    public static final int PRIMARY = 1;
    /** 备用地址 */
    public static final int BACKUP = 2;

    protected EndpointType() { /* not called */ }
}
