/*
 * Immutable pair of the device phone number and its private IP, as built by
 * QosHelper.parsePhoneNumber; either field may be null.
 */
package com.dalvolin.qos;

import com.dalvolin.core.CommonUtils;

final class PhoneNumberInfo {

    /**
     * 本机号码
     */
    public final String phoneNumber;

    /**
     * 私有IP地址
     */
    public final String privateIp;

    public PhoneNumberInfo(String phoneNumber, String privateIp) {
        this.phoneNumber = phoneNumber;
        this.privateIp = privateIp;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PhoneNumberInfo)) {
            return false;
        }
        final PhoneNumberInfo that = (PhoneNumberInfo)obj;
        // Compares both fields null-tolerantly, so two instances with null numbers and equal IPs
        // are equal.
        return CommonUtils.objectsEqual(this.phoneNumber, that.phoneNumber)
                && CommonUtils.objectsEqual(this.privateIp, that.privateIp);
    }

    @Override
    public final String toString() {
        return String.format("[\"%s\",\"%s\"]", phoneNumber, privateIp);
    }

}
