/*
 * Performs one HTTP GET per call through a newly built TlsHttpClient and returns the whole
 * response body as text. fetch selects mode 2 when mutualAuth is set, which adds clientKeyStore as
 * the client-side store; otherwise only keyStore is passed. Every line read is followed by the
 * platform line separator, so the result always ends with one, even when the body did not.
 */
package it.zennovan.android.nfc.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;

public class UrlFetcher {

    private LogConfig context;

    private KeyStore keyStore;
    private KeyStore clientKeyStore;
    private String keyPassword;
    private boolean mutualAuth;

    public String fetch(String url) throws IOException {
        // Only 2 and 0 are passed; fetchWithMode treats any value other than 2 as one-way
        // authentication.
        return fetchWithMode(mutualAuth ? 2 : 0, url);
    }

    private String fetchWithMode(int clientMode, String url) throws IOException {
        String result = null;
        BufferedReader br = null;
        KeyStore truststore = null;
        if (clientMode == 2) {
            truststore = clientKeyStore;
        }
        Logger.debug(context, "AndroidCommonTools", "Calling url: " + url);
        try {
            Logger.debug(context, "AndroidCommonTools", "Creating https client");

            // A new client and connection manager are created on every call, so no connection is
            // reused between fetches.
            TlsHttpClient httpclient = new TlsHttpClient(
                    context,
                    "TLS",
                    keyStore,
                    truststore,
                    keyPassword);

            Logger.debug(context, "AndroidCommonTools", "Client created");

            HttpGet httpget = new HttpGet();
            URI uri = new URI(url);
            httpget.setURI(uri);

            HttpResponse response = httpclient.execute(httpget);
            // The InputStreamReader uses the platform default charset, not the UTF-8 set on the
            // client params.
            br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String temp = "";

            StringBuffer sb = new StringBuffer("");
            String lineSeparator = System.getProperty("line.separator");

            // Example: a body of a, newline, b comes back as a, separator, b, separator.
            while ((temp = br.readLine()) != null) {
                sb.append(temp + lineSeparator);
            }

            result = sb.toString();

            return result;
        } catch (IOException ioe) {
            Logger.logException(context, "AndroidCommonTools", "Error connecting", ioe);
            throw ioe;
        } catch (Throwable t) {
            Logger.logException(context, "AndroidCommonTools", "Error connecting throwable", t);
            throw new IOException(t);
        } finally {
            // Closing the reader also closes the response stream; a failure while closing is only
            // logged, so it cannot replace the result or the exception already being thrown.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    Logger.logException(context, "AndroidCommonTools", "Error closing InputStream", ioe);
                }
            }
        }
    }
}
