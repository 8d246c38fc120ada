/*
 * Resolves a link's redirect target off the UI thread and then opens that target outside the app.
 * The background step opens an HTTPS connection with redirects turned off and reads its Location
 * header. The UI-thread step either starts an ACTION_VIEW intent on that target or, when no target
 * came back, shows a service-unavailable message dialog.
 */
package com.sybevel.postemobilestore.gui.activities.settings.recommended;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ConnectivityAsyncTask;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class OpenUrlTask extends ConnectivityAsyncTask {

    /**
     * Forwards the untyped task parameters to openRedirect; only the first string is used.
     */
    @Override protected String doInBackground(Object... params) { return openRedirect((String[]) params); }

    @Override public void onPostExecute(Object raw) { handleResult((String) raw); }

    public OpenUrlTask(FragmentActivity activity) { super(activity, true, false); }

    // Resolves the redirect of the given link; handleResult opens its target in an external viewer
    protected String openRedirect(String... params) {
        try {
            String c = params[0];

            URL url = new URL(c);
            // The cast needs an https URL; a plain http link throws ClassCastException here, which
            // the catch below turns into a null result.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "text/html");
            // With automatic redirects off, the 3xx response itself is kept, so its Location
            // header is readable instead of being followed.
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            // Yields null when the response carries no Location header, and handleResult treats
            // that the same as a failed request.
            return connection.getHeaderField("Location");
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    public void handleResult(String result) {
        // Lets the base task finish its own post-execute handling before the result is acted on.
        super.onPostExecute(result);

        if (result != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(result));
            activity.startActivity(intent);
        }

        // A null result, from an exception or a missing header, shows the error dialog instead of
        // opening anything.
        if (result == null) { new MessageDialog().show(activity.getSupportFragmentManager(), activity.getString(R.string.resultTitle), activity.getString(R.string.errorServiceUnavailable), false); }
    }
}
