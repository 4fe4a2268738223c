/*
 * Builds and caches TLS settings that rely on the platform's default trust store; the socket
 * factory and trust manager are returned together in SSLParams.
 */
package com.zensavia.sdk.utils;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Https配置：使用系统默认的证书校验
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    private static SSLParams sslParams;

    public static SSLParams getSslSocketFactory() {
        if (sslParams == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system default certificates; the
                // first X509TrustManager found is used for both the context and the returned
                // params.
                factory.init((KeyStore) null);
                X509TrustManager trustManager = null;
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                SSLParams params = new SSLParams();
                params.trustManager = trustManager;
                params.sSLSocketFactory = sslContext.getSocketFactory();
                sslParams = params;
            } catch (Exception e) {
                // Any setup failure is rethrown unchecked and nothing is cached, so the next call
                // tries again.
                throw new IllegalStateException(e);
            }
        }
        return sslParams;
    }
}
