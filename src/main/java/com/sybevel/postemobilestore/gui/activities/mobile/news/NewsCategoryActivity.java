/*
 * Shows the news categories as an icon grid and puts a login in front of it. onCreate fills the
 * grid and at once starts LoginActivity for a result. onActivityResult then sends accounts without
 * the PM profile to the landing page, and closes the screen when login is cancelled. The test
 * callback opens NewsItemActivity for the chosen category. It passes the chosen value as "catPos",
 * which NewsItemActivity reads as an int index.
 */
package com.sybevel.postemobilestore.gui.activities.mobile.news;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.adapter.ItemAdapter;
import com.sybevel.postemobilestore.gui.adapter.item.ListItem;
import com.sybevel.postemobilestore.gui.listeners.SerializablePredicate;

import java.io.Serializable;

public class NewsCategoryActivity extends BaseActivity implements SerializablePredicate {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_alone);

        final GridView gridView = (GridView) findViewById(R.id.grid);
        final ItemAdapter adapter = new ItemAdapter(this);
        gridView.setAdapter(adapter);

        // Names and icons are paired by index, so newsCategoryName and newsCategoryIcon must list
        // the categories in the same order.
        final TypedArray ta = getResources().obtainTypedArray(R.array.newsCategoryIcon);
        adapter.addIndexedResourceItems(getResources().getStringArray(R.array.newsCategoryName), ta);
        // The TypedArray is only needed while the items are built, so it is recycled right after.
        ta.recycle();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((ListItem) parent.getAdapter().getItem(position)).isSelectable();
            }
        });

        // The login runs on every creation, before the user can use the grid; its outcome arrives
        // in onActivityResult.
        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful login the grid stays open for PM profiles only; other accounts go to the
        // landing page with the "pmint_newsutility" key, and this screen finishes so Back does not
        // return to it.
        if (resultCode == RESULT_OK && requestCode == LoginActivity.getRequestCode()) {
            if (!getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
                final Intent intent = new Intent(this, LandingpageActivity.class);
                intent.putExtra("landingpage", "pmint_newsutility");
                startActivity(intent);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean test(Serializable serializable) {
        final Intent intent = new Intent(this, NewsItemActivity.class);
        intent.putExtra("catPos", serializable);
        startActivity(intent);
        return true;
    }
}
