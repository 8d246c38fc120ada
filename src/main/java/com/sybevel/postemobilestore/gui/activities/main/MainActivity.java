/*
 * Runs the app's main drawer screen. On create it picks which first-run coachmark, tutorial flag
 * or landing-animation flag applies, and it re-registers for push when notifications are enabled.
 * It builds the fragment for each drawer id, and it turns taps arriving through the serializable
 * callbacks into a drawer selection, an activity launch or a deep link. Permission requests store
 * the asking fragment and a code; handlePermissionResult then calls that fragment back, or on
 * denial may reset to the home fragment. Voice commands go from the speech recognizer through
 * onActivityResult to a task that loads a keyword dictionary, resolves an action, and then
 * navigates or speaks the SIM credit.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.animation.AnimationPrefs;
import com.sybevel.postemobilestore.dialog.VoiceActionResolver;
import com.sybevel.postemobilestore.assistant.model.Action;
import com.sybevel.postemobilestore.assistant.model.KeywordDictionary;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.bank.BankMenuFragment;
import com.sybevel.postemobilestore.gui.activities.bank.BankPaymentFragment;
import com.sybevel.postemobilestore.gui.activities.bank.BonificoSepaFragment;
import com.sybevel.postemobilestore.gui.activities.bank.MoneygramFragment;
import com.sybevel.postemobilestore.gui.activities.bank.SimplyActivity;
import com.sybevel.postemobilestore.gui.activities.bank.balance.SaldoActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.Bollettino674Activity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoBiaActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoMavActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.BollettinoRavActivity;
import com.sybevel.postemobilestore.gui.activities.bank.bollettino.ChooseInput;
import com.sybevel.postemobilestore.gui.activities.card.AddCardMenuActivity;
import com.sybevel.postemobilestore.gui.activities.friendspay.FriendsPayFragment;
import com.sybevel.postemobilestore.gui.activities.mobile.SelfcareMainActivity;
import com.sybevel.postemobilestore.gui.activities.mobile.SimServicesFragment;
import com.sybevel.postemobilestore.gui.activities.mobile.news.NewsCategoryActivity;
import com.sybevel.postemobilestore.gui.activities.post.CapSearchActivity;
import com.sybevel.postemobilestore.gui.activities.post.ExpandableMenuFragment;
import com.sybevel.postemobilestore.gui.activities.post.MapsActivity;
import com.sybevel.postemobilestore.gui.activities.post.ShipmentsActivity;
import com.sybevel.postemobilestore.gui.activities.post.TelegrammaActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.PpRechargeFragment;
import com.sybevel.postemobilestore.gui.activities.recharge.SimRechargeFragment;
import com.sybevel.postemobilestore.gui.activities.shopping.ShoppingFragment;
import com.sybevel.postemobilestore.gui.activities.transport.TransportMenuFragment;
import com.sybevel.postemobilestore.gui.listeners.SerializableChecker;
import com.sybevel.postemobilestore.gui.listeners.SerializableFilter;
import com.sybevel.postemobilestore.gui.listeners.SerializablePredicate;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.model.home.HomeItem;
import com.sybevel.postemobilestore.landing.image.LandingPage;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.gateway.simcredit.GetSimCreditService;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest.SimCreditRequest;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditresponse.SimCreditResponse;
import com.sybevel.postemobilestore.service.gateway.tasks.PushRegistrationTask;
import com.sybevel.postemobilestore.service.gateway.tasks.request.PushRegistrationRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.response.PushRegistrationResponse;
import com.sybevel.postemobilestore.service.sync.NotificationRemoteAction;
import com.sybevel.postemobilestore.toolkit.activities.BaseFragment;
import com.sybevel.postemobilestore.toolkit.activities.coachmark.CoachmarkLauncher;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.TutorialHelper;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Besides drawer navigation, the activity implements four callback contracts: test handles home
 * tiles (a HomeItem or a drawable id), check handles small service icons by drawable id, accept
 * handles string entries from the balance and bollettino menus, and onConfirmed handles the
 * confirm dialog.
 */
