/*
 * Calls a remote server with HTTP GET requests and turns each JSON reply into a ServerResponse
 * whose payload it returns. Every public method builds a URL from baseUrl, hands it to the
 * UrlFetcher, parses the body with JsonParser.parseResponse and throws when the reply carries an
 * error flag. startSession, getChallenge and digestInit put the values from deviceInfo and
 * applicationProperties into the path and report failures as IOException, while executeCommand
 * takes its path pieces from the caller and lets parse failures pass through unwrapped.
 */
package it.zennovan.android.nfc.request;

import android.net.Uri;

import java.io.IOException;

import it.zennovan.android.common.HandsetProperties;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;
import it.zennovan.android.nfc.data.ApplicationProperties;
import it.zennovan.android.nfc.json.JsonParser;
import it.zennovan.android.nfc.response.ServiceResponse;
import it.zennovan.response.ServerResponse;

public class CardSessionClient {

    private LogConfig context;

    private String baseUrl;

    private UrlFetcher transport;
    private ApplicationProperties applicationProperties;
    private HandsetProperties deviceInfo;

    public ServiceResponse startSession(String mimeType,
            String idReader,
            String additionalData) throws IOException {
        // Uri.encode percent-escapes the caller's strings so a slash or space inside them cannot
        // split or break the path; for example text/plain becomes text%2Fplain and stays one
        // segment. The ICCID, IMEI and instance id are appended without encoding.
        String responseString = transport.fetch(baseUrl
                + "/session/startSessionForMobile"
                + "/" + deviceInfo.getIccid()
                + "/" + deviceInfo.getImei()
                + "/" + applicationProperties.getApplicationInstanceId()
                + "/" + Uri.encode(mimeType)
                + "/" + Uri.encode(idReader)
                + "/" + Uri.encode(additionalData));

        ServerResponse result;
        try {
            // Any parse failure, including runtime errors, is rethrown as IOException with the
            // cause kept, so callers handle a single checked type.
            result = JsonParser.parseResponse(context, responseString, String.class);
        } catch (Throwable t) {
            throw new IOException(t);
        }

        Object[] responseObjects = result.getResponse();

        if (result.isError()) {
            // The log shows the first payload element when there is one, else the error
            // description; the thrown IOException always carries the description.
            Logger.error(context, "AndroidCommonTools",
                    responseObjects != null && responseObjects.length > 0 ? (String) responseObjects[0] : result
                            .getErrorDescription());
            throw new IOException(result.getErrorDescription());
        }

        Logger.debug(context, "AndroidCommonTools", "responseObjects: " + responseObjects);
        // A null or empty payload yields null instead of a ServiceResponse, so callers must handle
        // a null result.
        ServiceResponse response = responseObjects != null && responseObjects.length > 0 ? new ServiceResponse(
                result.getTransactionId(),
                result.getKey(),
                (String[]) responseObjects,
                result) : null;

        return response;
    }

    public String getChallenge(String xml) throws IOException {
        String responseString = transport.fetch(baseUrl
                + "/applet/getChallenge/" + deviceInfo.getIccid()
                + "/" + Uri.encode(xml));

        ServerResponse result;
        try {
            result = JsonParser.parseResponse(context, responseString, String.class);
        } catch (Throwable t) {
            throw new IOException(t);
        }

        Object[] responseObjects = result.getResponse();
        String response;

        if (result.isError()) {
            Logger.error(context, "AndroidCommonTools",
                    responseObjects != null && responseObjects.length > 0 ? (String) responseObjects[0] : result
                            .getErrorDescription());
            throw new IOException(result.getErrorDescription());
        }

        Logger.debug(context, "AndroidCommonTools", "responseObjects: " + responseObjects);
        // A successful reply is expected to carry at least one element; the first one is returned
        // as the result string.
        response = (String) responseObjects[0];

        return response;
    }

    public String digestInit(String xml) throws IOException {
        // Same request and parsing steps as getChallenge, only the path segment differs.
        String responseString = transport.fetch(baseUrl
                + "/applet/digestInit/" + deviceInfo.getIccid()
                + "/" + Uri.encode(xml));

        ServerResponse result;
        try {
            result = JsonParser.parseResponse(context, responseString, String.class);
        } catch (Throwable t) {
            throw new IOException(t);
        }

        Object[] responseObjects = result.getResponse();
        String response;

        if (result.isError()) {
            Logger.error(context, "AndroidCommonTools",
                    responseObjects != null && responseObjects.length > 0 ? (String) responseObjects[0] : result
                            .getErrorDescription());
            throw new IOException(result.getErrorDescription());
        }

        Logger.debug(context, "AndroidCommonTools", "responseObjects: " + responseObjects);
        response = (String) responseObjects[0];

        return response;
    }

    /**
     * Builds baseUrl/commandName and then adds each non-null, non-empty parameter as its own
     * segment without encoding, so callers must pass text that is safe in a path. Example:
     * commandName ping with params {a, "", b} gives baseUrl/ping/a/b.
     */
    public String executeCommand(String commandName, String[] params) throws Exception {
        String send = baseUrl + "/" + commandName;
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                String p = params[i];
                if (p != null && p.length() > 0) {
                    send += "/" + p;
                }
            }
        }
        String response = transport.fetch(send);
        Logger.verbose(context, "AndroidCommonTools", commandName + " output: " + response);
        
        // Here parse failures and server errors both reach the caller as exceptions other than
        // IOException: the server error is thrown as a plain Exception.
        ServerResponse result = JsonParser.parseResponse(context, response, String.class);
        if (result.isError()) {
            throw new Exception(result.getErrorDescription());
        } else {
            return (String) result.getResponse()[0];
        }
    }
}
