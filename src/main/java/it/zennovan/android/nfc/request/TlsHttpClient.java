/*
 * Extends Apache DefaultHttpClient so that its connection manager uses key stores given to the
 * constructor. DefaultHttpClient creates the connection manager lazily, by calling
 * createClientConnectionManager when it is first needed rather than during super(), so the
 * overriding method sees the fields that the constructor has already stored.
 */
package it.zennovan.android.nfc.request;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;

@SuppressWarnings("deprecation")
public class TlsHttpClient extends DefaultHttpClient {

    private LogConfig context;

    private String protocol;
    private KeyStore keyStore;
    private KeyStore trustStore;
    private String keyPassword;

    public TlsHttpClient(LogConfig context, String protocol, KeyStore keyStore, KeyStore trustStore, String keyPassword) {
        super();

        this.context = context;

        this.protocol = protocol;
        this.keyStore = keyStore;
        this.trustStore = trustStore;
        this.keyPassword = keyPassword;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        // HTTP/1.1 and a UTF-8 content charset are set on the params given to the connection
        // manager.
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // An https URL without an explicit port connects to 8443, not 443; an http URL without a
        // port uses 80.
        registry.register(new Scheme("https", createSslSocketFactory(), 8443));

        // A thread-safe pooling manager, so a single client instance can serve requests from
        // several threads.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
        return ccm;
    }

    /**
     * The SSLSocketFactory constructor takes algorithm, key store, key password, trust store. With
     * trustStore null, only the keyStore field is passed, in the trust-store slot, for checking
     * the server. Otherwise the field named trustStore goes in the key-store slot with
     * keyPassword, so a client certificate is presented, and keyStore still checks the server.
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            SSLSocketFactory sslSocketFactory;
            if (trustStore == null) {
                Logger.debug(context, "AndroidCommonTools", "Creating SSL Socket Factory for single authentication");
                sslSocketFactory = new SSLSocketFactory(protocol, null, null, keyStore, null, null);
            } else {
                Logger.debug(context, "AndroidCommonTools", "Creating SSL Socket Factory for mutual authentication");
                sslSocketFactory = new SSLSocketFactory(protocol, trustStore, keyPassword, keyStore, null, null);
            }

            return sslSocketFactory;
        } catch (Exception e) {
            // Any setup failure becomes an AssertionError, an unchecked Error, so handlers that
            // catch Exception will not stop it.
            throw new AssertionError(e);
        }
    }

}
