/*
 * Offers postal code lookup in two tabs, by address and by postal code number, each hosting its
 * own fragment in a FragmentTabHost. The shared confirm button runs no search itself: it finds the
 * fragment of the selected tab and calls its confirm callback.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.fragment.FindCapAddressFragment;
import com.sybevel.postemobilestore.gui.activities.post.fragment.FindCapNumberFragment;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

public class CapSearchActivity extends BaseActivity {

    private FragmentTabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);

        // tabHost is still null at this point, so both indicator views are inflated without a
        // parent and attached later through setIndicator.
        View view1 = android.view.View.inflate(this, R.layout.tab_sx, tabHost);
        ((TextView)view1.findViewById(R.id.label)).setText(R.string.byAddr);
        View view2 = android.view.View.inflate(this, R.layout.tab_dx, tabHost);
        ((TextView)view2.findViewById(R.id.label)).setText(R.string.byCap);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // The tab tag is the label string, and FragmentTabHost tags each tab's fragment with it;
        // confirm relies on this to find the fragment.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.byAddr)).setIndicator(view1), FindCapAddressFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.byCap)).setIndicator(view2), FindCapNumberFragment.class, null);
    }

    /**
     * Each tab fragment must implement ConfirmDialogFragment.ConfirmListener or the cast fails; it
     * is called with no dialog and a true flag.
     */
    public void confirm(View v) {
        /* Delega l'operazione di ricerca sul Fragment attualmente visibile */
        ((ConfirmDialogFragment.ConfirmListener) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).onConfirmed(null, true);
    }
}
