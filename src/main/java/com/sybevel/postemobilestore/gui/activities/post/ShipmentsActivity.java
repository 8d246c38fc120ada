/*
 * Shows shipment status and shipment notifications in two tabs, and requires a login first.
 * onCreate builds the tabs and immediately starts LoginActivity for a result. A successful login
 * keeps the screen unless the account has no aliases, in which case the shipment landing page
 * replaces it; a cancel closes it as canceled. The confirm button and scroll events are forwarded
 * to the fragment of the selected tab.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.post.fragment.ShipmentFragment;
import com.sybevel.postemobilestore.gui.activities.post.fragment.ShipmentStatusFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.listener.ScrollCallback;

public class ShipmentsActivity extends BaseActivity implements ScrollCallback {

    private FragmentTabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);

        // tabHost is still null at this point, so the indicator views are inflated without a
        // parent and attached later by setIndicator.
        View view1 = android.view.View.inflate(this, R.layout.tab_sx, tabHost);
        ((TextView)view1.findViewById(R.id.label)).setText(R.string.shipmentStatus);
        View view2 = android.view.View.inflate(this, R.layout.tab_dx, tabHost);
        ((TextView)view2.findViewById(R.id.label)).setText(R.string.shipmentNotify);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // Tab tags are the label strings, which FragmentTabHost also uses as fragment tags;
        // confirm and onScrollChanged look the fragment up by them.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.shipmentStatus)).setIndicator(view1), ShipmentStatusFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.shipmentNotify)).setIndicator(view2), ShipmentFragment.class, null);

        // Login is requested on every creation, including when the activity is recreated.
        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {

            /* Se il contratto dell'utente non è attivo mostra la landing page delle spedizioni */
            if (!getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
                Intent intent = new Intent(this, LandingpageActivity.class);
                // The landing page is opened with the "pmint_sped" key, and this activity
                // finishes, so it is removed from the back stack.
                intent.putExtra("landingpage", "pmint_sped");
                startActivity(intent);
                finish();
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Any canceled result, whatever its request code, closes this screen as canceled.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /* Delega l'operazione di ricerca sul Fragment attualmente visibile */
    public void confirm(View v) {
        ((ConfirmDialogFragment.ConfirmListener) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).onConfirmed(null, true);
    }

    /**
     * The fragment of the selected tab must implement ScrollCallback, or the cast fails.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        ((ScrollCallback) fragment).onScrollChanged(l, t, oldl, oldt);
    }
}
