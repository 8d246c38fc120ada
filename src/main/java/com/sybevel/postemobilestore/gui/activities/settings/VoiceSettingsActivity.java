/*
 * Hosts VoiceSettingsFragment in the container of voicesettings_activity.
 */
package com.sybevel.postemobilestore.gui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.association.VoiceSettingsFragment;

public class VoiceSettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.voicesettings_activity);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (bundle == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameLayoutContainer, VoiceSettingsFragment.newInstance(), VoiceSettingsFragment.TAG);
            transaction.commit();
        }
    }
}