public class MainActivity extends DrawerActivity implements SerializableFilter, SerializableChecker, SerializablePredicate, ConfirmDialogFragment.ConfirmListener {

    /**
     * Request codes shared between startActivityForResult calls and onActivityResult: 125, 126 and
     * 127 come from the landing-page launches in accept, and 1000 comes from
     * startVoiceRecognition.
     */
    public final static int REQ_RECHARGE = 125;
    public final static int REQ_PP = 126;
    public final static int REQ_CREDIT = 127;
    public final static int REQ_VOICE_ACTION = 1000;
    
    /**
     * Used by requestStoragePermission; it repeats the three contact permissions after the storage
     * one, so the remote-config popup lookup receives all four.
     */
    private final static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * Used by requestContactsPermission, both for the popup lookup and for the request itself.
     */
    private final static String[] contactPermissions = new String[]{
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};
    /**
     * Set just before a voice command selects a drawer item; createFragment reads and clears it
     * through consumeVoiceActionFlag, so it marks only one fragment.
     */
    private boolean voiceActionPending;
    /**
     * Fragment to call back once permissions are granted; pendingRequestCode is the value handed
     * back to its onPageChanged.
     */
    private BaseFragment pendingCallback;
    private int pendingRequestCode;
    /**
     * Set in onCreate when the first coachmark is shown or the main tutorial is still pending, and
     * exposed through getShowCoachmark and setShowCoachmark.
     */
    private boolean showCoachmark = false;
    /**
     * True only when both coachmarks and the main tutorial are done but the landing animation has
     * not been shown yet.
     */
    private boolean pendingLanding = false;

