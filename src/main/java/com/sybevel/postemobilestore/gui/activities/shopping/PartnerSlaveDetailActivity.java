/*
 * Shows a promo screen for one partner, chosen by an index passed in an intent extra. The index
 * picks the title, description, header image and website from parallel resource arrays, and the
 * button opens that website.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class PartnerSlaveDetailActivity extends BaseActivity {

    private int partnerIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promo);

        // Defaults to 0 when no index is passed; the index must be valid for all four arrays, or
        // an out-of-range index throws.
        partnerIndex = getIntent().getIntExtra("KEY_PARTNER", 0);
        setTitle(getResources().getStringArray(R.array.slavePartnerName)[partnerIndex]);
        ((TextView) findViewById(R.id.text)).setText(getResources().getStringArray(R.array.slavePartnerDesc)[partnerIndex]);

        // The header image is read through a TypedArray to get its drawable resource id, and the
        // array is recycled once read.
        TypedArray imgs = getResources().obtainTypedArray(R.array.slavePartnerHeader);
        ((ImageView) findViewById(R.id.image)).setImageResource(imgs.getResourceId(partnerIndex, 0));
        imgs.recycle();

        ((Button) findViewById(R.id.button)).setText(R.string.goOnSite);
    }

    /**
     * Opens the partner site at the same index as the displayed content.
     */
    public void execute(View view) { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getStringArray(R.array.slavePartnerSite)[partnerIndex]))); }
}
