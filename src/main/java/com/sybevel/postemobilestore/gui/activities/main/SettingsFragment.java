/*
 * Builds the settings screen as a fragment. It inflates a list of text entries and sends every tap
 * through one click handler, which starts the matching screen or a view intent. It also starts a
 * background JSON load that shows the recommended-content entry and preloads its icons. Each
 * onResume rereads the auth store to decide which PIN and authorization entries show, and
 * refreshes the version label. onCreateView enables the options menu, so the microphone item
 * reaches onOptionsItemSelected.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.activities.settings.CoachmarkListActivity;
import com.sybevel.postemobilestore.gui.activities.settings.HelpActivity;
import com.sybevel.postemobilestore.gui.activities.settings.MenuNotificationActivity;
import com.sybevel.postemobilestore.gui.activities.settings.ModifyAuthorizationsActivity;
import com.sybevel.postemobilestore.gui.activities.settings.NfcToolsActivity;
import com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity;
import com.sybevel.postemobilestore.gui.activities.settings.ShowcaseActivity;
import com.sybevel.postemobilestore.gui.activities.settings.TutorialListActivity;
import com.sybevel.postemobilestore.gui.activities.settings.VoiceSettingsActivity;
import com.sybevel.postemobilestore.gui.activities.settings.recommended.RecommendedContentActivity;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.storefront.RecommendedContent;
import com.sybevel.postemobilestore.service.storefront.StoreContent;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.io.Serializable;

/**
 * This one instance is the click listener for every entry, and onClick tells the entries apart
 * only by the view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener
{
    /**
     * Assigned in both onCreateView and H(), so it follows the current getActivity().
     */
    private BaseActivity activity;

    private TextView nfcToolsText;

    private TextView helpText;

    private TextView availableUpdateText;

    private TextView recommendedContentText;

    private TextView privacyText;

    private TextView showcaseText;

    private TextView voiceSettingsText;

    private TextView versionText;

    private TextView loginText;

    private TextView managePinText;

    private TextView modifyAuthorizationsText;

    private TextView switchPinText;

    private TextView notificationText;

    private TextView showTutorialListText;

    private TextView showCoachmarkText;

    /**
     * Loads "/linkWebCeetah.json" as a StoreContent; the post-execute callback ends in showLinks.
     */
    private class LinkWebTask extends AsyncJsonLoader
    {
        LinkWebTask()
        {
            // getActivity() is called as the task is built, so it must be created while the
            // fragment is attached, as it is in onCreateView.
            super(SettingsFragment.this.getActivity(), false, "/linkWebCeetah.json", StoreContent.class);
        }

        @Override
        public void onPostExecute(Object responseObject)
        {
            // Every load result goes through showLinks. A null result casts without error and is
            // handled there.
            showLinks((StoreContent) responseObject);
        }

        /**
         * showResult runs first, so loading ends even for a null result. A null result
         * changes nothing on screen.
         */
        public void showLinks(StoreContent storeContent)
        {
            super.showResult(storeContent);
            // Preload the icons of the recommended contents

            if (storeContent != null)
            {
                // Each icon URL is the server base URL, then the fixed resources path, then
                // getIconUrl() with no separator added, so the icon path must bring its own
                // leading slash. With a null listener nothing is called back; the image loader
                // only fetches.
                for (RecommendedContent sc : storeContent.getRecommendedContents())
                    ImageLoader.getInstance().loadImage(ServerEndpoints.getInstance(activity).getHttpUrl() + "/applicationStoreResources/staticresources" + sc.getIconUrl(), (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);

                // This is the only place the entry is made visible. An empty recommended list
                // still shows it, and a null result leaves it as the layout set it.
                recommendedContentText.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Create the Views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected would
        // not be called.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.settings, container, false);
        // The cast needs the host activity to be a BaseActivity, or it throws ClassCastException.
        activity = (BaseActivity) getActivity();

        // Each id must be in R.layout.settings. Otherwise findViewById returns null and the
        // setOnClickListener call after it throws NullPointerException.
        versionText = (TextView) view.findViewById(R.id.version);
        versionText.setOnClickListener(this);

        loginText = (TextView) view.findViewById(R.id.loginTxtVw);
        loginText.setOnClickListener(this);

        managePinText = (TextView) view.findViewById(R.id.managePin);
        managePinText.setOnClickListener(this);

        modifyAuthorizationsText = (TextView) view.findViewById(R.id.modifyAuthorizations);
        modifyAuthorizationsText.setOnClickListener(this);

        switchPinText = (TextView) view.findViewById(R.id.switchPin);
        switchPinText.setOnClickListener(this);

        notificationText = (TextView) view.findViewById(R.id.notificationTxtVw);
        notificationText.setOnClickListener(this);

        showTutorialListText = (TextView) view.findViewById(R.id.showTutorialListTxtVw);
        showTutorialListText.setOnClickListener(this);

        showCoachmarkText = (TextView) view.findViewById(R.id.showCoachmarkTxtVw);
        showCoachmarkText.setOnClickListener(this);

        nfcToolsText = (TextView) view.findViewById(R.id.nfcTools);
        nfcToolsText.setOnClickListener(this);

        helpText = (TextView) view.findViewById(R.id.helpTxtVw);
        helpText.setOnClickListener(this);

        privacyText = (TextView) view.findViewById(R.id.privacyTxtVw);
        privacyText.setOnClickListener(this);

        availableUpdateText = (TextView) view.findViewById(R.id.availableUpdateTxtVw);
        availableUpdateText.setOnClickListener(this);

        recommendedContentText = (TextView) view.findViewById(R.id.recommendedContentTxtVw);
        recommendedContentText.setOnClickListener(this);

        showcaseText = (TextView) view.findViewById(R.id.showcaseTxtVw);
        showcaseText.setOnClickListener(this);

        voiceSettingsText = (TextView) view.findViewById(R.id.voiceSettingsTxtVw);
        voiceSettingsText.setOnClickListener(this);

        // The load starts only after every view is bound, because showLinks writes to
        // recommendedContentText. A new view from onCreateView starts a new load.
        LinkWebTask linkWebTask = new LinkWebTask();
        linkWebTask.execute();

        ((BaseActivity) getActivity()).getApp().trackScreen("MenuSettingsFragment");

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Visibility is worked out again on every resume, so a login, logout or PIN change made in
        // a launched screen shows up when the user comes back.
        activity = (BaseActivity) getActivity();

        // The PIN entry shows only for a logged-in user with a non-empty PIN. the PIN status must not
        // be null, since isEmpty is called on it.
        if (activity.getApp().getAuthStore().isLoggedIn() && !activity.getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus().isEmpty())
            managePinText.setVisibility(View.VISIBLE);
        else
        {
            // The else branch hides both entries, but the if branch sets only managePinText. So
            // once switchPinText is GONE, later resumes leave it GONE. For example, a logged-out
            // resume and then a logged-in resume with a PIN keep it hidden.
            managePinText.setVisibility(View.GONE);
            switchPinText.setVisibility(View.GONE);
        }

        // The && checks short-circuit, so account data is read only for a logged-in user. All
        // three conditions must hold: logged in, a cert profile, and a non-empty PIN status.
        if (activity.getApp().getAuthStore().isLoggedIn() && activity.getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile() &&
                !activity.getApp().getAuthStore().getAccount().getVirtualSimInfo().getPinStatus().isEmpty())
            modifyAuthorizationsText.setVisibility(View.VISIBLE);
        else
            modifyAuthorizationsText.setVisibility(View.GONE);

        // get Version name of application for About option
        try
        {
            // The app's versionName fills the placeholder in the appVersion string resource, and a
            // space is added after it. If versionName is "2.3", the label is the formatted string
            // followed by " ".
            String version = getString(R.string.appVersion, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName) + " ";
            versionText.setText(version);
        } catch (Exception e)
        {
            // When the package lookup fails, the label keeps its old text and the fragment goes
            // on.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View clickedView)
    {
        // Each branch compares ids, not view objects, so all the entry ids must be different. Two
        // views sharing an id would both open the first matching branch.
        if (loginText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, LoginActivity.class);
            // These three extras go to the login screen as fixed values. The PIN branch below
            // passes its own pair.
            intent.putExtra("flyInvoke", false);
            intent.putExtra("forceVersionCheck", true);
            intent.putExtra("BACK_BUTTON", true);
            startActivity(intent);

        } else if (managePinText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, PinManagerActivity.class);
            intent.putExtra("flyInvoke", false);
            intent.putExtra("KEY_ASK_FOR_FINISH", false);
            startActivity(intent);

        } else if (modifyAuthorizationsText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, ModifyAuthorizationsActivity.class);
            startActivity(intent);

        } else if (switchPinText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, SecurityActivity.class);
            startActivity(intent);

        } else if (notificationText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, MenuNotificationActivity.class);
            startActivity(intent);

        } else if (showTutorialListText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, TutorialListActivity.class);
            startActivity(intent);

        } else if (showCoachmarkText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, CoachmarkListActivity.class);
            startActivity(intent);

        } else if (nfcToolsText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, NfcToolsActivity.class);
            startActivity(intent);

        } else if (helpText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, HelpActivity.class);
            startActivity(intent);

        } else if (privacyText.getId() == clickedView.getId())
        {
            // The action string has the same value as Intent.ACTION_VIEW. The startActivity call
            // is not wrapped, so if no app handles the URI it throws ActivityNotFoundException.
            Intent browserIntent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://docs.google.com/gview?embedded=true&hl=it&url=http://www.store-operator.example/ServiziSemplifica/Documents/Termini%20e%20condizioni%20di%20uso%20della%20APP.pdf"));
            startActivity(browserIntent);

        } else if (availableUpdateText.getId() == clickedView.getId())
        {
            // A market: URI needs an installed app that handles that scheme. If there is none,
            // startActivity throws ActivityNotFoundException, which is not caught here.
            String url = "market://details?id=com.sybevel.postemobilestore";
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(browserIntent);

        } else if (recommendedContentText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, RecommendedContentActivity.class);
            startActivity(intent);

        } else if (showcaseText.getId() == clickedView.getId())
        {
            Intent intent = new Intent(activity, ShowcaseActivity.class);
            startActivity(intent);

        } else if (voiceSettingsText.getId() == clickedView.getId())
        {
            Intent voiceSettingsIntent = new Intent(activity, VoiceSettingsActivity.class);
            startActivity(voiceSettingsIntent);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // This override only passes the call on and changes no menu items.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The microphone item needs getActivity() to be a MainActivity; otherwise the cast throws
            // ClassCastException.
            case R.id.microphone:
                ((MainActivity) getActivity()).startVoiceRecognition();
                return true;
            default:
                // Items not matched here go to the Fragment default, which returns false, so the
                // host can still handle them.
                return super.onOptionsItemSelected(item);
        }
    }

}
