/*
 * Base activity that the app's screens extend, adding shared setup, an info menu entry and account
 * checks on top of PermissionActivity. onCreate keeps the screen on, caches the PMApp instance and
 * shows the up arrow when hasBackButton allows it. Each time the options menu is prepared, the
 * activity's manifest metadata supplies the info keys that decide whether the info item is
 * visible. Selecting that item starts an InfoLoadTask, which loads the info JSON in the background
 * and then shows the matching text in a MessageDialog or passes it to InfoFaqActivity. The account
 * checks each read one flag from the app's auth store.
 */
package com.sybevel.postemobilestore.gui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.landing.InfoFaqActivity;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.AttributeMap;
import com.sybevel.postemobilestore.toolkit.activities.PermissionActivity;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.util.HashMap;

public abstract class BaseActivity extends PermissionActivity {

    /**
     * Set in onCreate and returned by getApp; subclasses reach the application through it.
     */
    private PMApp app;
    /**
     * String resource id of the info entry, read from manifest metadata; 0 means this activity has
     * no info item.
     */
    private int infoKey;
    /**
     * Nonzero value from manifest metadata that routes the info item to InfoFaqActivity instead of
     * a dialog; 0 means a dialog is used.
     */
    private int infoLandingKey;
    /**
     * When true, hasBackButton returns true whatever the intent extra says.
     */
    protected boolean backButtonForced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 21 the indeterminate progress feature is requested here; window features must
        // be requested before content is set, which works because subclasses call super.onCreate
        // before setContentView.
        if (Build.VERSION.SDK_INT < 21)
            supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        app = (PMApp) getApplication();

        if (hasBackButton()) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Metadata is reread on every menu preparation; if the lookup fails or there is no
            // metadata bundle, the fields keep their previous values, which start at 0.
            ActivityInfo ai = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if (aBundle != null) {
                infoKey = aBundle.getInt(getString(R.string.infoKey));
                infoLandingKey = aBundle.getInt(getString(R.string.infoLandingKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A missing metadata key reads as 0 from getInt, so an activity without an info key gets
        // no visible info item.
        if (infoKey == 0)
            menu.findItem(R.id.info).setVisible(false);
        else
            menu.findItem(R.id.info).setVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info && infoKey != 0) {

            // Example: infoKey set with infoLandingKey 0 opens a dialog; with both set,
            // InfoFaqActivity is opened with the landing value.
            if (infoLandingKey != 0) {
                showInfo(infoKey, infoLandingKey);
            } else {
                showInfo(infoKey);
            }
            return true;
        } else if (android.R.id.home == item.getItemId() && hasBackButton()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public PMApp getApp() {
        return app;
    }


    /**
     * key is a string resource id; its string is the entry name looked up in the loaded JSON.
     */
    public void showInfo(int key) {
        InfoLoadTask task = new InfoLoadTask();
        task.execute(getString(key));
    }

    public void showInfo(int key, int landingId) {
        InfoLoadTask task = new InfoLoadTask(landingId);
        task.execute(getString(key));
    }


    /**
     * Loads the info JSON as an AttributeMap. loadResource goes through fetchInfo, so the key is
     * stored before the load.
     */
    private class InfoLoadTask extends AsyncJsonLoader<AttributeMap> {
        /**
         * Written by fetchInfo during the load and read by showResult afterwards.
         */
        private String key;
        /**
         * Stays 0 with the no-argument constructor, which makes showResult open a dialog.
         */
        private int landingId;

        public InfoLoadTask() {
            super(BaseActivity.this, true, "/infoServiceMultiPlatform_PM.json", AttributeMap.class);
        }

        public InfoLoadTask(int landingId) {
            this();
            this.landingId = landingId;
        }

        @Override
        protected AttributeMap loadResource(String... params) {
            return fetchInfo(params);
        }

        // remembers the requested info key before loading the json
        protected AttributeMap fetchInfo(String... params) {
            key = params[0];
            return super.loadResource(params);
        }

        @Override
        public void showResult(AttributeMap result) {
            super.showResult(result);

            if (result != null) {
                String val = "";
                // Each top-level value of the loaded map is cast to a map from platform name to
                // text.
                HashMap<String, String> infoEntry = (HashMap<String, String>) result.get(key);

                if (infoEntry != null) {
                    // "all" wins over "android": an entry {"all":"A","android":"B"} gives "A". If
                    // the entry or both fields are missing, val stays empty and the empty text is
                    // still shown.
                    if (infoEntry.containsKey("all")) {
                        val = infoEntry.get("all");
                    } else if (infoEntry.containsKey("android")) {
                        val = infoEntry.get("android");
                    }
                }

                if (landingId != 0) {
                    startActivity(new Intent(BaseActivity.this, InfoFaqActivity.class).putExtra(getString(R.string.infoKey), val).putExtra(getString(R.string.infoLandingKey), landingId));
                } else {
                    new MessageDialog().show(BaseActivity.this.getSupportFragmentManager(), getString(R.string.info), val, false);
                }

            }


        }
    }

    public boolean isUserVerified() {
        // Each check returns false when the app or its auth store is null, and otherwise reads one
        // flag from the account's access info.
        return getApp() != null && getApp().getAuthStore() != null && getApp().getAuthStore().getAccount().getUserAccessInfo().isTbvProfile();
    }

    public boolean isPrepaid() {
        return getApp() != null && getApp().getAuthStore() != null && getApp().getAuthStore().getAccount().getUserAccessInfo().isPpEnabled();
    }

    public boolean isIdentityCertified() {
        return getApp() != null && getApp().getAuthStore() != null && getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile();
    }

    public boolean isContractActive() {
        return getApp() != null && getApp().getAuthStore() != null && getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases();
    }

    /**
     * The back button is enabled when a subclass sets backButtonForced or the launching intent
     * carries a true "BACK_BUTTON" extra.
     */
    protected boolean hasBackButton() {

        if (backButtonForced)
            return true;

        if (getIntent() != null)
            return getIntent().getBooleanExtra("BACK_BUTTON", false);
        else
            return false;
    }

}
