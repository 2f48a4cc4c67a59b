/*
 * Builds OkHttp clients from one builder with 30-second connect, read and write timeouts. The
 * overload that takes a stream reads one X.509 certificate and puts it as the only entry of a
 * fresh in-memory key store. It then derives a trust manager from that store, so the TLS context
 * and OkHttp accept only server chains that lead to that certificate.
 */
package service.library.connection;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client behind NetworkConnect's Retrofit: the plain one, or one that trusts only the
 * given certificate.
 */
class HttpClient {
    private static final int TIMEOUT_SECONDS = 30;

    static OkHttpClient getOkHttpClient() {
        return builder().build();
    }

    /**
     * A stream that does not hold a certificate fails in generateCertificate with a
     * CertificateException, which is a GeneralSecurityException. The stream is not closed here.
     */
    static OkHttpClient getOkHttpClient(InputStream certificate) throws GeneralSecurityException, IOException {
        Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates the empty store; without this step setCertificateEntry would
        // throw.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The factory built on that store yields one X509 trust manager. The same instance goes to
        // the SSL context and to OkHttp, which checks server chains with it.
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new X509TrustManager[]{trustManager}, null);
        return builder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
