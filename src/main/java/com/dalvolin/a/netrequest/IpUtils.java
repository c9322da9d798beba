/*
 * Converts IPv4 addresses between four-byte arrays and dotted-decimal strings; malformed input
 * gives an empty string from formatIpv4 and null from parseIpv4 instead of an exception.
 */
package com.dalvolin.a.netrequest;

/**
 * IP地址相关的实用工具类。
 */
public final class IpUtils {

    /**
     * 出现于点分十进制IPV4地址的点分隔符
     */
    private static final int DOT_DELIMITER = '.';

    /**
     * 把字节序的4节IP地址转为点分十进制。
     *
     * @param fourBytesIp 字节序的4节IP地址
     * @return 对应的点分十进制IP地址(字符串)
     */
    public static String formatIpv4(byte[] fourBytesIp) {
        if (fourBytesIp == null || fourBytesIp.length != 4) {
            return "";
        }
        // Masking with 0xFF undoes Java's signed bytes, so the byte -64 prints as 192.
        int ip0 = fourBytesIp[0] & 0xFF;
        int ip1 = fourBytesIp[1] & 0xFF;
        int ip2 = fourBytesIp[2] & 0xFF;
        int ip3 = fourBytesIp[3] & 0xFF;
        return String.format("%d.%d.%d.%d", ip0, ip1, ip2, ip3);
    }

    /**
     * 解析IP地址的点分十进制字符串.
     * <p>
     * 代码简单地假设:
     * 合法的IP地址, 至少比"0.0.0.0"长, 此性质依赖于合法输入永远不为null且前部不出现空格.
     * </p>
     */
    public static byte[] parseIpv4(final String ipString) {
        if (ipString == null || ipString.length() < 7) {
            return null;
        }
        byte[] result = new byte[4];
        int octet = -1; // 当前段(业务相关的)的 BYTE 值, -1 表示刚开始, 尚未累计
        int octetIndex = 0; // 当前段的索引(业务无关的), 取值为 0, 1, 2, 3
        final int length = ipString.length();
        // The loop also stops after a fourth dot, so "1.2.3.4.5" ends with octetIndex 4 and is
        // rejected below.
        for (int i = 0; i < length && octetIndex < 4; ) {
            int c = ipString.charAt(i++);
            if (c == DOT_DELIMITER) {
                if (octet == -1) {
                    return null;
                }
                result[octetIndex++] = (byte) octet;
                octet = -1;
            } else if (c >= '0' && c <= '9') {
                int delta = c - '0';
                if (octet == -1) {
                    octet = delta;
                } else {
                    octet = octet * 10 + delta;
                }
                // Checking after every digit stops the value as soon as it passes 255, so "256"
                // fails here, while leading zeros still parse and "01" becomes 1.
                if (octet > 255) {
                    return null;
                }
            } else {
                return null;
            }
        }
        if (octetIndex != 3 || octet == -1) {
            return null;
        }
        result[3] = (byte) octet;
        return result;
    }

}
