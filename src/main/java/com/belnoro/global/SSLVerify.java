/*
 * Builds TLS helpers for HTTPS clients: a socket factory whose context uses the platform's default
 * trust managers, and a hostname verifier that passes each check to the default verifier of
 * HttpsURLConnection.
 */
package com.belnoro.global;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLVerify {
    public static SSLSocketFactory createTrustAllSocketFactory() {
        SSLSocketFactory ssf = null;
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers,
                    new SecureRandom());
            ssf = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Failures are only printed, so the method then returns null.
            e.printStackTrace();
        }
        return ssf;
    }

    public static HostnameVerifier createAllowAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // Fetches the current default on every call, so a later change to that default
                // still takes effect.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }
}