    /**
     * The anonymous PushRegistrationTask below keeps a reference to the activity, and the
     * annotation silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited onCreate already sees it as true.
        providerUpdateEnabled = true;
        super.onCreate(savedInstanceState);

        // Only one branch runs per launch, checked in this order: first coachmark image, second
        // coachmark layout, main tutorial, then landing animation. For example, with both
        // coachmarks shown and the tutorial done, showCoachmark stays false and pendingLanding is
        // set from AnimationPrefs.
        if(!CoachmarkLauncher.wasShown(this,"COACHMARK_MAIN")){
            showCoachmark = true;
            CoachmarkLauncher.showWithImage(this, R.drawable.coachmark_main, "COACHMARK_MAIN");
        } else if(!CoachmarkLauncher.wasShown(this, "COACHMARK_MAIN2")){
            // showCoachmark stays false here, unlike in the image coachmark branch.
            CoachmarkLauncher.showWithLayout(this, "COACHMARK_MAIN2", R.layout.coachmark_main);
        } else if(!TutorialHelper.isTutorialShown(this,"TUTORIAL_MAIN")) {
            showCoachmark = true;
        } else {
            pendingLanding = !AnimationPrefs.wasShown(this);
        }

        // When notifications are enabled, a registration with the UPDATE request runs on the
        // shared thread pool instead of the default serial AsyncTask executor.
        if(NotificationRemoteAction.isNotificationEnabled(this)) {
            new PushRegistrationTask(this,false) {
                @Override
                public void onPostExecute(Object result) {
                    handleResponse((PushRegistrationResponse) result);
                }

                @Override
                public void handleResponse(PushRegistrationResponse response) {

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PushRegistrationRequest("UPDATE"));
        }

    }

    /**
     * Configures the inherited permission flow for the contact permissions and starts it; from is
     * handed back to context.onPageChanged if the user grants them.
     */
    public void requestContactsPermission(BaseFragment context, int from) {
        // Cleared first and reassigned only after the rationale and snackbar settings are written,
        // right before the request starts.
        pendingCallback = null;
        PermissionPopup pp = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), contactPermissions);
        // Rationale fields are written only when remote config has a popup for these permissions;
        // otherwise they keep their current values.
        if(pp != null) {
            showRationale = true;
            rationaleImageUrl = pp.getImage_url();
            rationaleTitle = pp.getTitle();
            rationaleMessage = pp.getMessage();
            positiveLabel = pp.getOk_button();
            negativeLabel = pp.getCancel_button();
        }
        snackbarDuration = 0;
        messageResId = R.string.permissionMessageContacts;
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        pendingCallback = context;
        pendingRequestCode = from;
        // Starts the request with contactPermissions; the outcome is handled by the
        // handlePermissionResult override.
        setPermissionsAndRequest(contactPermissions);
    }

    /**
     * Same flow as requestContactsPermission, but for storagePermissions and a different message.
     * The callback must be a FriendsPayFragment, which handlePermissionResult replaces with
     * HomeFragment on denial.
     */
    public void requestStoragePermission(FriendsPayFragment context, int from) {
        pendingCallback = null;
        PermissionPopup pp = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), storagePermissions);
        if(pp != null) {
            showRationale = true;
            rationaleImageUrl = pp.getImage_url();
            rationaleTitle = pp.getTitle();
            rationaleMessage = pp.getMessage();
            positiveLabel = pp.getOk_button();
            negativeLabel = pp.getCancel_button();
        }
        snackbarDuration = 0;
        messageResId = R.string.permissionsMessage;
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        pendingCallback = context;
        pendingRequestCode = from;
        setPermissionsAndRequest(storagePermissions);
    }

    /**
     * On denial, a FriendsPayFragment caller is swapped for HomeFragment before the inherited
     * handling runs with true. On grant, the stored fragment gets onPageChanged with the stored
     * code; for example, requestContactsPermission(fragment, 3) leads to
     * fragment.onPageChanged(3).
     */
    @Override
    protected void handlePermissionResult(boolean denied) {
        if(denied) {
            if(pendingCallback != null && pendingCallback instanceof FriendsPayFragment) {
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // has been saved, at the cost of losing it if the activity is recreated.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commitAllowingStateLoss();
            }
            super.handlePermissionResult(true);
        } else {
            // pendingCallback is not cleared here, so it stays set until the next request method
            // runs.
            if(pendingCallback != null) {
                pendingCallback.onPageChanged(pendingRequestCode);
            }
        }
    }

    @Override
    protected int getNavigationLayoutId() {
        return R.layout.drawer_navigation_view;
    }

    /**
     * Launches the system speech recognizer in Italian with a web-search language model and up to
     * 10 candidates; results return to onActivityResult under REQ_VOICE_ACTION.
     */
    public void startVoiceRecognition() {
        try {
            TrackingHelper.trackClick(this,
                    "android_comandovocale",
                    "microfono");
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, MainActivity.this.getClass().getPackage().getName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.ITALIAN);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ITALIAN);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
            startActivityForResult(intent, REQ_VOICE_ACTION);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity on the device handles the recognize-speech intent; a dialog
            // then reports that voice input is unavailable.
            new ConfirmDialogFragment().showWithResIds(getSupportFragmentManager(), null, R.string.resultTitle, R.string.voiceNotAvailable);
        }
    }

    /**
     * Only RESULT_OK is handled; any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                // REQ_CREDIT opens SaldoActivity with TYPE_KEY CC and REQ_PP opens it with PP,
                // while REQ_RECHARGE returns without opening anything. For example, accept starts
                // the landing page with code 127 when isAuthenticated is false, and an OK result
                // then opens the CC balance.
                if(requestCode == REQ_RECHARGE || requestCode == REQ_CREDIT || requestCode == REQ_PP) {
                    Intent intent = new Intent(this, SaldoActivity.class);
                    if(requestCode == REQ_CREDIT){
                        intent.putExtra("TYPE_KEY", "CC");
                    } else if(requestCode == REQ_PP){
                        intent.putExtra("TYPE_KEY", "PP");
                    } else{
                        return;
                    }
                    startActivity(intent);
                } else if(requestCode == REQ_VOICE_ACTION){
                    // Recognizer candidates, at most the 10 requested; an empty list starts no
                    // task.
                    ArrayList<String> arrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if(!arrayList.isEmpty()) {
                        // The task loads the keyword dictionary and then matches these phrases
                        // against it.
                        new VoiceRecognitionTask(this, arrayList).execute(new String[0]);
                    }
                }
        }

    }

    /**
     * Maps a drawer item id to a new fragment; unknown ids and simService both yield HomeFragment.
     * Extras from the inherited pendingIntent are copied into the arguments only for the messages,
     * bonifico and postagiro screens.
     */
    @Override
    public Fragment createFragment(int id) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (id == R.id.navigation_item_service) {
            fragment = new MenuServicesFragment();
        } else if(id == R.id.navigation_item_cards){
            fragment = new MenuCardsFragment();
        } else if(id == R.id.navigation_item_messaggi) {
            fragment = new PosteMessageFragment();
            // The tab number defaults to 0 when the intent lacks TAB_NUMBER_KEY.
            if(pendingIntent != null && pendingIntent.getExtras() != null) {
                int n = pendingIntent.getIntExtra(PosteMessageFragment.TAB_NUMBER_KEY, 0);
                bundle.putInt(PosteMessageFragment.TAB_NUMBER_KEY, n);
            }
        } else if(id == R.id.navigation_item_settings){
            fragment = new SettingsFragment();
        } else if(id == R.id.simRecharge) {
            fragment = new SimRechargeFragment();
        } else if(id == R.id.infoServices) {
            fragment = new TransportMenuFragment();
        } else if(id == R.id.menuBank) {
            fragment = new BankMenuFragment();
        } else if(id == R.id.bonifico) {
            fragment = new BonificoSepaFragment();
            if(pendingIntent != null && pendingIntent.getExtras() != null) {
                Bundle b = pendingIntent.getExtras();
                // Each key is copied only when present, so a missing value stays missing rather
                // than becoming a null entry.
                if(b.containsKey("intestatario")) bundle.putString("intestatario", b.getString("intestatario"));
                if(b.containsKey("causale")) bundle.putString("causale", b.getString("causale"));
                if(b.containsKey("iban")) bundle.putString("iban", b.getString("iban"));
            }
        } else if(id == R.id.postagiro) {
            fragment = new BankPaymentFragment();
            if(pendingIntent != null && pendingIntent.getExtras() != null) {
                Bundle b = pendingIntent.getExtras();
                if(b.containsKey("intestatario")) bundle.putString("intestatario", b.getString("intestatario"));
                if(b.containsKey("causale")) bundle.putString("causale", b.getString("causale"));
                // Same as bonifico, except that the account key is nconto rather than iban.
                if(b.containsKey("nconto")) bundle.putString("nconto", b.getString("nconto"));
            }
        } else if(id == R.id.moneygram) {
            fragment = new MoneygramFragment();
        } else if(id == R.id.ppRecharge) {
            fragment = new PpRechargeFragment();
        } else if(id == R.id.menuPost) {
            fragment = new ExpandableMenuFragment();
        } else if(id == R.id.shopping) {
            fragment = new ShoppingFragment();
        } else if(id == R.id.friendsfun) {
            fragment = new FriendsPayFragment();
        } else if(id == R.id.simService) {
            fragment = new HomeFragment();
        } else {
            fragment = new HomeFragment();
        }
        // Every fragment gets voiceActionKey, and reading it clears the flag, so only the first
        // fragment built after a voice command sees true.
        bundle.putBoolean("voiceActionKey", consumeVoiceActionFlag());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles home tiles: a HomeItem opens its deep link, and an Integer is a drawable id mapped
     * to a drawer entry or an activity. Both kinds return true, even an Integer matching no case;
     * any other type returns false.
     */
    @Override
    public boolean test(Serializable serializable) {
        if (serializable instanceof HomeItem) {
            Intent intent = DeepLink.buildIntent(this, ((HomeItem) serializable).getLink().getValue());
            // A deep link resolving to AddCardMenuActivity is not started, and an error dialog is
            // shown instead. An implicit intent has a null component and starts normally.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AddCardMenuActivity.class.getCanonicalName())) {
                new MessageDialog().show(getSupportFragmentManager(), getString(R.string.app_name), getString(R.string.prefErr), false);
            } else {
                startActivity(intent);
            }
            return true;
        } else if (serializable instanceof Integer) {
            switch ((int) serializable) {
                case R.drawable.ic_big_pagamenti :
                    // Drawer entries are reached by position: menu item 7 holds a submenu, and
                    // these indexes pick its entries, so reordering the menu resource changes
                    // which screen each tile opens.
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(3));
                    setTitle("Pagamenti");
                    break;

                case R.drawable.ic_big_qui :
                    Intent landingIntent = new Intent(this, LandingpageActivity.class);
                    landingIntent.putExtra("landingpage", "landingSmartTracker");
                    startActivity(landingIntent);
                    break;

                case R.drawable.ic_big_servizi_informativi :
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(2));
                    setTitle("Servizi Informativi");
                    break;

                case R.drawable.ic_big_servizi_postali :
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(8));
                    break;

                case R.drawable.ic_big_servizi_sim :
                    // SIM services bypasses the drawer and createFragment, replacing content_frame
                    // directly.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SimServicesFragment()).commitAllowingStateLoss();
                    break;

                case R.drawable.ic_big_rechargesim:
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(1));
                    break;

                case R.drawable.ic_big_eventi3:
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(10));
                    break;

                case R.drawable.ic_big_rechargepp:
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(7));
                    break;

                case R.drawable.ic_big_shopping:
                    onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(9));
                    break;

                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles small service icons by drawable id. The argument must be an Integer or the cast
     * throws ClassCastException, and every path returns false, matched or not.
     */
    @Override
    public boolean check(Serializable serializable) {
        switch ((int) serializable) {
            case R.drawable.ic_ssl_plus :
                // The add-option link carries its id and its URL-encoded name in the query string.
                DeepLink.execute(MainActivity.this, "pmlink", "pms://internal.link/pmint_addoption?id=4294&name=Semplifica%20Senza%20Limiti%20Plus");
                break;

            case R.drawable.ic_small_up :
                startActivity(new Intent(this, PostalOfficiesActivity.class));
                break;

            case R.drawable.ic_notifiche_sms :
                startActivity(new Intent(this, SimplyActivity.class));
                break;

            case R.drawable.ic_small_telegram :
                startActivity(new Intent(this, TelegrammaActivity.class));
                break;

            case R.drawable.ic_small_bonifico:
                // The transfer screens use submenu positions 4, 5 and 6 of drawer item 7.
                onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(4));
                break;

            case R.drawable.ic_small_giroconto:
                onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(5));
                break;

            case R.drawable.ic_small_moneygram:
                onNavigationItemSelected(navigationView.getMenu().getItem(7).getSubMenu().getItem(6));
                break;

            case R.drawable.ic_small_cp:
                Intent intent = new Intent(this, MapsActivity.class);
                // MapsActivity is opened in TYPE_CP mode through its KEY_TYPE extra.
                intent.putExtra("KEY_TYPE", "TYPE_CP");
                startActivity(intent);
                break;

            case R.drawable.ic_small_findcap:
                startActivity(new Intent(this, CapSearchActivity.class));
                break;

            case R.drawable.ic_small_shipments:
                startActivity(new Intent(this, ShipmentsActivity.class));
                break;

            case R.drawable.ic_small_160:
                startActivity(new Intent(this, SelfcareMainActivity.class));
                break;

            case R.drawable.ic_small_news:
                startActivity(new Intent(this, NewsCategoryActivity.class));
                break;

            case R.drawable.ic_big_atac :
                DeepLink.execute(MainActivity.this, "pmlink", "pms://internal.link/pmint_atac");
                break;

            case R.drawable.ic_big_postoclick :
                DeepLink.execute(MainActivity.this, "pmlink", "pms://internal.link/pmint_trenitalia");
                break;

            case R.drawable.ic_big_marozzi :
                DeepLink.execute(MainActivity.this, "pmlink", "pms://internal.link/pmint_marozzi");
                break;

            // Opens the same landing page as the matching tile in test.
            case R.drawable.ic_big_qui :
                Intent landingIntent = new Intent(this, LandingpageActivity.class);
                landingIntent.putExtra("landingpage", "landingSmartTracker");
                startActivity(landingIntent);
                break;

            default:
                return false;
        }
        return false;
    }

    /**
     * Compares the selected string with entries of the balance and bollettino string arrays by
     * index, so the order of the arrays decides which screen opens. Returns false in every case.
     */
    @Override
    public boolean accept(Serializable serializable) {
        Resources r = getResources();
        String[] menuSaldo = r.getStringArray(R.array.menuSaldoMovimenti);
        String[] menubollettino = r.getStringArray(R.array.menuBollettino);
        // menuSaldo[0] opens the CC balance directly only when isAuthenticated is true, the
        // identity is certified and there is at least one CC alias. Otherwise it goes through the
        // landing page, with REQ_CREDIT when not authenticated and REQ_RECHARGE otherwise, and
        // onActivityResult continues to the balance only for REQ_CREDIT.
        if(menuSaldo[0].equals(serializable)){
            if(!isAuthenticated()){
                Intent intent = new Intent(this, LandingpageActivity.class);
                // isAuthenticated is false in this branch, so getStopPmint receives false here.
                intent.putExtra("landingpage", LandingPage.getStopPmint(isAuthenticated()));
                intent.setAction("finish_action");
                startActivityForResult(intent, REQ_CREDIT);
            } else if(isIdentityCertified() && !getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList().isEmpty()){
                Intent intent = new Intent(this, SaldoActivity.class);
                intent.putExtra("TYPE_KEY", "CC");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LandingpageActivity.class);
                intent.putExtra("landingpage", LandingPage.getStopPmint(isAuthenticated()));
                intent.setAction("finish_action");
                startActivityForResult(intent, REQ_RECHARGE);
            }
        } else if (menuSaldo[1].equals(serializable)){
            // menuSaldo[1] always passes through the landing page, and an OK result under REQ_PP
            // opens the PP balance.
            Intent intent = new Intent(this, LandingpageActivity.class);
            intent.putExtra("landingpage", LandingPage.getStopPmint(isAuthenticated()));
            intent.setAction("finish_action");
            startActivityForResult(intent,REQ_PP);
        } else if(menubollettino[0].equals(serializable)){
            // Bollettino entries 0 to 4 each map to one activity; a string matching no entry in
            // either array does nothing.
            startActivity(new Intent(this, ChooseInput.class));
        } else if(menubollettino[1].equals(serializable)){
            startActivity(new Intent(this, Bollettino674Activity.class));
        } else if(menubollettino[2].equals(serializable)){
            startActivity(new Intent(this, BollettinoMavActivity.class));
        } else if(menubollettino[3].equals(serializable)){
            startActivity(new Intent(this, BollettinoRavActivity.class));
        } else if(menubollettino[4].equals(serializable)){
            startActivity(new Intent(this, BollettinoBiaActivity.class));
        }
        return false;
    }

    /**
     * A true flag opens the system application settings screen, and false does nothing; the method
     * returns false either way.
     */
    @Override
    public boolean onConfirmed(Serializable serializable, boolean b) {
        if (b) {
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            startActivity(settingsIntent);
        }
        return false;
    }

    // Returns the pending voice flag and clears it.
    public boolean consumeVoiceActionFlag() {
        // The return value is read before the finally block clears the field, so the caller gets
        // the old value and the next call gets false.
        try{
            return voiceActionPending;
        } finally {
            voiceActionPending = false;
        }
    }

    /**
     * Set to true by a voice command just before it selects a drawer item.
     */
    public void setVoiceActionPending(boolean voiceActionPending) {
        this.voiceActionPending = voiceActionPending;
    }

    public boolean getPendingLanding() {
        return pendingLanding;
    }

    public void setPendingLanding(boolean value) {
        pendingLanding = value;
    }

    /**
     * Loads a keyword dictionary from a fixed JSON path, matches the recognizer's phrases against
     * it, then runs the resolved action.
     */
    private class VoiceRecognitionTask extends AsyncJsonLoader {

        private ArrayList<String> speechResults;

        VoiceRecognitionTask(FragmentActivity activity, ArrayList<String> arrayList){
            // The loader maps that JSON to KeywordDictionary, and onPostExecute casts its result
            // to that type.
            super(activity, false, "/json_riconoscitore_vocale_X11.json", KeywordDictionary.class);
            speechResults = arrayList;
        }

        @Override
        public void onPostExecute(Object result) {
            handleVoiceCommand((KeywordDictionary) result);
        }

        /**
         * Has three outcomes: a missing dictionary or no matching action shows a toast with the
         * first phrase; a VOICE action speaks the SIM credit; any other action opens an activity
         * or selects a drawer item.
         */
        public void handleVoiceCommand(KeywordDictionary dictionary) {
            super.hideProgress();
            if(dictionary != null) {
                Action action = VoiceActionResolver.resolveAction(dictionary, speechResults);
                if (action != null) {
                    // VOICE actions need a login and a PM profile, and each missing condition
                    // shows its own toast.
                    if(action.getType().equals("VOICE")) {
                        if(getApp().getAuthStore().isLoggedIn()) {
                            if(getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()) {
                                // SimCreditRequest(true) runs on the shared thread pool, and its
                                // reply is handled by SpeakResultTask.handleResponse.
                                new SpeakResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        new SimCreditRequest(true));
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.noActionForProfile), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.noActionLogout), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if(action.getNextViewType().equalsIgnoreCase("activity")) {
                            Intent intent = action.createIntent(MainActivity.this);
                            // The same voiceActionKey that createFragment puts in fragment
                            // arguments, here carried as an intent extra.
                            intent.putExtra("voiceActionKey",true);
                            MainActivity.this.startActivity(intent);
                        } else {
                            // If the action names no item in the current drawer menu, nothing
                            // happens and the pending flag is not set.
                            MenuItem item = action.findMenuItem(navigationView.getMenu());
                            if (item != null) {
                                // The flag is set before navigation, so it is picked up by the
                                // next createFragment call.
                                setVoiceActionPending(true);
                                onNavigationItemSelected(item);
                            }
                        }
                    }
                } else {
                    try {
                        // Formatting or indexing errors are printed rather than thrown, so the
                        // task then ends without a toast.
                        Toast.makeText(MainActivity.this, String.format(getString(R.string.noActionAvailable), speechResults.get(0)), Toast.LENGTH_LONG).show();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Same toast and error handling as for a phrase that resolves to no action.
                try {
                    Toast.makeText(MainActivity.this, String.format(getString(R.string.noActionAvailable), speechResults.get(0)), Toast.LENGTH_LONG).show();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Fetches the SIM credit and reads its message aloud.
     */
    private class SpeakResultTask extends GetSimCreditService {

        SpeakResultTask() {
            super(MainActivity.this);
        }

        /**
         * Only a successful response is used. It is spoken through the app's TextToSpeech with
         * QUEUE_FLUSH, which drops anything still queued, or shown as a toast when the app has no
         * TextToSpeech instance.
         */
        @Override
        public void handleResponse(SimCreditResponse response) {
            super.hideProgress();
            if(response.isSuccess()){
                if(MainActivity.this.getApp().getTextToSpeech() != null) {
                    MainActivity.this.getApp().getTextToSpeech().speak(response.getMessage(), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(MainActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void setShowCoachmark(boolean showCoachmark) {
        this.showCoachmark = showCoachmark;
    }

    public boolean getShowCoachmark() { return showCoachmark; }

    /**
     * Returns the remote config's isPpLocked value rather than checking a session; accept uses it
     * to choose between the landing page and the balance screen.
     */
    public boolean isAuthenticated(){
        return RemoteConfigReader.isPpLocked(((PMApp) getApplication()).getRemoteConfig());
    }
}
