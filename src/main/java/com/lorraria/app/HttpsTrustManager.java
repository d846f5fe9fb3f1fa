/*
 * Checks certificate chains by passing every call to the platform's default X509 trust manager,
 * which each instance loads once in its constructor. checkClientTrusted and checkServerTrusted
 * rethrow a rejected chain as an unchecked IllegalArgumentException. isClientTrusted and
 * isServerTrusted run the same checks but return false instead of throwing. allowAllSSL builds one
 * shared instance into a static array the first time it is called.
 */
package com.lorraria.app;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsTrustManager implements X509TrustManager {
    /**
     * Filled once by allowAllSSL; later calls see it non-null and keep the existing instance.
     */
    private static TrustManager[] trustManagers;
    private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[0];
    private final X509TrustManager platformTrustManager;

    public static void allowAllSSL() {

        if (trustManagers == null) {
            trustManagers = new TrustManager[] { new HttpsTrustManager() };
        }
    }

    public HttpsTrustManager() {
        super();
        platformTrustManager = loadPlatformTrustManager();
    }

    private static X509TrustManager loadPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store. The first
            // X509TrustManager found is used, and if none is found an IllegalStateException stops
            // construction.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }
    
    public boolean isClientTrusted(X509Certificate[] x509Certificates) {
        // A null or empty chain is rejected up front, before the delegate or x509Certificates[0]
        // is touched.
        if (x509Certificates == null || x509Certificates.length == 0) {
            return false;
        }
        try {
            platformTrustManager.checkClientTrusted(x509Certificates,
                    x509Certificates[0].getPublicKey().getAlgorithm());
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    public boolean isServerTrusted(X509Certificate[] x509Certificates) {
        if (x509Certificates == null || x509Certificates.length == 0) {
            return false;
        }
        try {
            platformTrustManager.checkServerTrusted(x509Certificates,
                    x509Certificates[0].getPublicKey().getAlgorithm());
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }
    
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] issuers = platformTrustManager.getAcceptedIssuers();
        // Falls back to a shared empty array, so callers never receive null.
        return issuers != null ? issuers : _AcceptedIssuers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
            String authType) {
        try {
            platformTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // Wrapped unchecked because these overrides declare no CertificateException, so a
            // rejected chain surfaces as an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
            String authType) {
        try {
            platformTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
