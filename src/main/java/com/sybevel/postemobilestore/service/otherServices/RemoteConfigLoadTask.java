package com.sybevel.postemobilestore.service.otherServices;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.webkit.URLUtil;

import com.sybevel.postemobilestore.core.cache.FileCache;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.otherServices.remoteconfig.RemoteConfig;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Downloads the remote XML configuration and caches it. When loading, it falls back to the cache
 * and then to the bundled asset.
 */
public class RemoteConfigLoadTask extends ConnectivityAsyncTask<RemoteConfig, RemoteConfig> {

    public RemoteConfigLoadTask(FragmentActivity activity, boolean showProgress) {
        super(activity, showProgress, false);
    }

    @Override
    protected RemoteConfig doInBackground(RemoteConfig... object) {
        // Only the first argument (the config held so far, may be null) is used.
        return fetchRemoteConfig(object);
    }

    /**
     * Returns null on any network or parse failure, including an empty args array, and in that
     * case leaves the cache untouched.
     */
    protected RemoteConfig fetchRemoteConfig(RemoteConfig... args) {
        RemoteConfig remoteConfig = null;
        try {
            // This file name must match the cache key and the asset name used below.
            URL dest = new URL(ServerEndpoints.getInstance(activity).getHttpUrl() + "/applicationStoreResources/staticresources/pmRemoteConfig012019.xml");
            URLConnection connection = dest.openConnection();
            if (URLUtil.isHttpUrl(dest.toString())) {
                ((HttpURLConnection) connection).setRequestMethod("GET");
            } else if (URLUtil.isHttpsUrl(dest.toString())) {
                ((HttpsURLConnection) connection).setRequestMethod("GET");
            }
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setDoOutput(false);
            connection.connect();
            /**
             * reads the response
             */
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so text spread across several lines is joined without a
            // separator.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String xmlToParse = sb.toString();
            /**
             * parse the xml
             */
            DocumentBuilderFactory domFac = DocumentBuilderFactory.newInstance();
            try {
                // reject DOCTYPE declarations in the downloaded xml
                domFac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // the parser does not support this feature
            }
            DocumentBuilder builder = domFac.newDocumentBuilder();
            Document xml = builder.parse(new ByteArrayInputStream(xmlToParse.getBytes("UTF-8")));
            // Only the first child of the document is decoded; a leading comment or processing
            // instruction would be taken instead of the root element.
            Node node = xml.getFirstChild();
            /**
             * closes the input stream
             */
            connection.getInputStream().close();
            /**
             * decode the configuration
             */
            remoteConfig = new RemoteConfig(activity, node, args[0]);
            // Saved only after a full successful decode, so a failed download never overwrites the
            // cached config.
            saveCachedConfig(activity, remoteConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteConfig;
    }

    /**
     * Prefers the cached object. If loading it fails for any reason, it parses the bundled asset
     * instead, and it returns null only when both fail.
     */
    public static RemoteConfig loadCachedConfig(Context context) {
        try {
            return (RemoteConfig) FileCache.load(context, "pmRemoteConfig012019.xml");
        } catch (Exception e) {
            try {
                /**
                 * parse the xml
                 */
                DocumentBuilderFactory domFac = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = domFac.newDocumentBuilder();
                Document xml = builder.parse(context.getAssets().open("pmRemoteConfig012019.xml"));
                Node node = xml.getFirstChild();
                /**
                 * decode the configuration
                 */
                RemoteConfig remoteConfig = new RemoteConfig(context, node, null);
                return remoteConfig;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }
    }

    /**
     * A failed save is only printed; the freshly loaded config is still returned to the caller.
     */
    private static void saveCachedConfig(Context context, RemoteConfig remoteConfig) {
        try {
            FileCache.save(context, remoteConfig, "pmRemoteConfig012019.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
