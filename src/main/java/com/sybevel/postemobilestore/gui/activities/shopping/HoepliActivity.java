/*
 * Shows a fixed promo screen with a text, an image and a button; the button opens a store listing
 * through a market: URI.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class HoepliActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promo);

        ((TextView) findViewById(R.id.text)).setText(R.string.hoepliDesc);
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.ic_head_hoepli);
        ((Button) findViewById(R.id.button)).setText(R.string.goOnStore);
    }

    /**
     * Throws ActivityNotFoundException if no installed app handles market: URIs.
     */
    public void execute(View view) { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=amos.hoepli"))); }
}
