/*
 * Validates X.509 certificate chains by handing both server and client checks to the platform's
 * default trust manager, which is looked up again on every check from a TrustManagerFactory. The
 * two boolean query methods answer true without looking at their argument. The accepted-issuer
 * list is returned as null.
 */
package com.brinevik.universalimageloader.core.download;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class miTM implements TrustManager, X509TrustManager
{
    // Certificate checks are handed to the platform's default trust store.
    private static X509TrustManager defaultTrustManager() throws CertificateException
    {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system's default trusted
            // certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures are rethrown as CertificateException, so callers of the check
            // methods see a single checked exception type.
            throw new CertificateException(e);
        }
        // Reached only when none of the factory's trust managers is an X509TrustManager.
        throw new CertificateException("No default X509TrustManager available");
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException  
    {
        defaultTrustManager().checkServerTrusted(certs, authType);
    }
    
    public void checkClientTrusted(X509Certificate[] certs,String authType) throws CertificateException 
    {
        defaultTrustManager().checkClientTrusted(certs, authType);
    }

    public boolean isClientTrusted (X509Certificate[] cert)
    {
        return true;
    }

    public boolean isServerTrusted (X509Certificate[] cert)
    {
        return true;
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
