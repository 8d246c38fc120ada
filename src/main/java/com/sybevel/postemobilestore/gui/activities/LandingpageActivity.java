/*
 * Shows a promotional landing page named by the "landingpage" intent extra, with an image, HTML
 * text and up to two action buttons. The page is looked up in the remote config first, then in the
 * landing pages map of the app's other service. If both lookups miss, LoadLandingTask reloads the
 * config and tries again, and when that also fails the screen closes and opens MainActivity.
 * execute handles clicks on either button: it tracks the click, then either returns RESULT_OK to
 * the caller or hands the action to DeepLink.
 */
package com.sybevel.postemobilestore.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.landing.image.ShoppingButton;
import com.sybevel.postemobilestore.service.otherServices.RemoteConfigLoadTask;
import com.sybevel.postemobilestore.service.otherServices.remoteconfig.RemoteConfig;

public class LandingpageActivity extends BaseActivity {

    public final String continueAction = "pmint_continue";
    private LandingPage landingPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_container);
        // The first lookup goes through RemoteConfigReader, which takes the app's remote config
        // and the page key.
        landingPage = RemoteConfigReader.getLandingPage(getApp().getRemoteConfig(), getIntent().getStringExtra("landingpage"));

        // The fallback reads the same key from the other service's landing page map.
        if (landingPage == null)
            landingPage = (LandingPage) getApp().getOtherService().getLandingPages().get(getIntent().getStringExtra("landingpage"));
        if (landingPage != null) {
            showLandingPage();
        } else {
            new LoadLandingTask().execute(getApp().getOtherService());
        }


    }

    private void showLandingPage() {

        // Every display is tracked with the page id, including a display after a reload.
        TrackingHelper.trackOpen(LandingpageActivity.this, "android_landing_page", landingPage.getId());

        ImageView v = (ImageView) findViewById(R.id.image);
        // No image, or a non-local image with no bitmap yet, hides the view. A local image uses its
        // resource id and anything else uses the bitmap.
        if (landingPage.getImg() == null || (!"local".equals(landingPage.getImg().getType()) && landingPage.getImg().getBitmap() == null)) {
            v.setVisibility(View.GONE);
        } else {
            if (landingPage.getImg().getType().equals("local")) {
                v.setImageResource(landingPage.getImg().getRes());
            } else
                v.setImageBitmap(landingPage.getImg().getBitmap());
        }

        // A remote image without a bitmap is shown again and passed to the Picasso chain with the
        // placeholder drawable for both of its image slots.
        if (landingPage.getImg() != null && landingPage.getImg().getBitmap() == null && "remote".equals(landingPage.getImg().getType())) {
            v.setVisibility(View.VISIBLE);
            Picasso.with(this).load(landingPage.getImg().getValue()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(v);

        }

        TextView text = (TextView) findViewById(R.id.text);
        // HTML markup in the page text is rendered. The addLinks mask 1 is Linkify.WEB_URLS, so
        // plain web addresses also become links.
        text.setText(Html.fromHtml(landingPage.getText()));
        text.setClickable(true);
        android.support.v4.text.util.LinkifyCompat.addLinks(text, 1);
        // Without LinkMovementMethod the link spans would render but not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());


        // The first button always uses entry 0. The second button is made visible only when there
        // are exactly two entries, so any entries beyond two are ignored.
        if (!landingPage.getButtonTypes().isEmpty()) {
            Button button = (Button) findViewById(R.id.button);
            String btext = ((ShoppingButton) landingPage.getButtonTypes().get(0)).getText();
            button.setText(btext);
            if (landingPage.getButtonTypes().size() == 2) {
                Button button2 = (Button) findViewById(R.id.slaveButton);
                button2.setVisibility(View.VISIBLE);
                button2.setText(((ShoppingButton) landingPage.getButtonTypes().get(1)).getText());
            }
        } else {
            // Only the primary button is hidden here; slaveButton keeps the visibility set in its
            // layout.
            findViewById(R.id.button).setVisibility(View.GONE);
        }

    }

    /**
     * Both branches run the same logic, on button entry 0 and entry 1 respectively. The tracking
     * label joins the link type and value, so a "pmlink" link with value "pmint_continue" is
     * tracked as "pmlink_pmint_continue".
     */
    public void execute(View v) {
        if (v.getId() == R.id.button) {
            String action = ((ShoppingButton) landingPage.getButtonTypes().get(0)).getLink().getType();
            String param = ((ShoppingButton) landingPage.getButtonTypes().get(0)).getLink().getValue();
            TrackingHelper.trackButtonClick(LandingpageActivity.this, "android_landing_page", action + "_" + param);
            // A "pmlink" link whose value contains "pmint_continue" just returns RESULT_OK, but
            // only when the intent action is one of the three finish actions. Any other link, or
            // any other action, goes to DeepLink.
            if (action.equals("pmlink") && param.contains("pmint_continue") && getIntent().getAction() != null && (getIntent().getAction().equals("finish_action") || getIntent().getAction().equals("finish_action_TO_PP") || getIntent().getAction().equals("finish_action_TO_CC"))) {
                setResult(RESULT_OK);
                finish();
            } else
                DeepLink.execute((BaseActivity) LandingpageActivity.this, action, param);
        } else if (v.getId() == R.id.slaveButton) {
            String action = ((ShoppingButton) landingPage.getButtonTypes().get(1)).getLink().getType();
            String param = ((ShoppingButton) landingPage.getButtonTypes().get(1)).getLink().getValue();
            TrackingHelper.trackButtonClick(LandingpageActivity.this, "android_landing_page", action + "_" + param);
            if (action.equals("pmlink") && param.contains("pmint_continue") && getIntent().getAction() != null && (getIntent().getAction().equals("finish_action") || getIntent().getAction().equals("finish_action_TO_PP") || getIntent().getAction().equals("finish_action_TO_CC"))) {
                setResult(RESULT_OK);
                finish();
            } else
                DeepLink.execute((BaseActivity) LandingpageActivity.this, action, param);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * onPostExecute is overridden so that onLoaded runs first; onLoaded then calls the base
     * onPostExecute itself.
     */
    private class LoadLandingTask extends RemoteConfigLoadTask {
        @Override
        protected void onPostExecute(RemoteConfig result) {
            onLoaded(result);
        }

        LoadLandingTask() {
            super(LandingpageActivity.this, true);
        }

        /**
         * Stores the fresh config before the lookup, so the page is read from the reloaded landing
         * pages. It runs super.onPostExecute afterwards so the base task still completes, then onComplete.
         */
        protected void onLoaded(RemoteConfig config) {
            // A null config leaves the stored service unchanged, and landingPage stays null, which
            // leads onComplete to fall back to the main screen.
            if (config != null) {
                getApp().setOtherService(config);
                landingPage = (LandingPage) getApp().getOtherService().getLandingPages().get(getIntent().getStringExtra("landingpage"));
                if (landingPage != null) {
                    showLandingPage();
                }
            }
            super.onPostExecute(config);
            onComplete();
        }

        protected void onComplete() {
            // No landing page could be loaded: fall back to the main screen
            if (landingPage == null) {
                finish();
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in
                // the task instead of stacking a new copy.
                startActivity(new Intent(LandingpageActivity.this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                );
            }
        }
    }
}
