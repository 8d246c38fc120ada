/*
 * Robolectric tests that drive the app's payment, wallet and ticketing screens end to end against
 * a StubServer, asserting on the server's request log, dialog and toast texts and the objects on
 * SimCard. Before each test, startServer starts the server, prepares the SIM phone and builds the
 * home activity with the listed permissions granted; stopServer stops the server afterwards. Most
 * tests call login() first, then reach a screen through a drawer title, a deep link or the
 * wallet's floating buttons. The helpers find, tap, click, list and row search view trees depth
 * first, while next() skips tutorial screens to reach the screen a step really opened. wallet()
 * drives the sync service by hand with the intent the app started, so SIM contents are current
 * before any card is read.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import it.zennovan.pivot.SimCard;
import server.StubServer;

/**
 * The very tall screen lets lists lay out many rows as attached children, and tap, click and row
 * only look at attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CardsJobsTest {

    /**
     * A new server is created per test; tests read its log to prove which requests reached it.
     */
    private StubServer server;
    /**
     * The main screen the tests start from; drawer(), deep links and next() all work from it.
     */
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        AppHost.simPhone();
        // The camera permission matters to documentForm, which expects the generic document form
        // to open the photo picker straight away.
        home = AppHost.home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void stopServer() {
        // JUnit runs this even when a test fails, so the server started in startServer is always
        // stopped.
        server.stop();
    }

    /**
     * Certifies the SIM through the login screen, so the payment and wallet flows that follow
     * start from a certified profile.
     */
    private void login() throws Exception {
        ActivityController<? extends Activity> login = show(new Intent(home, LoginActivity.class));
        certify(login.get());
        // Expects follow to yield null within 1500 ms, meaning the login screen started no further
        // screen.
        assertEquals(null, follow(login, 1500));
        // Confirms the login really took effect in the application's auth store, not only on
        // screen.
        assertTrue(((com.sybevel.postemobilestore.core.PMApp) RuntimeEnvironment.getApplication()).getAuthStore().getAccount().getUserAccessInfo().isCertProfile());
    }

    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        AppHost.settle(1500);
        return screen;
    }

    /** Opens the drawer item with that title on the home screen. */
    private Fragment drawer(String title) throws Exception {
        // The drawer's menu comes from the first NavigationView under the home window.
        android.view.Menu menu = find(home.getWindow().getDecorView()).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            // For an item with a submenu, each sub-entry is checked and the matching one replaces
            // item, so the title test below matches a top-level title or a sub-entry. The inner
            // loop keeps reading the submenu through menu.getItem(i), so if several sub-entries
            // match, the last one wins.
            for (int j = 0; item.hasSubMenu() && j < menu.getItem(i).getSubMenu().size(); j++) if (title.equals(menu.getItem(i).getSubMenu().getItem(j).getTitle().toString())) item = menu.getItem(i).getSubMenu().getItem(j);
            if (title.equals(item.getTitle().toString())) {
                ((MainActivity) home).onNavigationItemSelected(item);
                // Settling lets the fragment transaction from the selection commit, so
                // content_frame holds the newly opened fragment.
                AppHost.settle(1500);
                return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
        }
        // Reached only when no top-level item or sub-entry carries the title.
        throw new AssertionError("no drawer item " + title);
    }

    /**
     * Depth-first search in child order that returns the first NavigationView, or null if the tree
     * has none.
     */
    private static android.support.design.widget.NavigationView find(View v) {
        if (v instanceof android.support.design.widget.NavigationView) return (android.support.design.widget.NavigationView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.support.design.widget.NavigationView n = find(((ViewGroup) v).getChildAt(i));
            if (n != null) return n;
        }
        return null;
    }

    /**
     * Depth-first search that clicks the first match for text. Inside an AdapterView it checks
     * each attached row with has(). Elsewhere it needs a shown TextView whose whole text equals
     * text, and Button counts because it extends TextView. An AdapterView with no matching row is
     * still searched through its children by the loop below.
     */
    private static boolean tap(View v, String text) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (has(list.getChildAt(i), text)) {
                    // Child indexes count from the first visible row, so the adapter position adds
                    // that offset; with the first visible position at 3 and the match at child 2,
                    // the position passed is 5.
                    int pos = list.getFirstVisiblePosition() + i;
                    // The "|| true" reports the row as found even when no item listener handled
                    // the click, so the search stops at the first match.
                    return list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos)) || true;
                }
            }
        } else if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick() || true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        // False means nothing in this subtree matched, which lets callers assert on the result.
        return false;
    }

    /** The message of the dialog on top. */
    private static String dialog() throws Exception {
        // The short settle lets a dialog that appears after asynchronous work be created before
        // the latest one is read.
        AppHost.settle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        // Needs the dialog to have the platform message view, as AlertDialog messages have.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** T1: the transport menu's ATAC entry opens the BIT ticket, paid after login and PIN. */
    @Test
    public void t1TransportMenuAndAtacTicket() throws Exception {
        login();
        // Drawer titles are matched exactly as the menu shows them, in the app's language.
        Fragment menu = drawer("Servizi informativi");
        assertTrue(tap(menu.getView(), "ATAC - Biglietto BIT"));
        // next() skips tutorial screens, so this is the screen the tapped row opened.
        Intent atac = next(home);
        assertEquals(com.sybevel.postemobilestore.gui.activities.transport.AtacActivity.class.getName(), atac.getComponent().getClassName());
        ActivityController<? extends Activity> screen = show(atac);
        ((com.sybevel.postemobilestore.gui.activities.transport.AtacActivity) screen.get()).confirm(null);
        // After the confirm, no further screen may start within 4000 ms; the payment then runs on
        // the same screen.
        assertEquals(null, follow(screen, 4000));
        AppHost.settle(2000);
        // The log is the failure message, so a missing request shows what the app did send.
        assertTrue(server.log.toString(), server.log.contains("POST /AppGatewayVirtualDistinctiveServices/InvokeMCommerceService"));
        // The expected balance plus the amount gives 250,00 (1,50 + 248,50), as in t2 (12,50 +
        // 237,50), so each test needs a server whose balance starts fresh.
        assertEquals("Pagamento di € 1,50 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 248,50", dialog());
    }

    /** T2: a Trenitalia booking code and amount are paid after login and PIN. */
    @Test
    public void t2TrenitaliaBookingCode() throws Exception {
        login();
        ActivityController<? extends Activity> screen = open("pmint_trenitalia");
        ((EditText) screen.get().findViewById(R.id.reservationCode)).setText("ABC123");
        ((EditText) screen.get().findViewById(R.id.amount)).setText("12");
        ((EditText) screen.get().findViewById(R.id.decimal)).setText("50");
        // Button text comes from R.string.confirm, so the tap works in whatever language the
        // resources resolve to.
        assertTrue(tap(screen.get().getWindow().getDecorView(), screen.get().getString(R.string.confirm)));
        assertEquals(null, follow(screen, 4000));
        AppHost.settle(2000);
        assertTrue(server.log.toString(), server.log.contains("POST /AppGatewayVirtualDistinctiveServices/InvokeMCommerceService"));
        // The two fields of 12 and 50 combine into the amount 12,50 that appears in the message.
        assertEquals("Pagamento di € 12,50 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 237,50", dialog());
    }

    /** Opens the wallet from the drawer; Android binds and starts its SIM objects' sync service. */
    private Fragment wallet() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records services that the app starts and does not run them, so this
        // controller lets the test run the sync service by hand.
        org.robolectric.android.controller.ServiceController<com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService> sync = AppHost.bindSync();
        Fragment cards = drawer("Le mie carte");
        Intent started = null;
        // Polls up to 40 times at 100 ms, about 4 s, for the start intent the drawer selection
        // causes.
        for (int i = 0; i < 40 && started == null; i++) { AppHost.settle(100); started = shadowOf(app).getNextStartedService(); }
        assertNotNull("sync not started", started);
        // Delivers the recorded intent to the service with flags 0 and start id 1, which runs the
        // sync that the wallet requested.
        sync.withIntent(started).startCommand(0, 1);
        // The 5000 ms settle gives the sync time to write the SIM and update the wallet before
        // callers assert.
        AppHost.settle(5000);
        return cards;
    }

    private static String hex(String tag, String value) {
        // Emits tag, then the value's length as two hex digits, then each byte of the value as two
        // hex digits; for example hex("C001", "AB") gives "C001" + "02" + "4142", which is
        // "C001024142".
        StringBuilder out = new StringBuilder(tag).append(String.format("%02X", value.length()));
        for (byte b : value.getBytes()) out.append(String.format("%02X", b));
        return out.toString();
    }

    /** Taps the first view that listens for taps in v (a list row). */
    private static boolean click(View v) {
        // The root itself counts, and "|| true" treats any view with a listener as tapped,
        // whatever performClick returns.
        if (v.hasOnClickListeners()) return v.performClick() || true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** The next screen started, past the first-visit tours. */
    private static Intent next(Activity from) throws Exception {
        Intent i;
        // Loops until the started intent is null (nothing started within 2000 ms), has no
        // component, or names an activity other than one whose class ends in ".TutorialActivity".
        do i = AppHost.nextStarted(from, 2000); while (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith(".TutorialActivity"));
        return i;
    }

    private static android.support.v7.widget.RecyclerView list(Activity a) {
        // Idling the main looper 100 ms lets a RecyclerView that was just filled lay out its rows
        // before the search.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list(a.getWindow().getDecorView());
    }

    /** The card list of the wallet's tab for a card type (-1 every card, 3 loyalty, 4 documents). */
    private static android.support.v7.widget.RecyclerView tab(Fragment cards, int type) {
        // Bundle.getInt returns 0 for a missing key, so only fragments whose TYPE argument equals
        // type match; tab(cards, 3) returns the loyalty tab's list.
        for (Fragment f : cards.getChildFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("TYPE") == type) return list(f.getView());
        return null;
    }

    private static android.support.v7.widget.RecyclerView list(View v) {
        // isShown needs the view and all its ancestors to be visible, so hidden lists are skipped
        // and the first visible one in depth-first order is returned.
        if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()) return (android.support.v7.widget.RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** C1: a card added on the TSM reaches the SIM through the wallet's sync; the wallet shows it and opens it. */
    @Test
    public void c1WalletSync() throws Exception {
        login();
        // The card is put on the server before the wallet opens, so the first sync carries it. The
        // path ends in three tag-length-value segments built by hex.
        post("/ServiceManager/rest/securesimobject/addLoyaltyCard/transactionId/x/h/s/101/" + hex("C004", "8012345678901") + hex("C001", "Supermercato") + hex("C005", "EAN_13"),
                "{\"applicationId\":\"web\",\"msisdn\":\"393331234567\"}");
        Fragment cards = wallet();
        // Exactly one object proves the sync wrote the new card to the SIM and nothing else.
        assertEquals(1, SimCard.get().objects.size());
        assertEquals("Sincronizzazione completata", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(2, tab(cards, -1).getAdapter().getItemCount()); // the first tab lists every card: Mario's Postepay and the new loyalty card
        // Clicks the row view itself; c2 uses click() instead, which finds the first view inside
        // that has a listener.
        tab(cards, 3).getChildAt(0).performClick();
        ActivityController<? extends Activity> card = show(next(home));
        assertEquals("[8012345678901, Supermercato]", AppHost.texts(card.get()).toString());
    }

    /** C2: a loyalty card typed in (FAB, card type, code and accented name, login) is added, synced to the SIM, shows its barcode and is deleted. */
    @Test
    public void c2LoyaltyCardAddBarcodeDelete() throws Exception {
        login();
        Fragment cards = wallet();
        // The first floating button opens the button menu, and the coupon button in it starts the
        // card type screen.
        cards.getView().findViewById(R.id.fab_new_card).performClick();
        cards.getView().findViewById(R.id.fab_coupon).performClick();
        ActivityController<? extends Activity> menu = show(next(home));
        // A null result means the card type screen waits for the user and has started nothing
        // more.
        assertEquals(null, follow(menu, 3000));
        click(list(menu.get()).getChildAt(0));
        // Choosing the first card type makes the menu screen start the entry form, which follow
        // returns.
        ActivityController<? extends Activity> form = show(follow(menu, 2000));
        ((EditText) form.get().findViewById(R.id.enterCode)).setText("5901234123457");
        ((EditText) form.get().findViewById(R.id.loyaltyName)).setText("Caffè Nero");
        assertTrue(tap(form.get().getWindow().getDecorView(), form.get().getString(R.string.confirm)));
        assertEquals(null, follow(form, 3000));
        // The form only reports the addition; the card reaches the SIM through the next sync.
        assertEquals("La carta fedeltà è stata aggiunta al portafoglio", dialog());
        // The second wallet() run syncs the newly added card onto the SIM.
        cards = wallet();
        // firstEntry is a NavigableMap method, so objects is ordered and the only object is its
        // first entry; readCardTags splits its additional info into a tag-to-value map.
        java.util.Map<String, String> tags = it.zennovan.pivot.SimLayerInterface.readCardTags(null, SimCard.get().objects.firstEntry().getValue().getAdditionalInfo());
        // Joining both tag values makes a single assertion check the code and the accented name
        // together.
        assertEquals("5901234123457 Caffè Nero", tags.get("C004") + " " + tags.get("C001"));
        click(tab(cards, 3).getChildAt(0));
        ActivityController<? extends Activity> card = show(next(home));
        assertTrue(AppHost.texts(card.get()).toString(), AppHost.texts(card.get()).contains("Caffè Nero"));
        // Tapping the code starts the barcode screen from the card screen, so next() reads from
        // the card activity and not from home.
        card.get().findViewById(R.id.couponCode).performClick();
        ActivityController<? extends Activity> barcode = show(next(card.get()));
        TextView code = barcode.get().findViewById(R.id.couponCode);
        // getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the image drawn
        // above the code text.
        assertTrue(code.getText() + "", "5901234123457".equals(code.getText().toString()) && code.getCompoundDrawables()[1] != null);
        shadowOf(card.get()).clickMenuItem(R.id.settings);
        ActivityController<? extends Activity> tools = show(next(card.get()));
        // Deleting asks for confirmation first; the settle below lets that dialog appear before
        // its positive button is pressed.
        tools.get().findViewById(R.id.deleteCard).performClick();
        AppHost.settle(300);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        // The tools screen must be finishing and the server must have received the removal, and
        // both are checked in one assertion.
        assertTrue(server.log.toString(), tools.get().isFinishing() && server.log.toString().contains("removeCard/transactionId"));
        // A further sync carries the server-side removal back to the SIM.
        wallet();
        // The failure message joins the SIM contents and the server log to show where the removal
        // stopped.
        assertTrue(SimCard.get().objects.toString() + server.log, SimCard.get().objects.isEmpty());

    }

    /** C3: a driving licence typed in (FAB, document type, form, login) is saved on the TSM, reaches the wallet and opens behind the PIN with its number. */
    @Test
    public void c3PersonalDocument() throws Exception {
        // documentType logs in, opens the wallet's document type menu and taps the row with this
        // title.
        ActivityController<? extends Activity> menu = documentType("Patente di guida");
        // Tapping the row makes the menu screen start the document form, whose intent is kept to
        // hand back its result later.
        Intent add = follow(menu, 2000);
        ActivityController<? extends Activity> form = show(add);
        ((EditText) form.get().findViewById(R.id.et_license_number)).setText("RM5123456X");
        ((EditText) form.get().findViewById(R.id.et_name)).setText("Mario");
        ((EditText) form.get().findViewById(R.id.et_surname)).setText("Rossi");
        // Saving is a plain click on the button, so it works without matching the button's text.
        form.get().findViewById(R.id.btn_save).performClick();
        assertEquals(null, follow(form, 3000));
        assertEquals("Il documento è stato salvato. Lo troverai nel portafoglio dopo la sincronizzazione.", dialog());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        // After the dialog's positive button the form finishes, which makes its result code and
        // intent available below.
        assertTrue(form.get().isFinishing());
        // Robolectric does not pass results between separately built controllers, so the form's
        // result is handed to the menu by hand.
        shadowOf(menu.get()).receiveResult(add, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        // The wallet sync after the save brings the document into the wallet, where document()
        // opens it behind the PIN.
        ActivityController<? extends Activity> view = document(wallet());
        // The verify request in the log shows the document opened only after the PIN check.
        assertTrue(server.log.toString(), server.log.contains("POST /AppGatewayVirtualSimManagementServices/VerifyPinService"));
        assertTrue(AppHost.texts(view.get()).toString(), AppHost.texts(view.get()).containsAll(java.util.Arrays.asList("Mario", "Rossi", "RM5123456X")));
    }

    /** C3: a generic document saved with a scanned barcode opens for editing with that barcode, so a save without a new scan keeps it. */
    @Test
    public void c3GenericDocumentEditKeepsBarcode() throws Exception {
        ActivityController<? extends Activity> menu = documentType("Documento generico");
        Intent add = follow(menu, 2000);
        // documentForm also dismisses the photo picker that this form opens as soon as it starts.
        ActivityController<? extends Activity> form = documentForm(add);
        ((me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler) form.get()).handleResult(
                new com.google.zxing.Result("4006381333931", null, null, com.google.zxing.BarcodeFormat.CODE_128));
        ((EditText) form.get().findViewById(R.id.et_document_title)).setText("Tessera palestra");
        // The barcode was passed in through the scanner's result handler, so the save sends it
        // with the title.
        form.get().findViewById(R.id.btn_save).performClick();
        assertEquals(null, follow(form, 3000));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        shadowOf(menu.get()).receiveResult(add, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        // The wallet sync here brings the saved document into the wallet before it is opened.
        ActivityController<? extends Activity> view = document(wallet());
        assertEquals("4006381333931", ((TextView) view.get().findViewById(R.id.tv_barCode)).getText().toString());
        view.get().findViewById(R.id.btn_edit).performClick();
        // The edit screen is the generic form again and opens its photo picker too, so
        // documentForm closes that as well.
        ActivityController<? extends Activity> edit = documentForm(next(view.get()));
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) edit.get().findViewById(R.id.iv_barcode)).getDrawable()).getBitmap());   // the stored barcode, which a save keeps
    }

    /** Logs in, opens the wallet's menu of document types from its FAB and taps the type's row. */
    private ActivityController<? extends Activity> documentType(String type) throws Exception {
        login();
        Fragment cards = wallet();
        // This floating button leads to the document type menu, unlike the coupon button in c2.
        cards.getView().findViewById(R.id.fab_identity).performClick();
        ActivityController<? extends Activity> menu = show(next(home));
        // The menu must settle on its own before a row is chosen.
        assertEquals(null, follow(menu, 3000));
        click(row(list(menu.get()), type));
        return menu;
    }

    /** Shows the generic document form; with the camera allowed it opens the photo picker at once, which the user leaves. */
    private static ActivityController<? extends Activity> documentForm(Intent open) throws Exception {
        ActivityController<? extends Activity> form = show(open);
        // Waits up to 3000 ms for the form's chooser intent; the assertion below proves it is a
        // chooser.
        Intent picker = AppHost.nextStarted(form.get(), 3000);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Cancelling the chooser leaves the form waiting for input with no photo taken.
        shadowOf(form.get()).receiveResult(picker, Activity.RESULT_CANCELED, null);
        return form;
    }

    /** Opens the first document of the wallet's documents tab, behind the PIN. */
    private ActivityController<? extends Activity> document(Fragment cards) throws Exception {
        ((android.support.v4.view.ViewPager) cards.getView().findViewById(R.id.vp_cards_sections)).setCurrentItem(2);
        // Settling after the page change lets the documents tab lay out its list.
        AppHost.settle(500);
        // The documents tab is the one whose TYPE argument is 4.
        click(tab(cards, 4).getChildAt(0));
        ActivityController<? extends Activity> view = show(next(home));
        // Expects no further screen within 3000 ms once the PIN check is passed.
        assertEquals(null, follow(view, 3000));
        return view;
    }

    /** The row of rows showing text, scrolled into view. */
    private static View row(android.support.v7.widget.RecyclerView rows, String text) {
        // Scrolls to each adapter position in turn and idles so that row is attached, then scans
        // the attached rows; with ten items and the match at position 8, the row is found once
        // position 8 is in view.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int j = 0; j < rows.getChildCount(); j++) if (has(rows.getChildAt(j), text)) return rows.getChildAt(j);
        }
        // Null means no position produced an attached row with that text.
        return null;
    }

    /** C5: Android's NFC service finds the off-host emulation service, routed to the SIM's payment applets by its AID list. */
    @Test
    public void c5OffHostCardEmulation() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The query is limited to the app's own package, and GET_META_DATA fills
        // serviceInfo.metaData, which is read below.
        java.util.List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(android.nfc.cardemulation.OffHostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // Exactly one service in the app answers the off-host interface.
        assertEquals(1, found.size());
        android.content.pm.ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(com.sybevel.postemobilestore.service.otherServices.MyHostAPDUService.class.getName(), service.name);
        // The service must require the NFC binding permission.
        assertEquals(android.Manifest.permission.BIND_NFC_SERVICE, service.permission);
        // The metadata value is the resource id of the service's XML description.
        android.content.res.XmlResourceParser xml = app.getResources().getXml(service.metaData.getInt(android.nfc.cardemulation.OffHostApduService.SERVICE_META_DATA));
        java.util.List<String> aids = new java.util.ArrayList<>();
        // Reads the XML to the end and collects the name attribute, in the Android namespace, of
        // every aid-filter tag.
        for (int e = xml.getEventType(); e != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == org.xmlpull.v1.XmlPullParser.START_TAG && "aid-filter".equals(xml.getName())) aids.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name"));
        }
        assertTrue(aids.toString(), aids.contains(SimCard.SE_AID));
        // Creating the service and binding with a null intent must give a null binder.
        assertEquals(null, Robolectric.buildService(com.sybevel.postemobilestore.service.otherServices.MyHostAPDUService.class).create().get().onBind(null));
    }

    /**
     * The same identifier serves as the applet id in the object posted to the server, as the key
     * for SimCard's state and as the last path segment of the NFC event.
     */
    private static final String BANK_AID = "A0000000041010";

    /** Runs the service intent Android starts next (IntentService: the work runs on its own thread) until done holds. */
    private static void runService(org.robolectric.android.controller.ServiceController<?> service, java.util.concurrent.Callable<Boolean> done) throws Exception {
        Intent started;
        // Takes started intents in order and skips those for other services, such as the wallet's
        // syncs, until one names this controller's service class.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(service.get().getClass().getName()));   // other services: the wallet's syncs
        // Runs the matching start on the controller by hand, as Robolectric does not run started
        // services itself.
        service.withIntent(started).startCommand(0, 1);
        // The polling gives the worker thread time and fails the test if done never holds.
        until(done);
    }

    /** C4: the bank's card on the SIM, opened from its card link: activated for a contactless payment, the POS transaction's result
     *  shown (the card goes off when left), then switched on and off by the user. */
    @Test
    public void c4ContactlessPaymentWithSimBankingCard() throws Exception {
        login();
        // the bank issues Mario's Postepay onto the SIM: the TSM hands its object to the wallet's sync, which writes it to the SIM
        post("/ServiceManager/rest/securesimobject/updateSimObject/transactionId/x", "{\"applicationCredentials\":{\"msisdn\":\"393331234567\"},\"socs\":[{\"type\":1,\"cardId\":26,\"appletId\":\""
                + BANK_AID + "\",\"additionalInfo\":\"" + hex("E003", "100001") + hex("E004", "5333171000001234") + hex("E005", "122029") + "\"}]}");
        // This wallet sync writes the bank's card from the server to the SIM.
        wallet();
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<?> on = Robolectric.buildService(com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.ActivateBankingService.class).create();
        org.robolectric.android.controller.ServiceController<?> off = Robolectric.buildService(com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.DectivateBankingService.class).create();
        // Robolectric hands this binder to any bindService call for ActivateBankingService, so the
        // screen can bind to it; only the activating service is registered this way.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, on.get().getClass()), on.get().onBind(null));
        // The id in the link is the same string that was stored under E003 in the posted object.
        ActivityController<? extends Activity> pay = open("pmint_card?id=100001&type=1");
        TextView desc = pay.get().findViewById(R.id.desc);
        runService(on, () -> SimCard.get().isActive(BANK_AID) && "Avvicina il telefono al POS per pagare".equals(desc.getText().toString()));
        // at the POS the SIM's applet takes 12,50; Android's NFC service reports the transaction, its screen comes on top
        SimCard.get().appletData(BANK_AID).units = 1250;
        Intent event = new Intent("android.nfc.action.TRANSACTION_DETECTED", android.net.Uri.parse("nfc://secure:0/SIM1/" + BANK_AID)).setPackage(app.getPackageName());
        // The event is resolved the way Android would deliver it, to find which activity receives
        // it.
        android.content.pm.ActivityInfo receiver = app.getPackageManager().resolveActivity(event, 0).activityInfo;
        // Pausing the card screen is what sets off the deactivation, which the next runService
        // call then runs.
        pay.pause();
        runService(off, () -> !SimCard.get().isActive(BANK_AID));
        // Adding the resolved class turns the event into an explicit intent that the test can
        // show.
        ActivityController<? extends Activity> result = show(event.setClassName(receiver.packageName, receiver.name));
        // The pattern accepts either decimal separator in the amount.
        assertTrue(AppHost.texts(result.get()).toString(), AppHost.texts(result.get()).toString().matches(".*€ 12[.,]50, Transazione presa in carico.*"));
        assertEquals("Carta disattivata", desc.getText().toString());
        // Resuming brings the card screen back so its activate and deactivate buttons can be used.
        pay.resume();
        pay.get().findViewById(R.id.activate).performClick();
        // Each button click starts its service again, so each one needs its own runService call.
        runService(on, () -> SimCard.get().isActive(BANK_AID) && "Avvicina il telefono al POS per pagare".equals(desc.getText().toString()));
        pay.get().findViewById(R.id.deactivate).performClick();
        runService(off, () -> !SimCard.get().isActive(BANK_AID) && "Carta disattivata".equals(desc.getText().toString()));
    }

    /** Lets the screens run until done holds (at most 10 s). */
    private static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 100 times at 100 ms; the final assertion calls done once more, so the test
        // fails if it still does not hold.
        for (int i = 0; i < 100 && !done.call(); i++) AppHost.settle(100);
        assertTrue("timed out", done.call());
    }

    /** Picks the entry with that text in a spinner, as the user does. */
    private static void pick(android.widget.Spinner spinner, String text) throws Exception {
        // More than one entry means the spinner has been filled with more than a single
        // placeholder entry.
        until(() -> spinner.getCount() > 1);
        // Every entry equal to text is selected in turn, so if there are duplicates the last one
        // stays selected.
        for (int i = 0; i < spinner.getCount(); i++) if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        AppHost.settle(300);
    }

    /** T3: a Marozzi bus ticket: date, cities, login, a trip, one ordinary fare, seat 7, e-mail, PIN payment; the server books seat 7 and the ticket is listed. */
    @Test
    public void t3MarozziBusTicketWithSeat() throws Exception {
        login();
        // Unlike open(), this does not settle first, since the date field is tapped straight away.
        ActivityController<? extends Activity> ticketing = show(DeepLink.buildIntent(home, "pms://internal.link/pmint_marozzi"));
        Activity t = ticketing.get();
        t.findViewById(R.id.tv_from_date).performClick();
        AppHost.settle(100);
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add rolls over into the next month or year, so 31 December becomes 1 January of
        // the next year.
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // The positive button applies the date to the screen.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pick(t.findViewById(R.id.sp_from_place), "Roma");
        pick(t.findViewById(R.id.sp_to_place), "Napoli");
        t.findViewById(R.id.btn_continue).performClick();
        // The continue button starts the purchase wizard, whose intent is kept to hand back its
        // result.
        Intent buy = follow(ticketing, 3000);
        ActivityController<? extends Activity> wizard = show(buy);
        Activity w = wizard.get();
        android.widget.ListView trips = w.findViewById(R.id.lv_ticketing);
        until(() -> trips.getChildCount() > 0);
        // Clicks the first trip with position 0 and id 0.
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        until(() -> w.findViewById(R.id.tv_plus) != null);
        // Formats the chosen day with the default locale, the same way the fares page shows its
        // date.
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy").format(day.getTime()), ((TextView) w.findViewById(R.id.tv_trip_date)).getText().toString());   // the fares page's day
        // A single tap on the plus adds one ordinary fare.
        w.findViewById(R.id.tv_plus).performClick();
        w.findViewById(R.id.btn_continue).performClick();
        until(() -> w.findViewById(R.id.btn_add_ticket) != null);
        w.findViewById(R.id.btn_continue).performClick();
        until(() -> w.findViewById(R.id.gv_seats_container) != null);
        android.widget.GridView seats = w.findViewById(R.id.gv_seats_container);
        // Null items are skipped; the loop clicks every seat numbered 7 and passes a null view,
        // which the grid's item listener receives.
        for (int i = 0; i < seats.getCount(); i++) {
            Object seat = seats.getItemAtPosition(i);
            if (seat != null && ((com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Seat) seat).getSeatNumber() == 7) seats.performItemClick(null, i, 0);
        }
        ((EditText) w.findViewById(R.id.et_reserve_ticket_email)).setText("mario.rossi@example.it");
        ((EditText) w.findViewById(R.id.et_reserve_ticket_email_confirm)).setText("mario.rossi@example.it");
        w.findViewById(R.id.btn_continue).performClick();
        until(() -> w.findViewById(R.id.tv_summary_price) != null);
        // The continue on the summary page pays with the PIN.
        w.findViewById(R.id.btn_continue).performClick();
        assertEquals(null, follow(wizard, 1000));
        // Waits for a top dialog, as the purchase result arrives after the request completes.
        until(() -> AppHost.top() != null);
        assertTrue(AppHost.dialog(), AppHost.dialog().contains("Acquisto completato: riceverai i biglietti via email"));
        ((android.support.v7.app.AlertDialog) AppHost.top()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A method reference to isFinishing works as the Callable<Boolean> that until() expects.
        until(w::isFinishing);
        String iccid = ((com.sybevel.postemobilestore.core.PMApp) RuntimeEnvironment.getApplication()).getAuthStore().getAccount().getUserAccessInfo().getIccid();
        // Asks the server directly for the tickets under this SIM's ICCID and checks that seat 7
        // was booked.
        assertTrue(post("/Marozzi/rest/marozzi/retrievePurchasedTickets", "{\"iccid\":\"" + iccid + "\"}").contains("\"numeroPosto\":\"7\""));
        // Handing the wizard's result back makes the ticketing screen refresh its list.
        shadowOf(t).receiveResult(buy, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        assertEquals(null, follow(ticketing, 1000));
        // The refreshed list must show the booked trip.
        until(() -> AppHost.texts(t).contains("Corsa C101"));
    }
}
