/*
 * Shows a list of recommended content loaded as JSON from the server, with an optional banner
 * header above the items. onCreate builds the list and its header and derives the static-resources
 * base URL, then starts LoadContentTask. When the task delivers a StoreContent, showContent fills
 * the banner header, or removes it if there is no banner, and sets a RecommendedContentAdapter on
 * the list. Tapping the banner or an item's button records a tracking event and runs an
 * OpenUrlTask on that entry's store link.
 */
package com.sybevel.postemobilestore.gui.activities.settings.recommended;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.storefront.AppDetails;
import com.sybevel.postemobilestore.service.storefront.RecommendedContent;
import com.sybevel.postemobilestore.service.storefront.StoreContent;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendedContentActivity extends BaseActivity {

    private ListView listView;

    /**
     * Inflated once and reused by showContent, which looks up the banner views inside it.
     */
    private View headerView;

    /**
     * Base URL that relative icon paths from the JSON are appended to, for both the banner and the
     * list rows.
     */
    private String staticResourcesUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommended_content_layout);

        listView = (ListView) findViewById(R.id.lv_recommended_content);
        headerView = getLayoutInflater().inflate(R.layout.adv_header, null, false);
        // The header is attached before any adapter is set, because older Android versions reject
        // addHeaderView after setAdapter.
        listView.addHeaderView(headerView);

        ServerEndpoints endpoints = ServerEndpoints.getInstance(this);

        staticResourcesUrl = endpoints.getHttpUrl() + "/applicationStoreResources/staticresources";

        LoadContentTask task = new LoadContentTask();
        // No parameters are needed; the loader already received its JSON path and result class in
        // its constructor.
        task.execute(new String[0]);
    }

    private class LoadContentTask extends AsyncJsonLoader {

        @Override
        public void showResult(Serializable result) {
            showContent((StoreContent) result);
        }

        @Override
        public void onPostExecute(Object raw) {
            StoreContent content = (StoreContent) raw;
            showContent(content);
        }

        LoadContentTask() {
            // Configures the loader with the JSON resource path and the class the response is
            // parsed into.
            super(RecommendedContentActivity.this, true, "/linkWebCeetah.json", StoreContent.class);
        }

        public void showContent(StoreContent content) {
            // Runs the base loader's result handling first, then fills the views.
            super.showResult(content);

            // A null content, such as a failed load, leaves the list without an adapter.
            if (content != null) {
                final ArrayList<RecommendedContent> contents = content.getRecommendedContents();
                ImageView bannerImageView = (ImageView) headerView.findViewById(R.id.iv_recommended_content_banner);
                TextView descriptionView = (TextView) headerView.findViewById(R.id.tv_description);
                TextView copyrightView = (TextView) headerView.findViewById(R.id.tv_copyright);

                final AppDetails banner = content.getBannerContent();

                if (banner != null) {
                    ImageLoader.getInstance().displayImage(staticResourcesUrl + banner.getIconUrl(), bannerImageView);
                    bannerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrackingHelper.trackClick(RecommendedContentActivity.this, "android_recommended_content", banner.getDescription());

                            OpenUrlTask task = new OpenUrlTask(RecommendedContentActivity.this);
                            // Runs on the thread pool so it does not queue behind other AsyncTasks
                            // on the default serial executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{banner.getLinkStore()});
                        }
                    });
                    descriptionView.setText(Html.fromHtml(banner.getDescription()));
                    copyrightView.setText(banner.getCopyright());
                } else {
                    // Without a banner, the header is taken out so the list starts directly with
                    // the items.
                    listView.removeHeaderView(headerView);
                }

                RecommendedContentAdapter adapter =
                        new RecommendedContentAdapter(RecommendedContentActivity.this,
                                staticResourcesUrl, contents);

                listView.setAdapter(adapter);
            }
        }
    }
}
