/*
 * Drives the store's shopping screens end to end under Robolectric against a stub server: the
 * Amazon home, search, product detail and cart; the digital shop purchase; the shopping hub and
 * its partners; Meridiana flight booking and tickets; and two refused inputs. Tests open screens
 * through internal deep links, act on their views, then show the Intent a screen started so the
 * next screen continues the flow. They check shown texts, saved preferences and the stub server's
 * request log. Results between screens are handed back by hand with receiveResult, and bookFlight
 * leaves the search form and its wizard Intent in fields that sh8 reads afterwards.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import android.support.design.widget.TabLayout;


import server.StubServer;

/**
 * The w400dp-h2000dp qualifier sets the layout the width checks in bookFlight measure against,
 * where fare, price and header views must get a width above zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShopJobsTest {

    /**
     * Stub backend whose request log the tests search for expected calls and their order; a fresh
     * one is made before each test and stopped after it.
     */
    private StubServer server;
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        // Every deep link and login Intent in this class is built from this home activity.
        home = AppHost.home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the internal link, shows it and fails the test unless follow yields null for this
     * screen, so the callers get a screen that stayed in place.
     */
    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        assertEquals(null, follow(screen, 3000));
        return screen;
    }

    /**
     * All texts on the screen as one string, passed as the assertion message so a failure prints
     * what was shown.
     */
    private static String seen(ActivityController<? extends Activity> s) {
        return AppHost.texts(s.get()).toString();
    }

    /**
     * Fails unless row finds and acts on an entry with that text, then returns what follow yields
     * for the screen; sh2 ignores this return and reads the picker's result instead.
     */
    private Intent tap(ActivityController<? extends Activity> screen, String text) throws Exception {
        assertTrue(text + " not in " + seen(screen), row(screen.get().getWindow().getDecorView(), text));
        return follow(screen, 2000);
    }

    /**
     * setQuery with submit set to true fires the search, whose started Intent is shown as the
     * results screen; the 2000 ms settle lets the hits load.
     */
    private ActivityController<? extends Activity> amazonSearch(String words) throws Exception {
        ActivityController<? extends Activity> amazon = open("pmint_amazon");
        ((SearchView) amazon.get().findViewById(R.id.searchView)).setQuery(words, true);
        ActivityController<? extends Activity> results = show(follow(amazon, 2000));
        settle(2000);
        return results;
    }

    /**
     * Opens the first row of the "auricolari" results; sh3 and sh4 count on that first hit being
     * "Auricolari Bluetooth senza fili" at EUR 22,49.
     */
    private ActivityController<? extends Activity> amazonDetail() throws Exception {
        ActivityController<? extends Activity> results = amazonSearch("auricolari");
        ((RecyclerView) results.get().findViewById(R.id.rv_items)).getChildAt(0).performClick();
        ActivityController<? extends Activity> detail = show(follow(results, 2000));
        settle(2000);
        return detail;
    }

    /** SH1: the Amazon home shows the deal of the day and the custom searches; "all offers" lists the day's deals. */
    @Test
    public void sh1AmazonHomeAndDeals() throws Exception {
        ActivityController<? extends Activity> amazon = open("pmint_amazon");
        settle(1500);
        assertTrue(seen(amazon), seen(amazon).contains("Caricabatterie USB-C 30W") && seen(amazon).contains(" -10%") && seen(amazon).contains("Auricolari e cuffie"));
        // The "all offers" link starts the deals screen; its Intent is shown and given time to
        // load.
        ActivityController<? extends Activity> deals = show(tapView(amazon, R.id.tv_all_offers));
        settle(2000);
        assertTrue(seen(deals), seen(deals).contains("Auricolari Bluetooth senza fili") && seen(deals).contains("Zaino da viaggio 30 L"));
    }

    /**
     * Clicks the view by id and returns what follow yields; callers that expect no new screen
     * assert that this is null.
     */
    private Intent tapView(ActivityController<? extends Activity> screen, int id) throws Exception {
        screen.get().findViewById(id).performClick();
        return follow(screen, 2000);
    }

    /** SH2: a keyword search in a chosen category lists its hits; a scanned barcode opens the product. */
    @Test
    public void sh2AmazonSearch() throws Exception {
        ActivityController<? extends Activity> amazon = open("pmint_amazon");
        ActivityController<? extends Activity> categories = show(tapView(amazon, R.id.cardViewCategory));
        settle(1500);
        tap(categories, "Libri");
        // The category picker's result code and Intent are passed back to the Amazon home by hand,
        // paired with the Intent it started for a result.
        shadowOf(amazon.get()).receiveResult(shadowOf(amazon.get()).getNextStartedActivityForResult().intent, shadowOf(categories.get()).getResultCode(), shadowOf(categories.get()).getResultIntent());
        ((SearchView) amazon.get().findViewById(R.id.searchView)).setQuery("rosa", true);
        Intent search = follow(amazon, 2000);
        // Picking the "Libri" row puts "Books" into the search Intent's category extra.
        assertEquals("Books", search.getStringExtra("string_category"));
        ActivityController<? extends Activity> results = show(search);
        settle(2000);
        assertTrue(seen(results), seen(results).contains("1 risultati") && seen(results).contains("Il nome della rosa"));
        assertEquals(1, ((RecyclerView) results.get().findViewById(R.id.rv_items)).getAdapter().getItemCount());
        click(amazon.get(), "I classici");
        Intent tile = follow(amazon, 2000);
        assertEquals("rosa Books", tile.getStringExtra("string_to_search") + " " + tile.getStringExtra("string_category"));
        Intent scan = tapView(results, R.id.ib_scan);
        // A scanned barcode comes back as the RESULT_SCAN extra; the results screen starts a
        // lookup screen, which in turn opens the detail for ASIN B0PMS00002.
        shadowOf(results.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT_SCAN", "8001234567891"));
        ActivityController<? extends Activity> byCode = show(follow(results, 2000));
        Intent detail = follow(byCode, 3000);
        assertEquals("B0PMS00002", detail.getStringExtra("ASIN"));
    }

    /** SH3: a result opens its detail: title, price, availability; the quantity stays within 1..20. */
    @Test
    public void sh3AmazonProductDetail() throws Exception {
        ActivityController<? extends Activity> detail = amazonDetail();
        String text = seen(detail);
        assertTrue(text, text.contains("Auricolari Bluetooth senza fili") && text.contains("EUR 22,49") && text.contains("Disponibile"));
        // Minus at the starting count of 1 keeps it at 1; the plus that follows makes it 2.
        tapView(detail, R.id.tv_minus);
        assertEquals("1", ((TextView) detail.get().findViewById(R.id.tv_item_count)).getText().toString());
        tapView(detail, R.id.tv_plus);
        assertEquals("2", ((TextView) detail.get().findViewById(R.id.tv_item_count)).getText().toString());
    }

    /** SH4: add to cart (a new remote cart), the cart lists it with the subtotal; proceeding opens Amazon's checkout and empties the cart. */
    @Test
    public void sh4AmazonCartAndCheckout() throws Exception {
        ActivityController<? extends Activity> detail = amazonDetail();
        tapView(detail, R.id.tv_plus);
        tapView(detail, R.id.btn_addToCart);
        settle(2000);
        // After plus and add, the cart badge reads 2, the quantity sent to the new remote cart.
        assertEquals("2", ((TextView) detail.get().findViewById(R.id.tv_cart)).getText().toString());
        ActivityController<? extends Activity> cart = show(tapView(detail, R.id.tv_cart));
        settle(2000);
        // The subtotal is the quantity times the unit price: 2 × 22,49 = 44,98.
        assertTrue(seen(cart), seen(cart).contains("Auricolari Bluetooth senza fili") && seen(cart).contains("EUR 44,98"));
        Intent checkout = tapView(cart, R.id.btn_proceed_to_buy);
        // Proceeding opens Amazon's cart-merge page for the remote cart id and clears the
        // "amz.cart" preference to null.
        assertTrue(checkout.getDataString(), checkout.getDataString().startsWith("https://www.amazon.it/gp/cart/aws-merge.html?cart-id=CART"));
        assertEquals(null, android.preference.PreferenceManager.getDefaultSharedPreferences(cart.get()).getString("amz.cart", null));
    }

    /** The message of the dialog on top. */
    private static String dialog() throws Exception {
        // Waits 300 ms, then reads the message view of the latest dialog; it fails when no dialog
        // was shown at all.
        settle(300);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** SH5: the catalogue opens a product, kept in the favourites; buying it (login, PIN, payment) shows its code, listed in My purchases. */
    @Test
    public void sh5DigitalShop() throws Exception {
        ActivityController<? extends Activity> shop = open("pmint_digitalshopping?pid=18&cid=2");
        ((GridView) shop.get().findViewById(R.id.gv_subcat)).performItemClick(null, 0, 0);
        ActivityController<? extends Activity> product = show(follow(shop, 2000));
        settle(1000);
        // The product page must have fetched its picture from the stub server's static resources.
        assertTrue(seen(product), seen(product).contains("Ricarica Gioco 10 euro") && server.log.contains("GET /applicationStoreResources/staticresources/enjoyshop/11.png"));
        shadowOf(product.get()).clickMenuItem(R.id.prefered);
        // The favourite menu item stores the product in the "favorite_set" preference, exactly one
        // entry here.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(product.get()).getStringSet("favorite_set", null).size());
        ActivityController<? extends Activity> bought = show(tapView(product, R.id.btn_continue));
        settle(3000);
        // Continuing runs login, PIN and payment; the purchase must reach the commerce service
        // before its code is read.
        assertTrue(server.log.toString(), server.log.contains("POST /AppGatewayVirtualDistinctiveServices/InvokeMCommerceService"));
        assertTrue(seen(product), seen(product).contains("Postepay"));
        String code = ((TextView) bought.get().findViewById(R.id.details_title)).getText().toString();
        // The bought code is "PIN" and twelve digits, and it must also be among the texts of the
        // bought screen.
        assertTrue(seen(bought), code.matches("PIN\\d{12}") && seen(bought).contains(code));
        PausedExecutorService later = new PausedExecutorService(); // the catalogue answers once the tabs are laid out, as on a phone
        ShadowPausedAsyncTask.overrideExecutor(later);
        ActivityController<? extends Activity> mine = show(tapView(bought, R.id.btn_close));
        // The default executor comes back before the queued tasks run, so tasks started afterwards
        // run as usual.
        ShadowPausedAsyncTask.reset();
        later.runAll();
        ((TabLayout) mine.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(null, follow(mine, 2000));
        settle(2000);
        assertTrue(seen(mine), seen(mine).contains("Ricarica Gioco 10 euro"));
    }

    /** The user's certification, as from the drawer's login. */
    private void login() throws Exception {
        // Certifies the user from a LoginActivity shown from home, the same way the drawer's login
        // does.
        ActivityController<? extends Activity> login = show(new Intent(home, LoginActivity.class));
        certify(login.get());
    }

    /** SH6: the hub opens the partner list; once logged in, a Telepark kit is paid (login, PIN, payment); a web partner's page hands its purchase to the payment screen. */
    @Test
    public void sh6ShoppingHubAndPartners() throws Exception {
        ActivityController<? extends Activity> hub = show(DeepLink.buildIntent(home, "pms://internal.link/pmint_shopping"));
        // The hub's "other" button leads to the partner list.
        assertEquals(ShoppingPartnerActivity.class.getName(), tapView(hub, R.id.other).getComponent().getClassName());
        login(); // before the login the account enables no instrument: the payment is refused
        ActivityController<? extends Activity> kit = open("pmint_telepark_kit");
        ((EditText) kit.get().findViewById(R.id.cap)).setText("00100");
        ((EditText) kit.get().findViewById(R.id.targa)).setText("AB123CD");
        ((EditText) kit.get().findViewById(R.id.amount)).setText("10");
        ((EditText) kit.get().findViewById(R.id.decimal)).setText("00");
        ((TeleparkKitActivity) kit.get()).confirm(null);
        assertEquals(null, follow(kit, 3000));
        // The stub's balance is 250,00 before this payment, and 250,00 − 10,00 = 240,00; the web
        // partner's 5,00 then leaves 235,00, so the balance carries over between the two payments.
        assertTrue(dialog(), dialog().startsWith("Pagamento di € 10,00 eseguito con Postepay Evolution") && dialog().endsWith("€ 240,00"));
        ActivityController<? extends Activity> web = open("pmint_partner_news");
        WebView page = web.get().findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pms://complete.buy?description=Abbonamento&importo=5,00&merchant=NEWS&product=ABB1");
        ActivityController<? extends Activity> pay = show(follow(web, 1000));
        // The payment screen started from the link shows the description taken from the link.
        assertTrue(seen(pay), seen(pay).contains("Abbonamento"));
        ((GenericPartnerActivity) pay.get()).confirm(null);
        assertEquals(null, follow(pay, 3000));
        assertTrue(dialog(), dialog().startsWith("Pagamento di € 5,00") && dialog().endsWith("€ 235,00"));
    }

    /** Clicks the view showing text, or its nearest clickable parent (a row, a fare box). */
    private static void click(Activity a, String text) {
        // Fails with the screen's texts when no view shows the text; then walks up the parents to
        // the first one with a click listener, such as a row or a fare box.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + AppHost.texts(a), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Picks a list entry on the airport screen the search form opens. */
    private void airport(ActivityController<? extends Activity> search, String name) throws Exception {
        // The form has already started an airport list; row picks the named entry and the list's
        // result is handed back to the form with the Intent that opened it.
        Intent pick = follow(search, 2000);
        ActivityController<? extends Activity> airports = show(pick);
        settle(1500);
        assertTrue(row(airports.get().getWindow().getDecorView(), name));
        shadowOf(search.get()).receiveResult(pick, shadowOf(airports.get()).getResultCode(), shadowOf(airports.get()).getResultIntent());
    }

    /** Picks on the date field's picker the day so many units from today; returns it. */
    private static java.util.Calendar date(View field, int unit, int amount) throws Exception {
        // The click opens a DatePickerDialog; Calendar's months start at 0 like the picker's, so
        // updateDate takes the fields as they are. For example, MONTH with −8 gives a birth date
        // eight months back.
        field.performClick();
        settle(300);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(unit, amount);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        return day;
    }

    /**
     * Kept by bookFlight so sh8 can hand the wizard's result back to the same search form.
     */
    private ActivityController<? extends Activity> search;
    /**
     * The Intent the search form started for the wizard, paired with its result in sh8.
     */
    private Intent wizardIntent;

    /** Books Olbia - Roma Fiumicino, out tomorrow and back in 4 days, an adult and an infant, a bag on the way out, through the wizard; returns the wizard. */
    private ActivityController<? extends Activity> bookFlight() throws Exception {
        ShadowChoreographer.setPaused(true); // the searching popup's plane glides in an endless loop: frames only as time passes
        login();
        search = open("pmint_meridiana");
        settle(1000);
        // Only the departure button is clicked: after the first airport is chosen, the form itself
        // opens the list for the arrival.
        search.get().findViewById(R.id.btn_from_place).performClick();
        airport(search, "Olbia");
        airport(search, "Roma Fiumicino");
        ((android.widget.CompoundButton) search.get().findViewById(R.id.sw_roundtrip)).setChecked(true);
        java.util.Calendar day = date(search.get().findViewById(R.id.tv_from_date), java.util.Calendar.DAY_OF_MONTH, 1);
        java.util.Calendar back = date(search.get().findViewById(R.id.tv_to_date), java.util.Calendar.DAY_OF_MONTH, 4);
        // One infant is added to the default passengers, giving the "Passeggeri: 2" checked in the
        // summary.
        search.get().findViewById(R.id.ib_infant_plus).performClick();
        wizardIntent = tapView(search, R.id.btn_continue);
        ActivityController<? extends Activity> wizard = show(wizardIntent);
        settle(2000);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) // the asked days are among the alternatives: no warning to confirm
            assertTrue(!d.isShowing() || find(d.getWindow().getDecorView(), wizard.get().getString(R.string.fp_warning)) == null);
        // The first CLASSIC pick is the outbound fare; after the list reloads, the second is the
        // return fare.
        click(wizard.get(), "CLASSIC");
        settle(2000);
        click(wizard.get(), "CLASSIC");
        settle(2000);
        ((android.widget.Spinner) wizard.get().findViewById(R.id.sp_departure_luggage)).setSelection(1); // one bag
        settle(500);
        // Both views must be laid out with some width, so the fare and its price are not squeezed
        // to nothing.
        assertTrue("fare and price readable", wizard.get().findViewById(R.id.tv_dep_flight_price).getWidth() > 0
                && ((android.widget.Spinner) wizard.get().findViewById(R.id.sp_departure_fare)).getSelectedView().getWidth() > 0);
        tapView(wizard, R.id.btn_continue);
        settle(1000);
        Activity w = wizard.get();
        // The second child of the passenger container is taken as the infant's form, filled before
        // the adult's fields.
        View infant = ((ViewGroup) w.findViewById(R.id.ll_container)).getChildAt(1);
        ((android.widget.RadioButton) ((ViewGroup) infant.findViewById(R.id.rd_child_gender)).getChildAt(0)).setChecked(true);
        ((EditText) infant.findViewById(R.id.et_infant_name)).setText("Luca");
        ((EditText) infant.findViewById(R.id.et_infant_surname)).setText("Rossi");
        date(infant.findViewById(R.id.et_infant_birth_date), java.util.Calendar.MONTH, -8);
        ((android.widget.Spinner) w.findViewById(R.id.sp_title)).setSelection(1);
        assertTrue("adult's header readable", w.findViewById(R.id.tv_adult_number).getWidth() > 0);
        set(w, R.id.et_name, "Mario");
        set(w, R.id.et_surname, "Rossi");
        set(w, R.id.et_email, "mario.rossi@example.com");
        set(w, R.id.et_email_confirm, "mario.rossi@example.com");
        set(w, R.id.et_prefix, "39");
        set(w, R.id.et_phone, "3331234567");
        settle(300);
        tapView(wizard, R.id.btn_continue);
        settle(1000);
        java.text.SimpleDateFormat ddMMyyyy = new java.text.SimpleDateFormat("dd/MM/yyyy");
        // The currency text comes from NumberFormat with the JVM's default locale, so the expected
        // total depends on that locale.
        assertTrue(seen(wizard), seen(wizard).contains("Passeggeri: 2 Andata: " + ddMMyyyy.format(day.getTime()) + " Ritorno: " + ddMMyyyy.format(back.getTime()) + " Da Olbia a Roma Fiumicino")
                && seen(wizard).contains("Totale: " + java.text.NumberFormat.getCurrencyInstance().format(161))); // (45 + 4,50 infant + 18,50 taxes) x 2 legs + a bag of 25
        // The last continue reserves the ticket and pays for it; 3000 ms lets both requests
        // finish.
        tapView(wizard, R.id.btn_continue);
        settle(3000);
        return wizard;
    }

    /** SH7: airports and date are chosen, a fare picked, the passenger filled in; login, PIN and payment book the flight. */
    @Test
    public void sh7MeridianaBooking() throws Exception {
        ActivityController<? extends Activity> wizard = bookFlight();
        // The ticket must be reserved before the payment: the reserveTicket request is logged
        // ahead of the commerce service call.
        assertTrue(server.log.toString(), server.log.contains("POST /Meridiana/rest/meridiana/reserveTicket")
                && server.log.indexOf("POST /AppGatewayVirtualDistinctiveServices/InvokeMCommerceService") > server.log.indexOf("POST /Meridiana/rest/meridiana/reserveTicket"));
        assertEquals(Activity.RESULT_OK, shadowOf(wizard.get()).getResultCode());
        // A successful booking sets RESULT_OK and shows the ticket confirmation dialog.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wizard.get().getString(R.string.ok_ticket_title)));
    }

    /** SH8: the booked flight is listed in My purchases; its ticket page shows the traveller; check-in opens the airline's page. */
    @Test
    public void sh8MeridianaTicketsAndCheckIn() throws Exception {
        ActivityController<? extends Activity> wizard = bookFlight();
        // The wizard's result code goes back to the search form with no data, and the form then
        // lists the booking.
        shadowOf(search.get()).receiveResult(wizardIntent, shadowOf(wizard.get()).getResultCode(), null);
        settle(2000);
        assertTrue(seen(search), seen(search).contains("Olbia - Roma Fiumicino"));
        assertTrue(row(search.get().getWindow().getDecorView(), "Olbia - Roma Fiumicino"));
        ActivityController<? extends Activity> ticket = show(nextStarted(search.get(), 2000));
        settle(2000);
        assertTrue(seen(ticket), seen(ticket).contains("Mario Rossi, 055") && seen(ticket).contains("ANDATA, 1, CLASSIC") && seen(ticket).contains("RITORNO, 0, CLASSIC"));
        String number = ((TextView) ticket.get().findViewById(R.id.ticketNumber)).getText().toString();
        assertTrue(row(search.get().getWindow().getDecorView(), "Olbia - Roma Fiumicino"));
        // Opening the same booking a second time must show the same ticket number.
        ActivityController<? extends Activity> again = show(nextStarted(search.get(), 2000));
        settle(2000);
        assertEquals(number, ((TextView) again.get().findViewById(R.id.ticketNumber)).getText().toString());
        tapView(ticket, R.id.tv_rem_checkin);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the check-in reminder dialog opens the airline's PNR recall page.
        assertTrue(nextStarted(ticket.get(), 1000).getDataString().startsWith("https://www.meridiana.it/seatwci/RecallPNR.aspx"));
    }

    /** The flight search asks for the departure airport before anything else. */
    @Test
    public void meridianaSearchNeedsAirports() throws Exception {
        ActivityController<? extends Activity> search = open("pmint_meridiana");
        settle(500);
        // With no airport chosen, continue starts nothing and a dialog asks for the departure
        // airport.
        assertEquals(null, tapView(search, R.id.btn_continue));
        assertEquals(search.get().getString(R.string.select_from_airport), dialog());
    }

    /** With an invoice asked for, a wrong e-mail stops the purchase after login: no PIN, no order. */
    @Test
    public void digitalShopInvoiceNeedsValidEmail() throws Exception {
        ActivityController<? extends Activity> shop = open("pmint_digitalshopping?pid=18&cid=2");
        ((GridView) shop.get().findViewById(R.id.gv_subcat)).performItemClick(null, 0, 0);
        ActivityController<? extends Activity> product = show(follow(shop, 2000));
        ((android.widget.Spinner) product.get().findViewById(R.id.sp_fattura)).setSelection(1);
        ((EditText) product.get().findViewById(R.id.edit_email)).setText("mario.rossi");
        ((EditText) product.get().findViewById(R.id.edit_cf)).setText("RSSMRA80L05H501U");
        assertEquals(null, tapView(product, R.id.btn_continue));
        // The invalid address is flagged on the e-mail field itself.
        assertEquals("Indirizzo e-mail non valido", String.valueOf(((EditText) product.get().findViewById(R.id.edit_email)).getError()));
        // The service verification must never be requested, so the purchase stops before the PIN.
        assertTrue(server.log.toString(), !server.log.contains("POST /HubSIA/rest/hubsia/verifyService"));
    }
}
