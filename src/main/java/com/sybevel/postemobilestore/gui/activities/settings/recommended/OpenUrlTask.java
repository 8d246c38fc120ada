package com.sybevel.postemobilestore.gui.activities.settings.recommended;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.h;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.task.ProgressAsyncTask;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class OpenUrlTask extends ProgressAsyncTask {

    @Override protected String doInBackground(Object... params) { return openRedirect((String[]) params); }

    @Override public void onPostExecute(Object raw) { handleResult((String) raw); }

    public OpenUrlTask(h activity) { super(activity, true, false); }

    // Resolves the redirect of the given link and opens its target in an external viewer
    protected String openRedirect(String... params) {
        try {
            String c = params[0];

            URL url = new URL(c);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "text/html");
            connection.setInstanceFollowRedirects(false);
            connection.connect();

            String location = connection.getHeaderField("Location");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(location));
            activity.startActivity(intent);

            return "OK";
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    public void handleResult(String result) {
        super.onPostExecute(result);

        if (result == null) { new MessageDialog().show(activity.f(), activity.getString(R.string.resultTitle), activity.getString(R.string.errorServiceUnavailable), false); }
    }
}
