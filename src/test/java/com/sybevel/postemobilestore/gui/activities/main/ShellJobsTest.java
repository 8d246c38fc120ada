/*
 * Robolectric tests that drive the app's screens end to end against a local HTTP server, then
 * check shown texts, fragments, started intents, preferences and the server's request log. Most
 * tests start from home() or the splash, tap views or drawer items, start each intent they expect
 * via AppHost.start, and call AppHost.settle between steps before asserting. The view-tree helpers
 * (find, texts, withText, collectBoxes) locate views and read their texts, and next() skips
 * unrelated starts. certify() logs the line in first for tests that need a certified line. The
 * server field is the one piece of state the tests share: it is set before each test and stopped
 * after it.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.CheckBox;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.SplashActivity;
import com.sybevel.postemobilestore.gui.activities.FavSelectionActivity;
import com.sybevel.postemobilestore.gui.activities.recharge.SimRechargeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * Each test gets a fresh server from AppHost.server() and a fresh Robolectric application, so
 * tests rely on no order among themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Set in startServer for every test and read by assertions through its log, a list of request
     * lines such as "GET /path" or "POST /path".
     */
    private StubServer server;

    /**
     * Runs before every test so that a server exists when any screen issues its first request.
     */
    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
    }

    /**
     * Stops the server after each test, so every test begins with a new server and an empty log.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The runtime permissions handed to AppHost.home; the splash test grants the same array itself
     * because it starts the splash directly.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS};

    /**
     * Opens the home with PERMS and calls AppHost.settle(1500) before returning, so every test
     * that starts here finds the home after that pause.
     */
    private static MainActivity home() throws Exception {
        MainActivity home = (MainActivity) AppHost.home(PERMS);
        AppHost.settle(1500);
        return home;
    }

    /** The next activity started whose intent mentions what, past others (permission requests, tutorials). */
    private static Intent next(Activity from, long ms, String what) throws Exception {
        // Each started intent that does not match is discarded, so a caller can't read it again
        // later; null comes back once nextStarted yields nothing more.
        Intent i = AppHost.nextStarted(from, ms);
        while (i != null && !i.toString().contains(what)) i = AppHost.nextStarted(from, ms);
        return i;
    }

    /**
     * Depth-first, pre-order search that tests the root view itself first and returns the first
     * match in child order, or null when the tree holds none.
     */
    private static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Collects, in pre-order, the text of every TextView in the tree, which includes buttons, edit
     * texts and check boxes because they extend TextView.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The intent as another activity gets it on Android: through a Parcel (Robolectric hands over the same objects). */
    private static Intent parcelled(Intent intent) {
        // A Parcel from the pool; it is recycled below once the copy has been read back.
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start; without this the read would begin past the written data and the
        // copy would not be built from it.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** S2: the home shows header, ticker and tiles; every drawer item opens its area's screen. */
    @Test
    public void s2HomeAndDrawerOpenEveryArea() throws Exception {
        // Fresh home, shown for the first time: the coachmark and tutorial flags are still unset
        // at this point.
        MainActivity home = home();
        List<String> seen = AppHost.texts(home);
        // Either of the two tile captions is accepted, so the check does not depend on which of
        // them the home shows.
        assertTrue(seen.toString(), seen.contains("Linea non certificata") && seen.contains("Ricarica SIM") && (seen.contains("Novità") || seen.contains("Comandi vocali")));
        // The drawer is found by walking the whole window from the decor view, since its id is not
        // used here.
        Menu menu = find(home.getWindow().getDecorView(), NavigationView.class).getMenu();
        List<MenuItem> items = new ArrayList<>();
        // Flattens the drawer one level: an item with a submenu adds its sub-items but not itself,
        // and any other item adds itself.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu()) for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) items.add(menu.getItem(i).getSubMenu().getItem(j));
            else items.add(menu.getItem(i));
        }
        // Each entry reads "title=Fragment" with "+Activity" appended for each activity the
        // selection started, in the order they were started.
        List<String> opened = new ArrayList<>();
        for (MenuItem item : items) {
            // Clears earlier starts so that the queue holds only what this drawer item triggers.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            home.onNavigationItemSelected(item);
            AppHost.settle(800);
            // The simple class name of whatever fragment sits in content_frame after the tap, even
            // if the selection left it unchanged.
            String what = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
            // Drains the application's start queue; an activity started here can itself start
            // others, which the loop then picks up, giving chains such as
            // "+SelfcareMainActivity+LoginActivity".
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && !i.getComponent().getClassName().contains("Tutorial")) {
                    AppHost.start(i);
                    // The greedy pattern strips everything up to the last dot, leaving only the
                    // simple class name of the started activity.
                    what += "+" + i.getComponent().getClassName().replaceAll(".*\\.", "");
                }
            opened.add(item.getTitle() + "=" + what);
        }
        // The whole ordered list is compared at once, so adding, moving or rerouting any drawer
        // item changes this expected string.
        assertEquals("[Home=HomeFragment, La mia SIM=HomeFragment+SelfcareMainActivity+LoginActivity, Servizi=MenuServicesFragment, "
                + "Le mie carte=MenuCardsFragment, Messaggi=PosteMessageFragment, Impostazioni=SettingsFragment, Localizza=SettingsFragment+LandingpageActivity, "
                + "Servizi SIM=HomeFragment, Ricarica SIM=SimRechargeFragment, Servizi informativi=TransportMenuFragment, Pagamenti=BankMenuFragment, "
                + "Bonifico=BonificoSepaFragment+LoginActivity, Giroconto=BankPaymentFragment+LoginActivity, MoneyGram=MoneygramFragment, "
                + "Ricarica Postepay=PpRechargeFragment+LoginActivity, Servizi postali=ExpandableMenuFragment, Shopping=ShoppingFragment, "
                + "Friends Pay=FriendsPayFragment]", opened.toString());
        // a later start, coachmarks and tutorial seen: the home animation plays; a tap opens its landing and marks it shown
        home.getSharedPreferences("PM_Coachmark", 0).edit().putBoolean("COACHMARK_MAIN2", true).commit();
        // With both flags set, the next start plays the home animation rather than the first-start
        // overlays.
        home.getSharedPreferences("PM_Tutorial", 0).edit().putBoolean("TUTORIAL_MAIN", true).commit();
        // A second MainActivity instance, started over the same preferences the first one wrote.
        MainActivity again = (MainActivity) AppHost.start(new Intent(home, MainActivity.class));
        View content = again.findViewById(R.id.content_frame), banner = content.findViewById(R.id.imageViewFinalBanner);  // view animations end at once here: the frames played up to the banner
        // Checks that the first animation frame has an image and that the final banner is visible
        // with its own image.
        assertTrue(((android.widget.ImageView) content.findViewById(R.id.imageView2)).getDrawable() != null && banner.isShown() && ((android.widget.ImageView) banner).getDrawable() != null);
        banner.performClick();
        // The banner tap must start the animation's landing screen within the given wait.
        Activity landing = AppHost.start(next(again, 2000, "HomeAnimationLandingActivity"));
        assertTrue(AppHost.texts(landing).toString(), AppHost.texts(landing).contains("Ricarica ora"));
        // The animation is recorded as shown only after the tap, in the "PM_Animation"
        // preferences.
        assertTrue(again.getSharedPreferences("PM_Animation", 0).getBoolean("H_A_v1", false));
    }

    /** S3: a pmlink handed to the splash (notification or widget tap) opens that screen instead of the home. */
    @Test
    public void s3DeepLinkFromSplashOpensTheScreen() throws Exception {
        // Granted here because the splash is started directly rather than through home().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The pmlink extra on the splash names the screen to open; "pmint_findcap" must lead to
        // CapSearchActivity.
        Activity splash = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("pmlink", "pmint_findcap"));
        // The long wait covers the splash's whole start sequence before it hands over to the
        // target screen.
        Intent next = next(splash, 15000, "CapSearchActivity");
        assertNotNull(next);
        Activity cap = AppHost.start(next);
        // The simple class name is also the failure message, so a wrong screen is named in the
        // report.
        assertTrue(cap.getClass().getSimpleName(), cap.getClass().getSimpleName().equals("CapSearchActivity"));
        // a SEPA transfer link on a cold start: the home opens the transfer form filled with the link's fields
        splash = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("pmlink", "pmint_transfer?intestatario=Anna%20Verdi&iban=IT02A0301503200000003517230&causale=Quota%20palestra"));
        // A transfer link goes through the home rather than to a screen of its own.
        Activity sepa = AppHost.start(next(splash, 15000, "MainActivity"));
        AppHost.settle(500);
        // Percent-encoded spaces in the link's query arrive decoded in the form, and the three
        // fields are joined with "|" so a single comparison checks all of them.
        assertEquals("Anna Verdi|IT02A0301503200000003517230|Quota palestra", ((TextView) sepa.findViewById(R.id.intestatario)).getText() + "|"
                + ((TextView) sepa.findViewById(R.id.iban_edittext_1)).getText() + "|" + ((TextView) sepa.findViewById(R.id.causale)).getText());
    }

    /** S11: a pushed message becomes a notification whose tap opens the splash with its pmlink. */
    @Test
    public void s11PushShownAndOpensItsLink() throws Exception {
        // The home is opened only so that the app is running when the push arrives; its result is
        // not used.
        home();
        Context app = RuntimeEnvironment.getApplication();
        // An ordered broadcast of the push-receive action, limited to the app's own package; the
        // payload's parts are separated by "##".
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg", "Nuova offerta").putExtra("payload", "42##int:pmint_findcap##Offerte"), null);
        // The assertions below show how the payload maps out: "42" becomes the notification id,
        // "int:pmint_findcap" the link and "Offerte" the title.
        AppHost.settle(500);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification returns null when no notification was posted under id 42, which the next
        // line catches.
        Notification n = shadowOf(nm).getNotification(42);
        assertNotNull(n);
        assertEquals("Offerte", n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is the one the notification's PendingIntent would send on a tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("pmint_findcap", tap.getStringExtra("pmlink"));
    }

    /** S4: a long press on a home tile opens the favourites editor; the pick replaces that tile on the home. */
    @Test
    public void s4EditHomeFavourite() throws Exception {
        // The carousel's first tile is the one edited throughout this test.
        MainActivity home = home();
        LinearLayout carousel = (LinearLayout) home.findViewById(R.id.carousel);
        String before = ((TextView) carousel.getChildAt(0).findViewById(R.id.item)).getText().toString();
        carousel.getChildAt(0).performLongClick();
        // The long press must start the favourites editor within 3000 ms.
        Intent edit = next(home, 3000, "FavSelectionActivity");
        // Started with a parcelled copy so the editor reads its extras as it would after a real
        // hand-over between activities.
        FavSelectionActivity sel = (FavSelectionActivity) AppHost.start(parcelled(edit));
        AppHost.settle(500);
        ListView list = (ListView) sel.findViewById(R.id.listViewService);
        int pick = 0;
        while (texts(list.getAdapter().getView(pick, null, list)).contains(before)) pick++;
        // Position and id are both the pick index; the click should choose the row and finish the
        // editor.
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        assertTrue(sel.isFinishing());
        // Hands the editor's result to the home as onActivityResult would, again through a
        // parcelled copy.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, parcelled(shadowOf(sel).getResultIntent()));
        AppHost.settle(500);
        String after = ((TextView) carousel.getChildAt(0).findViewById(R.id.item)).getText().toString();
        // The tile must have changed to a non-empty title that matches the editor's first home
        // item.
        assertTrue(before + " -> " + after + " " + sel.homeItems.get(0).getTitle(), !before.equals(after) && !after.isEmpty());
        assertEquals(after, sel.homeItems.get(0).getTitle());
        // The new title must not appear on any other tile of the carousel.
        for (int i = 1; i < carousel.getChildCount(); i++)
            assertTrue(!after.equals(((TextView) carousel.getChildAt(i).findViewById(R.id.item)).getText().toString()));
    }

    /** S5: the mic on the home, the recognizer's phrase matched in the keyword dictionary, the screen it names opens. */
    @Test
    public void s5VoiceCommandOpensTheScreen() throws Exception {
        MainActivity home = home();
        // Clicks the microphone action in the options menu, which asks the recognizer for a
        // result.
        shadowOf(home).clickMenuItem(R.id.microphone);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Earlier for-result starts, if any, are skipped until the speech-recognition request
        // shows up.
        while (asked != null && !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.intent.getAction()))
            asked = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(asked);
        ArrayList<String> heard = new ArrayList<>();
        heard.add("ricarica sim");
        // Feeds the recognized phrase back as the recognizer's result list with a single
        // candidate.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppHost.settle(3000);
        // Matching needs the voice keyword dictionary, so it must have been fetched from the
        // server.
        assertTrue(server.log.toString(), server.log.contains("GET /applicationStoreResources/staticresources/json_riconoscitore_vocale_X11.json"));
        // "ricarica sim" must map to the SIM recharge fragment shown in content_frame.
        assertTrue(String.valueOf(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)),
                home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SimRechargeFragment);
    }

    /** S5 rule: a phrase no dictionary entry matches opens nothing and says so. */
    @Test
    public void s5UnknownPhraseIsReported() throws Exception {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.microphone);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.intent.getAction())) asked = shadowOf(home).getNextStartedActivityForResult();
        ArrayList<String> heard = new ArrayList<>();
        heard.add("che tempo fa domani");
        // Cleared just before the result arrives, so the final null check covers only starts
        // caused by this phrase.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppHost.settle(3000);
        // The toast quotes the unmatched phrase exactly.
        assertEquals("Nessuna azione disponibile per \"che tempo fa domani\"", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Null means no activity was started after the clear.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** S5: voice settings: the commands can be turned off and on again; the choice is kept. */
    @Test
    public void s5VoiceSettingsTurnCommandsOff() throws Exception {
        MainActivity home = home();
        Activity settings = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.VoiceSettingsActivity.class));
        // The first tap turns commands on and the second turns them off, as the shown texts
        // confirm.
        settings.findViewById(R.id.bt_enables_commands).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.texts(settings).toString(), AppHost.texts(settings).contains("Comando attivato"));
        settings.findViewById(R.id.bt_edit).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.texts(settings).toString(), AppHost.texts(settings).contains("Comando disattivato") && AppHost.texts(settings).contains("Attiva"));
        // The default passed is true, so the check fails both when the key is missing and when it
        // is still true.
        assertEquals(false, android.preference.PreferenceManager.getDefaultSharedPreferences(home).getBoolean(home.getString(R.string.voice_command_settings), true));
    }

    /** S8: the settings hub (anonymous line): each entry opens its screen; recommended apps appear once loaded. */
    @Test
    public void s8SettingsHubOpensEachEntry() throws Exception {
        // The line is not certified here, which is what the hidden authorizations entry below
        // depends on.
        MainActivity home = home();
        Menu menu = find(home.getWindow().getDecorView(), NavigationView.class).getMenu();
        home.onNavigationItemSelected(menu.findItem(R.id.navigation_item_settings));
        AppHost.settle(2000);
        // Recommended apps come from this file, so opening the hub must fetch it.
        assertTrue(server.log.toString(), server.log.contains("GET /applicationStoreResources/staticresources/linkWebCeetah.json"));
        // Consents are offered only to a certified line; s8ConsentsChangedAndKept shows the entry
        // after certify.
        assertEquals(View.GONE, home.findViewById(R.id.modifyAuthorizations).getVisibility());
        // The order here sets the order of the expected list below.
        int[] entries = {R.id.loginTxtVw, R.id.notificationTxtVw, R.id.showTutorialListTxtVw, R.id.helpTxtVw, R.id.recommendedContentTxtVw, R.id.voiceSettingsTxtVw};
        List<String> opened = new ArrayList<>();
        for (int id : entries) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // Each entry must be visible before it is tapped.
            assertTrue(home.findViewById(id).isShown());
            home.findViewById(id).performClick();
            Intent i = AppHost.nextStarted(home, 2000);
            Activity a = AppHost.start(i);
            AppHost.settle(1000);
            // "(empty)" is added when a screen shows no text; the expected list holds none, so
            // every screen must show some text.
            opened.add(a.getClass().getSimpleName() + (AppHost.texts(a).isEmpty() ? "(empty)" : ""));
        }
        assertEquals("[LoginActivity, MenuNotificationActivity, TutorialListActivity, HelpActivity, RecommendedContentActivity, VoiceSettingsActivity]", opened.toString());
    }

    /**
     * Pre-order search for the first TextView whose whole text equals the given one exactly;
     * returns null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View t = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** S6: the drawer's Localizza opens its landing page from the remote config; its button follows the page's link. */
    @Test
    public void s6LandingPageShowsItsPromoAndFollowsTheLink() throws Exception {
        MainActivity home = home();
        // Selecting the drawer's location item starts the landing screen, whose promo comes from
        // the remote config.
        home.onNavigationItemSelected(find(home.getWindow().getDecorView(), NavigationView.class).getMenu().findItem(R.id.navigation_item_location));
        Activity landing = AppHost.start(next(home, 2000, "LandingpageActivity"));
        AppHost.settle(1000);
        List<String> seen = AppHost.texts(landing);
        assertTrue(seen.toString(), seen.contains("Con il localizzatore trovi sempre il tuo animale domestico."));
        // withText returns null if the button text differs, so the click would then fail with an
        // exception.
        withText(landing.getWindow().getDecorView(), "Scopri di più").performClick();
        Intent out = AppHost.nextStarted(landing, 2000);
        // The button's intent must carry a data URI that names the target app's package.
        assertTrue(String.valueOf(out), out.getDataString().contains("it.peopletrust.postemobilequi"));
    }

    /** S6: contextual info: the info button of a screen shows that screen's text from the info JSON. */
    @Test
    public void s6ContextualInfoOfAScreen() throws Exception {
        MainActivity home = home();
        // Opens the money-transfer area so that its info text is the one shown.
        home.onNavigationItemSelected(find(home.getWindow().getDecorView(), NavigationView.class).getMenu().findItem(R.id.moneygram));
        AppHost.settle(1000);
        shadowOf(home).clickMenuItem(R.id.info);
        AppHost.settle(2000);
        // The info texts come from this JSON, which must have been requested.
        assertTrue(server.log.toString(), server.log.contains("GET /applicationStoreResources/staticresources/infoServiceMultiPlatform_PM.json"));
        // dialogTexts gives a string, so contains here is a substring match against the list's
        // printed form.
        assertTrue(dialogTexts(), dialogTexts().contains("Informazioni") && dialogTexts().contains(
                "Con MoneyGram invii denaro in tutto il mondo: il beneficiario lo ritira in contanti presso un agente MoneyGram."));
        // items and says are parallel arrays: the area at index i must show the text at index i.
        int[] items = {R.id.simRecharge, R.id.friendsfun};
        String[] says = {"Ricarica la tua SIM o quella di un altro numero PosteMobile pagando con il conto BancoPosta o con una carta Postepay.",
                "Con FriendsPay organizzi una colletta con i tuoi amici e ne segui i pagamenti."};
        for (int i = 0; i < items.length; i++) {
            // Each area is opened from the same home, so the info button must follow the area now
            // shown.
            home.onNavigationItemSelected(find(home.getWindow().getDecorView(), NavigationView.class).getMenu().findItem(items[i]));
            AppHost.settle(1000);
            shadowOf(home).clickMenuItem(R.id.info);
            AppHost.settle(2000);
            assertTrue(dialogTexts(), dialogTexts().contains(says[i]));
        }
    }

    /** S6: the wallet's info opens its info page; its FAQ button shows the FAQ of that page from the FAQ JSON. */
    @Test
    public void s6FaqFromTheWalletInfo() throws Exception {
        MainActivity home = home();
        // The wallet is opened before the info action, so the info concerns the cards screen.
        home.onNavigationItemSelected(find(home.getWindow().getDecorView(), NavigationView.class).getMenu().findItem(R.id.navigation_item_cards));
        AppHost.settle(1500);
        // Cleared so the info page found below is the one started by this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(home).clickMenuItem(R.id.info);
        Activity info = AppHost.start(next(home, 3000, "InfoFaqActivity"));
        AppHost.settle(500);
        info.findViewById(R.id.faqButton1).performClick();
        // Searches intents started by the info page, so its own start from the home is not matched
        // again.
        Activity faq = AppHost.start(next(info, 3000, "FaqActivity"));
        AppHost.settle(500);
        // Both FAQ screens draw from this JSON.
        assertTrue(server.log.toString(), server.log.contains("GET /applicationStoreResources/staticresources/jsonFAQinApp.json"));
        assertTrue(AppHost.texts(faq).toString(), AppHost.texts(faq).contains("Quali smartphone sono compatibili?") && AppHost.texts(faq).contains("Come aggiungo una carta?"));
        info.findViewById(R.id.faqButton2).performClick();
        // The second button starts another FAQ screen, whose title and questions belong to a
        // different topic.
        faq = AppHost.start(next(info, 3000, "FaqActivity"));
        AppHost.settle(500);
        assertEquals("FAQ trasporti ATM", faq.getTitle().toString());
        assertTrue(AppHost.texts(faq).toString(), AppHost.texts(faq).contains("Come uso l'abbonamento ATM sulla SIM?"));
    }

    /** S7: a tutorial from the list shows its pages; its button closes it and opens the screen it names. */
    @Test
    public void s7TutorialFromTheListOpensItsScreen() throws Exception {
        MainActivity home = home();
        Activity list = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.TutorialListActivity.class));
        // The entry's id chooses which tutorial opens, and the next lines check its text.
        list.findViewById(R.id.meridianaTextView).performClick();
        Activity tutorial = AppHost.start(next(list, 2000, "TutorialActivity"));
        AppHost.settle(500);
        assertTrue(AppHost.texts(tutorial).toString(), AppHost.texts(tutorial).contains(home.getString(R.string.tutMeridiana)));
        // The forward button's text color must equal the pm_blue color resource.
        assertEquals(home.getResources().getColor(R.color.pm_blue), ((TextView) tutorial.findViewById(R.id.forwardButton)).getCurrentTextColor());
        tutorial.findViewById(R.id.closeButton).performClick();
        // Closing finishes the tutorial and then starts the screen it names.
        assertTrue(tutorial.isFinishing());
        Intent out = AppHost.nextStarted(tutorial, 2000);
        // Matched case-insensitively against the intent's printed form, so a name in either the
        // component or an extra satisfies it.
        assertTrue(String.valueOf(out), String.valueOf(out).toLowerCase().contains("meridiana"));
    }

    /** S7: the first start lays the home coachmark over the home; a tap takes it away. */
    @Test
    public void s7CoachmarkOnFirstStartGoesOnTap() throws Exception {
        MainActivity home = home();
        // The coachmark is laid on the activity's root content view rather than inside
        // content_frame.
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        int layers = content.getChildCount();
        // The overlay is expected as the last child, drawn above the home.
        View coachmark = content.getChildAt(layers - 1);
        assertTrue(layers > 1 && coachmark instanceof android.widget.ImageView && coachmark.isShown());
        coachmark.performClick();
        // The tap removes exactly one child, the overlay.
        assertEquals(layers - 1, content.getChildCount());
    }

    /** S10: the card widget: configured with a card from the wallet, it shows that card and its tap opens the card through the splash. */
    @Test
    public void s10CardWidgetShowsTheChosenCard() throws Exception {
        // Resets the SIM card library's state, so cards from earlier tests are not present.
        it.zennovan.pivot.SimCard.reset();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // NFC reported as present and a fixed SIM serial, since the wallet and its card sync
        // depend on both.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService("phone")).setSimSerialNumber("8939010000000000011");
        MainActivity home = home();
        // Adding a card and syncing need a certified line.
        certify(home);
        java.net.HttpURLConnection add = (java.net.HttpURLConnection) new java.net.URL("http://" + System.getProperty("pm.server.host") + "/ServiceManager/rest/securesimobject/addLoyaltyCard/transactionId/x/h/s/101/"
                + "C0040D38303132333435363738393031C0010C53757065726D65726361746FC0050645414E5F3133").openConnection();
        add.setDoOutput(true);
        add.getOutputStream().write("{\"applicationId\":\"web\",\"msisdn\":\"393331234567\"}".getBytes("UTF-8"));
        // Reading the response sends the POST; the response body is ignored.
        add.getInputStream().close();
        org.robolectric.android.controller.ServiceController<com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService> sync =
                org.robolectric.Robolectric.buildService(com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService.class).create();
        // Any bindService call to this component gets the binder of the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, sync.get().getClass()), sync.get().onBind(null));
        home.onNavigationItemSelected(find(home.getWindow().getDecorView(), NavigationView.class).getMenu().findItem(R.id.navigation_item_cards));
        Intent started = null;
        // Polls up to 40 times, 100 ms of settle each, for the service start caused by opening the
        // wallet.
        for (int i = 0; i < 40 && started == null; i++) { AppHost.settle(100); started = shadowOf(app).getNextStartedService(); }
        assertNotNull("sync not started", started);
        // Runs the sync with the intent the app sent; 0 is the flags and 1 the start id.
        sync.withIntent(started).startCommand(0, 1);
        AppHost.settle(5000);
        android.appwidget.AppWidgetManager awm = android.appwidget.AppWidgetManager.getInstance(home);
        // Registers a widget of the card provider with its layout and returns its id.
        int id = shadowOf(awm).createWidget(com.sybevel.postemobilestore.gui.widget.CardAppWidgetProvider.class, R.layout.card_appwidget);
        Activity config = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.widget.CardAppWidgetConfigure.class)
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        AppHost.settle(500);
        // The latest toast text is the failure message, to show why the configure screen may have
        // closed early.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), !config.isFinishing());
        ListView list = (ListView) config.findViewById(R.id.listViewCards);
        String card = texts(list.getAdapter().getView(0, null, list)).toString();
        // Chooses the first card in the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        View widget = shadowOf(awm).getViewFor(id);
        String shown = ((TextView) widget.findViewById(R.id.textCard)).getText().toString();
        // The widget's masked number, with its "**** " prefix removed, must occur in the chosen
        // row's text.
        assertTrue(card + " " + shown, !shown.isEmpty() && card.contains(shown.replace("**** ", "")));
        shadowOf(app).clearNextStartedActivities();
        widget.findViewById(R.id.widgetCard).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The widget tap goes through the splash with a card link of the form "pmint_card?id=…".
        assertTrue(tap.getStringExtra("pmlink"), tap.getStringExtra("pmlink").startsWith("pmint_card?id="));
        // Every card image requested must exist as a file; substring(4) drops the "GET " prefix of
        // a log line, leaving the request path that is appended to the static directory.
        for (String asked : server.log)
            if (asked.contains("/staticresources/card/")) assertTrue(asked, new java.io.File("stubs/server/static" + asked.substring(4)).isFile());
    }

    /** S8: notification settings: push notifications turned off and on again through the registration service. */
    @Test
    public void s8PushNotificationsTurnedOffAndOn() throws Exception {
        MainActivity home = home();
        Activity menu = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.MenuNotificationActivity.class));
        // The push settings entry is found by its visible label.
        withText(menu.getWindow().getDecorView(), "Notifiche push").performClick();
        Activity gcm = AppHost.start(next(menu, 2000, "GcmActivity"));
        String before = ((TextView) gcm.findViewById(R.id.value)).getText().toString();
        // Remembers the log size so that only requests made after the tap are searched.
        int calls = server.log.size();
        gcm.findViewById(R.id.confirm).performClick();
        AppHost.settle(2000);
        // Toggling must register the change with the push-registration service.
        assertTrue(server.log.subList(calls, server.log.size()).toString(), server.log.subList(calls, server.log.size()).contains("POST /AppGatewayConfigurationServices/PushNotificationRegistrationService"));
        String after = ((TextView) gcm.findViewById(R.id.value)).getText().toString();
        assertTrue(before + " -> " + after, !before.equals(after));
        // A second toggle must bring the shown value back to what it was at first.
        gcm.findViewById(R.id.confirm).performClick();
        AppHost.settle(2000);
        assertEquals(before, ((TextView) gcm.findViewById(R.id.value)).getText().toString());
    }

    /** Certifies the line as the user does on LoginActivity: msisdn + birth date, then the code sent by SMS. */
    private static void certify(Activity home) throws Exception {
        // Started directly, on top of the home passed in.
        Activity login = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.activities.core.LoginActivity.class));
        AppHost.settle(1000);
        ((android.widget.EditText) login.findViewById(R.id.phone)).setText("3331234567");
        ((android.widget.EditText) login.findViewById(R.id.day)).setText("05");
        ((android.widget.EditText) login.findViewById(R.id.month)).setText("07");
        ((android.widget.EditText) login.findViewById(R.id.year)).setText("1980");
        ((com.sybevel.postemobilestore.gui.activities.core.LoginActivity) login).doVersionCheck(null);
        String sms = "";
        // Polls up to 30 times, with 300 ms of settle each, until sms() returns a non-empty
        // message.
        for (int i = 0; i < 30 && sms.isEmpty(); i++) {
            AppHost.settle(300);
            sms = sms();
        }
        ((android.widget.EditText) login.findViewById(R.id.value)).setText(sms.replaceAll("\\D", ""));
        ((com.sybevel.postemobilestore.gui.activities.core.LoginActivity) login).doCertifyIdentity(null);
        AppHost.settle(3000);
    }

    /**
     * Looks only at direct children of mainContent, takes at most one "accept" view from each and
     * casts it to CheckBox; visibility is not checked.
     */
    private static List<CheckBox> consents(Activity a) {
        List<CheckBox> out = new ArrayList<>();
        ViewGroup content = (ViewGroup) a.findViewById(R.id.mainContent);
        for (int i = 0; i < content.getChildCount(); i++) {
            View box = content.getChildAt(i).findViewById(R.id.accept);
            if (box != null) out.add((CheckBox) box);
        }
        return out;
    }

    /** S8: consents of a certified line: the settings entry shows, the changed choice is sent and comes back the next time. */
    @Test
    public void s8ConsentsChangedAndKept() throws Exception {
        MainActivity home = home();
        // Certifying first makes the authorizations entry visible in settings.
        certify(home);
        home.onNavigationItemSelected(find(home.getWindow().getDecorView(), NavigationView.class).getMenu().findItem(R.id.navigation_item_settings));
        AppHost.settle(1500);
        // Cleared so next() finds the authorizations screen among starts from this tap only.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.modifyAuthorizations).performClick();
        Activity auth = AppHost.start(next(home, 2000, "ModifyAuthorizationsActivity"));
        AppHost.settle(2500);
        List<CheckBox> boxes = consents(auth);
        // At least two consents must be listed; the failure message shows the screen's texts.
        assertTrue(AppHost.texts(auth).toString(), boxes.size() > 1);
        CheckBox last = boxes.get(boxes.size() - 1);
        boolean was = last.isChecked();
        // Flips only the last consent, so the later check knows its expected state.
        last.setChecked(!was);
        auth.findViewById(R.id.confirm).performClick();
        AppHost.settle(2500);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming must show a dialog with the confirmation string.
        assertTrue(texts(d.getWindow().getDecorView()).toString(), texts(d.getWindow().getDecorView()).contains(auth.getString(R.string.modifyAuthorizationsDone)));
        // A new instance has to load the consents again, showing what was saved.
        Activity again = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.ModifyAuthorizationsActivity.class));
        AppHost.settle(2500);
        List<CheckBox> now = consents(again);
        assertEquals(!was, now.get(now.size() - 1).isChecked());
    }

    /**
     * A minimal ResolveInfo, holding only the package and class name, that the package manager can
     * return for a query.
     */
    private static android.content.pm.ResolveInfo component(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    /** S11: the badge service reads the notice board's unread count and puts it on the launcher icon. */
    @Test
    public void s11LauncherBadgeShowsTheUnreadCount() throws Exception {
        MainActivity home = home();
        certify(home);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Registers a home launcher that also receives the badge-count broadcast, so the badge
        // service finds a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                component("fr.neamar.kiss", "fr.neamar.kiss.MainActivity"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"),
                component("fr.neamar.kiss", "fr.neamar.kiss.BadgeReceiver"));
        // Runs the intent service synchronously on an empty intent rather than starting it through
        // the system.
        org.robolectric.Robolectric.buildIntentService(com.sybevel.postemobilestore.service.noticeboard.BadgeIconIntentService.class, new Intent())
                .create().handleIntent();
        Intent badge = null;
        // Keeps the last badge broadcast sent, if there are several.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        assertNotNull(server.log.toString(), badge);
        // -1 is the default, so a missing extra fails too; the notice board must report one unread
        // message.
        assertEquals(1, badge.getIntExtra("badge_count", -1));
    }

    /** S9: the association wizard binds the BancoPosta account: BPOL login, instrument and terms, OTP, card reader code, personal data, associate. */
    @Test
    public void s9AssociateBancoPostaAccount() throws Exception {
        MainActivity home = home();
        certify(home);
        // associateAccount has already confirmed the account and sent the association.
        Activity wizard = associateAccount(home).get();
        // After the association the wizard asks for a new login.
        Intent login = next(wizard, 3000, "LoginActivity");
        assertNotNull(server.log.toString(), login);
        Activity relogin = AppHost.start(login);
        AppHost.settle(3000);
        // The login screen's result and data are handed back to the wizard as its activity result.
        shadowOf(wizard).receiveResult(login, shadowOf(relogin).getResultCode(), shadowOf(relogin).getResultIntent());
        AppHost.settle(500);
        ShadowActivity.IntentForResult pin = shadowOf(wizard).getNextStartedActivityForResult();
        assertTrue(String.valueOf(pin.intent), pin.intent.getComponent().getClassName().endsWith("PinManagerActivity"));
        // Cancelling the PIN request still has to lead to the wizard's final step.
        shadowOf(wizard).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);
        AppHost.settle(500);
        assertTrue(AppHost.texts(wizard).toString(), AppHost.texts(wizard).contains(wizard.getString(R.string.associationEnd)));
        // Exactly one alias after the association, where associateAccount found none before the
        // confirmation.
        assertEquals(1, home.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList().size());
    }

    /** S9 rule: the screen recreated (a rotation) after the account's association went out sends it no second time. */
    @Test
    public void s9RotationSendsTheAssociationOnce() throws Exception {
        MainActivity home = home();
        certify(home);
        ActivityController<? extends Activity> wizard = associateAccount(home);
        assertNotNull(server.log.toString(), next(wizard.get(), 3000, "LoginActivity"));
        // Recreates the wizard, as a rotation does, after the association went out.
        wizard.recreate();
        AppHost.settle(2000);
        // Counts occurrences by splitting: one occurrence gives two pieces, so length - 1 is 1;
        // the log's printed form ends with "]", so no match sits at the end, where split would
        // drop a trailing piece.
        assertEquals(server.log.toString(), 1, server.log.toString().split("AssociatePaymentMethodService").length - 1);
        // The recreated screen must still have a start view.
        assertNotNull(wizard.get().findViewById(R.id.start));
    }

    /** The association wizard from its start to the account's confirmation, which sends the association. */
    private ActivityController<? extends Activity> associateAccount(MainActivity home) throws Exception {
        // Keeps the controller, so a caller can recreate the wizard after the association.
        ActivityController<? extends Activity> controller = AppHost.show(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity.class)
                .putExtra("KEY_TYPE", true).putExtra("KEY_PAYMENT_CC", true));
        Activity wizard = controller.get();
        AppHost.settle(500);
        wizard.findViewById(R.id.start).performClick();
        AppHost.settle(500);
        ((android.widget.EditText) wizard.findViewById(R.id.user)).setText("mario.rossi");
        ((android.widget.EditText) wizard.findViewById(R.id.password)).setText("Password1");
        // Submits the online-banking credentials.
        wizard.findViewById(R.id.bpol).performClick();
        AppHost.settle(3000);
        // After login, the account type to associate must be listed.
        assertTrue(AppHost.texts(wizard).toString(), AppHost.texts(wizard).contains("Conto BancoPosta"));
        // Ticks every visible terms box before accepting.
        for (CheckBox box : consents2(wizard)) box.setChecked(true);
        wizard.findViewById(R.id.term).performClick();
        AppHost.settle(2000);
        ((android.widget.EditText) wizard.findViewById(R.id.value)).setText(sms().replaceAll("\\D", ""));
        wizard.findViewById(R.id.otp).performClick();
        AppHost.settle(2000);
        // Everything up to the last "risposta " is removed, leaving the card-reader answer; its
        // first eight characters go four by four into the two fields.
        String answer = sms().replaceAll(".*risposta ", "");
        ((android.widget.EditText) wizard.findViewById(R.id.responseCode1)).setText(answer.substring(0, 4));
        ((android.widget.EditText) wizard.findViewById(R.id.responseCode2)).setText(answer.substring(4, 8));
        wizard.findViewById(R.id.pcr).performClick();
        AppHost.settle(2000);
        // The summary shows the account with its number masked.
        assertTrue(AppHost.texts(wizard).toString(), AppHost.texts(wizard).contains("Stai associando Conto BancoPosta numero **** 5678"));
        // Nothing is associated before the final confirmation below.
        assertEquals(0, home.getApp().getAuthStore().getAccount().getUserAccessInfo().getAliasCCList().size());
        wizard.findViewById(R.id.card).performClick();
        AppHost.settle(3000);
        return controller;
    }

    /** S9 rule: a wrong poste.it password is refused and the wizard stays on the login step. */
    @Test
    public void s9WrongBpolPasswordRefused() throws Exception {
        MainActivity home = home();
        certify(home);
        // Only the payment flag is passed here, unlike associateAccount.
        Activity wizard = AppHost.start(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.AssociationActivity.class).putExtra("KEY_PAYMENT_CC", true));
        wizard.findViewById(R.id.start).performClick();
        AppHost.settle(500);
        ((android.widget.EditText) wizard.findViewById(R.id.user)).setText("mario.rossi");
        ((android.widget.EditText) wizard.findViewById(R.id.password)).setText("Sbagliata1");
        wizard.findViewById(R.id.bpol).performClick();
        AppHost.settle(3000);
        // The login must have been posted while the payment-method lookup that follows a good
        // login must not have been.
        assertTrue(server.log.toString(), server.log.contains("POST /bacheca-web/ws/login") && !server.log.contains("POST /AppGatewayPaymentMethodAssociationServices/RetrievePaymentMethodService"));
        // The login button still exists, so the wizard did not leave the login step.
        assertNotNull(wizard.findViewById(R.id.bpol));
        assertTrue(dialogTexts(), dialogTexts().contains("Nome utente o password errati"));
    }

    /**
     * Unlike consents, searches the whole window and keeps only shown "accept" check boxes.
     */
    private static List<CheckBox> consents2(Activity a) {
        List<CheckBox> out = new ArrayList<>();
        collectBoxes(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Pre-order walk that appends each matching box in view order.
     */
    private static void collectBoxes(View v, List<CheckBox> out) {
        if (v instanceof CheckBox && v.isShown() && v.getId() == R.id.accept) out.add((CheckBox) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectBoxes(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Returns "" when there is no latest dialog or it is no longer showing, otherwise the printed
     * list of its texts, such as "[Informazioni, …]", which callers search as a string.
     */
    private static String dialogTexts() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView()).toString();
    }
}
