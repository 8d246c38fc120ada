/*
 * Shows a landing page chosen by the intent's "landingpage" extra: an optional image, HTML text
 * with clickable web URLs, and up to two buttons whose clicks are tracked and then run as deep
 * links. The page is first looked up among the landing pages already held by the app. If it is
 * absent, a LandingPageLoadTask fetches the remote config, stores it on the app and retries the
 * lookup. If the page is still missing, MainActivity is opened.
 */
package com.sybevel.postemobilestore.gui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.service.otherServices.RemoteConfigLoadTask;
import com.sybevel.postemobilestore.service.otherServices.remoteconfig.RemoteConfig;

public class LandingpageWithSoundActivity extends BaseActivity {

    private LandingPage landingPage;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_container);

        // The "landingpage" extra is the key into the app's map of landing pages.
        this.landingPage = getApp().getOtherService().getLandingPages().get(getIntent().getStringExtra("landingpage"));

        if (landingPage != null) {
            showLandingPage();
        } else {
            // On a cache miss, the page is shown later from the task's result.
            new LandingPageLoadTask().execute(getApp().getOtherService());
        }


        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }


    private void showLandingPage() {

        // Each display is tracked as an open of this page's id.
        TrackingHelper.trackOpen(this, "android_landing_page", landingPage.getId());

        ImageView iv = (ImageView) findViewById(R.id.image);
        // The image is hidden when there is none, or when a non-local image has no bitmap loaded.
        if (landingPage.getImg() == null || (!"local".equals(landingPage.getImg().getType()) && landingPage.getImg().getBitmap() == null)) {
            iv.setVisibility(View.GONE);
        } else {
            // Local images use the resource id, not the bitmap.
            if (landingPage.getImg().getType().equals("local"))
                iv.setImageResource(landingPage.getImg().getRes());
            else
                iv.setImageBitmap(landingPage.getImg().getBitmap());
        }


        TextView tv = (TextView) findViewById(R.id.text);
        // The text is parsed as HTML, then plain web URLs in it are made clickable.
        tv.setText(Html.fromHtml(landingPage.getText()));
        tv.setClickable(true);
        android.support.v4.text.util.LinkifyCompat.addLinks(tv, Linkify.WEB_URLS);

        // The first button takes the first button type's text; the second button is made visible
        // only when there are exactly two types, so any types beyond two are not shown.
        if (landingPage.getButtonTypes().isEmpty())
            findViewById(R.id.button).setVisibility(View.GONE);
        else {
            Button b = (Button) findViewById(R.id.button);
            b.setText(landingPage.getButtonTypes().get(0).getText());

            if (landingPage.getButtonTypes().size() == 2) {
                Button bSlave = (Button) findViewById(R.id.slaveButton);
                bSlave.setVisibility(View.VISIBLE);
                bSlave.setText(landingPage.getButtonTypes().get(1).getText());
            }
        }


    }

    /**
     * click dei bottoni
     *
     * @param view
     */
    public void execute(View view) {
        // The view id picks the button type: the main button uses index 0 and the slave button
        // index 1. The tracked label joins link type and value with an underscore, e.g. type "web"
        // and value "offers" gives "web_offers"; DeepLink.execute then runs the same pair.
        if (view.getId() == R.id.button) {
            String linkType = landingPage.getButtonTypes().get(0).getLink().getType();
            String linkParam = landingPage.getButtonTypes().get(0).getLink().getValue();
            TrackingHelper.trackButtonClick(this, "android_landing_page", linkType + "_" + linkParam);
            DeepLink.execute(this, linkType, linkParam);

        } else if (view.getId() == R.id.slaveButton) {
            String linkType = landingPage.getButtonTypes().get(1).getLink().getType();
            String linkParam = landingPage.getButtonTypes().get(1).getLink().getValue();
            TrackingHelper.trackButtonClick(this, "android_landing_page", linkType + "_" + linkParam);
            DeepLink.execute(this, linkType, linkParam);


        }
    }

    private class LandingPageLoadTask extends RemoteConfigLoadTask {

        public LandingPageLoadTask() {
            super(LandingpageWithSoundActivity.this, true);
        }

        @Override
        protected void onPostExecute(RemoteConfig r) {
            onLandingLoaded(r);
        }

        /**
         * The base post-execute handling runs first; a null config leaves the screen as it is.
         */
        protected void onLandingLoaded(RemoteConfig r) {
            super.onPostExecute(r);
            if (r != null) {
                getApp().setOtherService(r);

                // The lookup is retried against the fresh config; if the page is still absent,
                // MainActivity is brought forward with CLEAR_TOP instead of showing an empty page.
                landingPage = getApp().getOtherService().getLandingPages().get(getIntent().getStringExtra("landingpage"));

                if (landingPage != null)
                    showLandingPage();
                else {
                    Intent intent = new Intent(LandingpageWithSoundActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only when a player exists.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

    }

}
