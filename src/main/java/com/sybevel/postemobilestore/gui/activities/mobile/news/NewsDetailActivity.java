/*
 * Shows one news item: its attribute input, the action buttons that fit that item, and a cost
 * message fetched in the background. onCreate reads "newsId" and "newsName" from the intent that
 * NewsItemActivity sends, embeds a NewsAttributeFragment for that id and starts the cost lookup. A
 * button press goes to confirm, which validates the input, saves the request fields and asks for a
 * login. Only when that login returns RESULT_OK does onActivityResult call sendUpdate, which sends
 * the saved fields. The fields must therefore survive between confirm and the login result.
 */
package com.sybevel.postemobilestore.gui.activities.mobile.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.news.fragment.NewsAttributeFragment;
import com.sybevel.postemobilestore.service.gateway.infocosti.InfoCostiService;
import com.sybevel.postemobilestore.service.gateway.infocosti.request.InfoCostiRequest;
import com.sybevel.postemobilestore.service.gateway.infocosti.response.InfoCostiResponse;
import com.sybevel.postemobilestore.service.gateway.infofun.InfoFunService;
import com.sybevel.postemobilestore.service.gateway.infofun.request.InfoFunRequest;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.Arrays;

public class NewsDetailActivity extends BaseActivity {

    /**
     * Holds the input widget; confirm reads its validity and value from it.
     */
    private NewsAttributeFragment attributeFragment;
    private String newsId;
    private String actionCode;
    private String value;
    private String requestDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        setTitle(getIntent().getStringExtra("newsName"));
        newsId = getIntent().getStringExtra("newsId");

        attributeFragment = new NewsAttributeFragment();
        Bundle b = new Bundle(1);
        b.putSerializable("KEY_NEWSID", newsId);
        attributeFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(R.id.mainContent, attributeFragment).commit();

        // The checks form an else-if chain, so only the first list that holds the id changes the
        // buttons. An id that is in none of the lists keeps the layout's default buttons.
        if (Arrays.asList(getResources().getStringArray(R.array.newsIdNotActivable)).contains(newsId)) {
            findViewById(R.id.activate).setVisibility(View.GONE);
            findViewById(R.id.deactivate).setVisibility(View.GONE);
        } else if (Arrays.asList(getResources().getStringArray(R.array.newsIdNotRequestable)).contains(newsId)) {
            findViewById(R.id.request).setVisibility(View.GONE);
        } else if (Arrays.asList(getResources().getStringArray(R.array.newsIdExtra)).contains(newsId)) {
            findViewById(R.id.request).setVisibility(View.GONE);
            findViewById(R.id.requestExtra).setVisibility(View.VISIBLE);
        }

        // The cost lookup runs on the shared thread pool, so it does not wait behind other
        // AsyncTasks; its result is handled in LoadNewsDetailTask.
        new LoadNewsDetailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new InfoCostiRequest(newsId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login sends the update; a cancelled login leaves the screen open and
        // sends nothing.
        if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {
            sendUpdate();
        }
    }

    public void confirm(View view) {
        // Invalid input shows the regex error dialog and stops there, so no login is started and
        // the saved fields stay as they were.
        if (!attributeFragment.isInputValid()) {
            new MessageDialog().show(getSupportFragmentManager(),
                    getString(R.string.resultTitle),
                    getString(R.string.regexError),
                    false);
        } else {
            value = attributeFragment.getValue();
            // Maps the pressed button to an action code. For example, activate gives "1" with no
            // day, and requestTomorrow gives "3" with requestDay "TOMORROW".
            if (view.getId() == R.id.activate) {
                actionCode = "1";
            } else if (view.getId() == R.id.deactivate) {
                actionCode = "2";
            } else if (view.getId() == R.id.request || view.getId() == R.id.requestToday || view.getId() == R.id.requestTomorrow) {
                actionCode = "3";
            }
            if (view.getId() == R.id.requestToday) {
                requestDay = "TODAY";
            } else if (view.getId() == R.id.requestTomorrow) {
                requestDay = "TOMORROW";
            } else {
                requestDay = null;
            }

            startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
        }
    }

    /**
     * Builds the request from the fields saved by the last confirm, so it needs confirm to have
     * run first.
     */
    public void sendUpdate() {
        new InfoFunService(this).execute(new InfoFunRequest(actionCode, newsId, value, requestDay));
    }

    private class LoadNewsDetailTask extends InfoCostiService {
        LoadNewsDetailTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleResponse(InfoCostiResponse zInf) {
            super.handleResponse(zInf);

            // The message is shown only on success, in the view with id title.
            if (zInf.isSuccess()) {
                final TextView time = (TextView) findViewById(R.id.title);
                time.setText(zInf.getInformationMessage());
            }
        }
    }
}
