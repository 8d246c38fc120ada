/*
 * Downloads one noticeboard attachment into the device's public Downloads folder, overriding
 * sendRequest so ServiceTask's generic request mapping is bypassed. Positional values from the
 * first ServiceRequest build both the query string and a timestamp-prefixed local file name. The
 * response body is streamed to disk and wrapped in a DownloadedAttachment marked valid. Both
 * failure paths, an exception or a status other than 200, end in a not-valid DownloadedAttachment
 * built through Gson that carries the localized generic error message.
 */
package com.sybevel.postemobilestore.service.remote.bacheca;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.service.remote.ServiceRequest;
import com.sybevel.postemobilestore.service.remote.ServiceTask;
import com.sybevel.postemobilestore.service.remote.SessionCookies;
import com.sybevel.postemobilestore.service.remote.bacheca.response.DownloadedAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class DownloadAttachmentTask extends ServiceTask<ServiceRequest, DownloadedAttachment> {
    // Runs the attachment download instead of the generic request and response mapping
    @Override
    protected DownloadedAttachment sendRequest(ServiceRequest... serviceRequests) {
        return download(serviceRequests);
    }

    public DownloadAttachmentTask(FragmentActivity activity) {
        // Uses the four-argument super constructor, which takes no request class, response class
        // or endpoint, because download builds its own URL.
        super(activity, true, false, false);
    }

    /**
     * Only serviceRequests[0] is read, and its values must hold at least four entries in the order
     * of keys; fewer entries, or an empty varargs array, throw an index exception that is caught
     * and turned into the error result.
     */
    protected DownloadedAttachment download(ServiceRequest... serviceRequests){
        try {
            //values: attachmentId, messageId, dominio, fileName

            final ServiceRequest serviceRequest = serviceRequests[0];
            // Only keys[1] and keys[2] are used below: the attachmentId name is written literally,
            // and fileName never enters the query.
            final String[] keys = {"attachmentId", "messageId", "dominio", "fileName"};
            final String[] values = serviceRequest.getValues();
            final String sessId = serviceRequest.getSessionId();

            // The session cookie is registered before openConnection below, so this call has to
            // stay ahead of it.
            SessionCookies.setSessionCookie(activity, ServerEndpoints.host("noticeboard.example"), sessId);

            final String messageId = values[1];
            final String domain = values[2];
            final String prefix = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.getDefault()).format(new Date());
            // getName keeps only the last path segment, so a value like x/y/report.pdf becomes the
            // prefix, an underscore and report.pdf. A second download of the same name within the
            // same minute overwrites the first file.
            final String fileName = prefix + "_" + new File(values[3]).getName();
            // Values are concatenated without URL encoding, so the ids and the domain must already
            // be valid in a query string.
            final String url = ServerEndpoints.host("https://noticeboard.example/bacheca-web/ws/attachment") + "?attachmentId=" + values[0] + "&" + keys[1] + "=" + messageId + "&" + keys[2] + "=" + domain;

            final URL targetUrl = new URL(url);
            final HttpsURLConnection conn = (HttpsURLConnection) targetUrl.openConnection();
            conn.connect();

            // Any other status skips straight to the shared error return without reading the body.
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                final File dlFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dlFolder.mkdirs();
                File file = new File(dlFolder, fileName);
                // The file is written only when its canonical parent is the downloads folder
                // itself; otherwise the IOException is caught and the error result is returned.
                if (!dlFolder.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                    throw new java.io.IOException("Invalid attachment file name");
                }
                FileOutputStream fileOutput = new FileOutputStream(file);

                byte[] buffer = new byte[16384];
                int len;

                InputStream inputStream = conn.getInputStream();
                // Copies in 16 KB chunks and stops at the first read that returns no bytes.
                while ((len = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, len);
                }

                fileOutput.flush();
                fileOutput.close();

                DownloadedAttachment res = new DownloadedAttachment(file);
                res.setValid(true);
                return res;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Reached on any exception or non-200 status: a not-valid result with the generic error.
        final String err = activity.getString(AppResources.StringIds.genericErrorPostecom);
        Gson gson = new Gson();
        // gson.toJson escapes the message into a JSON string literal, so quotes in the localized
        // text cannot break the hand-built document; the result has valid false and one error
        // entry.
        return gson.fromJson("{\"valid\":false,\"errorMessages\":[{\"message\":" + gson.toJson(err) + "}]}", DownloadedAttachment.class);
    }
}
