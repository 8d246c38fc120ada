/*
 * Routes the user into bill entry. When the remote config flag read by isBankingEnabled is set,
 * the user is logged in and the account has no aliases, it opens the landing page and closes.
 * Otherwise it shows two image buttons. Each button starts BollettinoActivity with a "mode" extra,
 * "qrcode" or "manually", and then finishes this chooser, so Back from the form does not return
 * here.
 */
package com.sybevel.postemobilestore.gui.activities.bank.bollettino;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.landing.image.LandingPage;

public class ChooseInput extends BaseActivity {

    private ImageView qrcodeButton;
    private ImageView manualButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect needs all three conditions. getUser() is reached only after
        // getApp().getAuthStore().isLoggedIn() is true, because && stops at the first false.
        if (isBankingEnabled() && getApp().getAuthStore().isLoggedIn() && !getApp().getAuthStore().getAccount().getUserAccessInfo().hasAliases()) {
            Intent landingPage = new Intent(ChooseInput.this, LandingpageActivity.class);
            // isBankingEnabled() is true on this branch, so getStopPmint always receives true
            // here.
            landingPage.putExtra("landingpage", LandingPage.getStopPmint(isBankingEnabled()));
            startActivityForResult(landingPage, 125);
            // Finishing right after starting means this activity is gone when the landing page
            // closes, and the chooser layout is never inflated on this path.
            this.finish();
        } else {
            setContentView(R.layout.choose_input_bollettino);
            qrcodeButton = (ImageView)findViewById(R.id.image_qrcode);
            manualButton = (ImageView)findViewById(R.id.image_manually);
            qrcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent qrActivity = new Intent(getApplicationContext(), BollettinoActivity.class);
                    qrActivity.putExtra("mode", "qrcode");
                    startActivity(qrActivity);
                    ChooseInput.this.finish();
                }
            });
            manualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent manuallyActivity = new Intent(getApplicationContext(), BollettinoActivity.class);
                    manuallyActivity.putExtra("mode", "manually");
                    startActivity(manuallyActivity);
                    ChooseInput.this.finish();
                }
            });
        }
    }

    /**
     * Returns the isPpLocked value read from the application's remote config. onCreate evaluates
     * it twice, once for the redirect test and once for the landing page.
     */
    private boolean isBankingEnabled() {
        return RemoteConfigReader.isPpLocked(((PMApp) getApplication()).getRemoteConfig());
    }
}
