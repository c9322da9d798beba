/*
 * Builds SSL socket factories from optional CA certificate streams and an optional BKS client
 * keystore. It also gives static entry points for GET and POST through RequestExecutor, for
 * IPv4-literal host checks, and for starting carrier lookups and storing a RegionIsp. When CA
 * streams are given they are wrapped in CompositeTrustManager, so the system store is tried first.
 * Without usable CA streams only the system trust manager is installed.
 */
package com.dalvolin.a.netrequest;

import com.dalvolin.core.CommonUtils;
import com.dalvolin.portal.RegionIsp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 访问HTTPS服务的底层封装。
 */
public class SslHelper {

    /**
     * 存储的运营商信息
     */
    private static volatile RegionIsp regionIsp = null;

    /**
     * 指示给定HOST名称是否为IP字面量。
     *
     * @param hostname 主机名称。如是IP字面量，则应是以点分十进制表示的IPV4地址。
     * @return true表示是IP字面量，否则为false
     */
    public boolean isIpHost(String hostname) {
        // Null and empty names are not IP literals. Any other name counts only if parseIpv4
        // accepts it, so IPv6 literals and host names return false.
        if (hostname == null || hostname.length() == 0) {
            return false;
        }
        return IpUtils.parseIpv4(hostname) != null;
    }

    SslHelper() {
    }

    //------------------------------------------------------------------------------------------------------------
    //  SSL

    public static boolean get(List urlStrings, ResponseHandler handler, String hostname) {
        // GET passes null where post passes its content.
        return RequestExecutor.execute(urlStrings, handler, hostname, HttpMethod.GET, null);
    }

    public static boolean post(List urlStrings, ResponseHandler handler, String hostname, byte[] content) {
        return RequestExecutor.execute(urlStrings, handler, hostname, HttpMethod.POST, content);
    }

    public static SslFactory createSslFactory(InputStream[] caCertificateList, InputStream keyChain, String keyChainPassword)
            throws NetworkPermissionException {
        // Any exception raised while building the context is replaced by a
        // NetworkPermissionException that does not carry the original.
        try {
            // Both loaders catch their own errors and return null. An unreadable CA stream
            // therefore falls back to system-only trust here, and a bad keystore leaves
            // keyManagers null instead of failing the call.
            TrustManager[] trustManagers = loadTrustManagers(caCertificateList);
            KeyManager[] keyManagers = loadKeyManagers(keyChain, keyChainPassword);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager x509TrustManager;
            if (trustManagers != null) {
                // Only the first X509TrustManager of the custom set is kept. CompositeTrustManager
                // builds its own system manager and asks this one only after the system check
                // fails.
                x509TrustManager = new CompositeTrustManager(findX509TrustManager(trustManagers));
            } else {
                // 没有自定义证书时，使用系统默认的证书校验
                TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                systemFactory.init((KeyStore) null);
                x509TrustManager = findX509TrustManager(systemFactory.getTrustManagers());
            }
            sslContext.init(keyManagers,
                    new TrustManager[]{x509TrustManager},
                    null);
            return new SslFactory(sslContext.getSocketFactory(), x509TrustManager);
        } catch (Exception e) {
            throw new NetworkPermissionException();
        }
    }

    /**
     * 加载信任证书
     *
     * @param caCertificateList 证书的文件（可以同时多个）
     * @return 证书数组
     */
    private static TrustManager[] loadTrustManagers(InputStream... caCertificateList) {
        // A missing or empty list means no custom trust, and createSslFactory then uses the system
        // store.
        if (caCertificateList == null || caCertificateList.length <= 0) {
            return null;
        }
        TrustManagerFactory trustManagerFactory;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, and the certificates below are added to
            // it.
            keyStore.load(null);
            int i = 0;
            for (InputStream caCertificate : caCertificateList) {
                // Aliases are the list positions "0", "1" and so on, which gives each certificate
                // its own entry.
                String certificateAlias = Integer.toString(i++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(caCertificate));
                if (caCertificate != null) {
                    try {
                        // Each stream is closed right after its certificate is read, so callers
                        // cannot reuse it. Close errors are ignored.
                        caCertificate.close();
                    } catch (IOException e) {
                        // ignore it
                    }
                }
            }
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载客户端证书
     *
     * @param keyChain 客户端证书文件
     * @param password 密码
     * @return 证书数组
     */
    private static KeyManager[] loadKeyManagers(InputStream keyChain, String password) {
        if (keyChain == null || password == null) {
            return null;
        }
        try {
            // The client keystore must be in BKS format, and the same password both loads it and
            // unlocks its keys.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(keyChain, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    static X509TrustManager findX509TrustManager(TrustManager[] systemTrustManagers) {
        // Returns the first X509TrustManager in array order, or null when there is none.
        for (TrustManager trustManager : systemTrustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    //------------------------------------------------------------------------------------------------------------
    //  运营商查询

    public static void lookup(IspResultListener listener) {
        // The listener is adapted through CarrierResultHandler and passed to the CarrierCallback
        // overload below.
        lookup(new CarrierResultHandler(listener));
    }

    /**
     * 存储运营商信息
     *
     * @param newValue 运营商标识值
     */
    synchronized static void setRegionIsp(RegionIsp newValue) {
        SslHelper.regionIsp = newValue;
    }

    /**
     * 检索运营商信息
     *
     * @return regionIsp 运营商数值
     */
    public synchronized static RegionIsp getRegionIsp() {
        return regionIsp;
    }

    /**
     * 查询运营商
     *
     * @param callback 结果回调
     */
    public static void lookup(CarrierCallback callback) {
        // Each call creates a new IspLookupTask and submits it through executeOnExecutor, using
        // the executor from CommonUtils.getExecutor().
        new IspLookupTask(callback).executeOnExecutor(CommonUtils.getExecutor());
    }

}
