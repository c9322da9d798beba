/*
 * Builds http URLs for the configured server endpoint and chooses the host either by DNS lookup or
 * from a node selector. A resolved or selected IP is cached in cachedIp and reused by later
 * DNS-mode calls. buildUrl is synchronized, so only one thread at a time updates that cache.
 */
package com.dalvolin.report;

import android.text.TextUtils;

import com.dalvolin.core.DalvolinLog;
import com.dalvolin.portal.Endpoint;
import com.dalvolin.portal.Identified;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

final class NodeUrlBuilder {
    private Identified nodeSelector;
    private Endpoint server;
    private String cachedIp;

    public NodeUrlBuilder(final Identified nodeSelector, final Endpoint server) {
        this.nodeSelector = nodeSelector;
        this.server = server;
    }

    public final synchronized URL buildUrl(String path, boolean dns) throws IOException {
        String host;
        if (dns) {
            // 使用DNS解析（或已缓存的IP）构建Url
            host = resolveHost();
        } else {
            host = this.server.host;
            // Without DNS, a configured host name is used as it is, and only a null host falls
            // back to the selector.
            if (host == null) {
                // 未配置主机名时使用智能选择的节点IP
                host = selectSmartIp();
            }
        }
        if (path == null) {
            path = "";
        }
        return new URL("http", host, server.port, path);
    }

    private String selectSmartIp() throws IOException {
        String ip = null;
        if (this.nodeSelector != null) {
            ip = this.nodeSelector.selectNodeIp();
            // Stored even when null, so a failed selection clears any IP cached earlier.
            this.cachedIp = ip;
            if (ip != null) {
                DalvolinLog.debug("DalvolinMessage", "Smart select nodes ip: " + ip);
            }
        }
        if (ip == null) {
            DalvolinLog.debug("DalvolinMessage", "Smart select failed");
            throw new IOException("Smart select failed");
        }
        return ip;
    }

    private String resolveHost() throws IOException {
        if (this.cachedIp != null) {
            return this.cachedIp;
        }
        if (!TextUtils.isEmpty(this.server.host)) {
            try {
                InetAddress[] addressList = InetAddress.getAllByName(this.server.host);
                // One address is picked as the current time modulo the count. For example, with 3
                // addresses and a clock reading of 10 ms, the index is 10 % 3 = 1.
                if (addressList != null && addressList.length > 0) {
                    // 按当前时间随机挑选一个解析结果
                    int index = (int) (Math.abs(System.currentTimeMillis()) % addressList.length);
                    this.cachedIp = addressList[index].getHostAddress();
                    return this.cachedIp;
                }
                throw new UnknownHostException("Unknown host: " + this.server.host);
            } catch (RuntimeException e) {
                // Runtime failures become IOException, while an UnknownHostException from the
                // lookup passes through unchanged.
                throw new IOException("DNS failed");
            }
        }
        return selectSmartIp();
    }

}
