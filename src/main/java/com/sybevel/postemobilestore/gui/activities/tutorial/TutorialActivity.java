/*
 * Shows a tutorial through the toolkit base activity, with an optional link action. startTutorial
 * packs the tutorial key, forced display, button text, link, text colour and image resources into
 * the intent. onCreate hides closeButton when no link is present. When the tutorial is closed and
 * a non-empty link exists, the link is passed to DeepLink with the "pmlink" type.
 */
package com.sybevel.postemobilestore.gui.activities.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.ToolkitBaseActivity;

public class TutorialActivity extends ToolkitBaseActivity implements View.OnClickListener {

    private String buttonLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                buttonLink = intent.getStringExtra("TUTORIAL_BUTTON_LINK_KEY");
                if (buttonLink == null || buttonLink.isEmpty()) {
                    // closeButton is inherited from the base activity; with no link to open, it is
                    // hidden.
                    closeButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged; the activity stays open with the button in its
            // default state.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCloseTutorial() {
        if (buttonLink != null && !buttonLink.isEmpty()) {
            DeepLink.execute(this, "pmlink", buttonLink);
        }
    }

    /**
     * Forced display is always set to true; the varargs image ids are stored as one int array
     * extra, which may be empty.
     */
    public static void startTutorial(Activity activity, String key, String buttonText, String buttonLink, int buttonTextColor,
                                     int... rid) {
        activity.startActivity(new Intent(activity, TutorialActivity.class)
                .putExtra("TUTORIAL_KEY", key)
                .putExtra("FORCE_SHOW_TUTORIAL_KEY", true)
                .putExtra("TUTORIAL_BUTTON_TEXT_KEY", buttonText)
                .putExtra("TUTORIAL_BUTTON_LINK_KEY", buttonLink)
                .putExtra("BUTTON_TEXT_COLOR_KEY", buttonTextColor)
                .putExtra("IMAGE_ARRAY_KEY", rid));
    }
}
