package com.sybevel.postemobilestore.gui.activities.bank;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.PaymentToolsActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BankJobsTest {

    private StubServer server;
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        AppHost.simPhone();
        home = AppHost.home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        AppHost.settle(1500);
        return screen;
    }

    private static String credit() throws Exception {
        return post("/AppGatewaySelfCareServices/BalanceInquiryService", "{\"MSISDN\":\"393331234567\"}");
    }

    private static android.widget.ListView list(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** L6: the paying card is chosen in the payment tools screen (after its login) and handed back to the form. */
    private void choosePostepay(ActivityController<? extends Activity> form, int label) throws Exception {
        View shown = find(form.get().getWindow().getDecorView(), form.get().getString(label));
        assertNotNull(form.get().getString(label) + " not in " + texts(form.get()), shown);
        choosePostepay(form, shown);
    }

    private void choosePostepay(ActivityController<? extends Activity> form, View label) throws Exception {
        choose(form, label, 0);
        assertNotNull(find(form.get().getWindow().getDecorView(), form.get().getString(R.string.pp)));
    }

    /** Picks the payment tools' row (the Postepay first, a new card last) and hands it back to the form. */
    private void choose(ActivityController<? extends Activity> form, View label, int row) throws Exception {
        label.performClick();
        Intent next = follow(form, 2000);
        assertEquals(PaymentToolsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> tools = show(next);
        assertEquals(null, follow(tools, 2000));
        AppHost.settle(1000);
        RecyclerView list = tools.get().findViewById(R.id.rv_cards);
        list.scrollToPosition(row);   // the list shows one card at a time
        AppHost.settle(300);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(tools.get().isFinishing());
        form.pause();
        shadowOf(form.get()).receiveResult(next, shadowOf(tools.get()).getResultCode(), shadowOf(tools.get()).getResultIntent());
        form.resume();
    }

    /** The payment line's label on a top-up screen. */
    private static View label(ActivityController<? extends Activity> form) {
        View label = null;
        for (View v : ((ViewGroup) form.get().findViewById(R.id.payment)).getTouchables()) if (v.getId() == R.id.payment) label = v;
        return label;
    }

    /** The top-up's confirm: the summary's OK, the card paid on the bank's page, "save the card's data" ticked, the close. */
    private void payByCardSaved(ActivityController<? extends Activity> form, String summary) throws Exception {
        form.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(form, 1500));
        assertTrue(dialog(), dialog().contains(summary));
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent page = follow(form, 3000);
        ActivityController<? extends Activity> web = show(page);
        java.net.HttpURLConnection pay = (java.net.HttpURLConnection) new java.net.URL(page.getStringExtra(com.sybevel.postemobilestore.gui.activities.recharge.RechargeSimWebviewActivity.URL_KEY)).openConnection();
        pay.setInstanceFollowRedirects(false);
        pay.setDoOutput(true);
        pay.getOutputStream().write("pan=4023600000005678".getBytes());
        android.webkit.WebView view = web.get().findViewById(R.id.wv_payment);
        shadowOf(view).getWebViewClient().onPageStarted(view, pay.getHeaderField("Location"), null);
        form.pause();
        shadowOf(form.get()).receiveResult(page, shadowOf(web.get()).getResultCode(), shadowOf(web.get()).getResultIntent());
        form.resume();
        AppHost.settle(2000);
        ((android.widget.CheckBox) top().findViewById(R.id.cb_salva_dati_carta)).setChecked(true);
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String close = "POST /PaymentHubManager/rest/refill/closeRefillProcess";
        int closes = java.util.Collections.frequency(server.log, close);
        for (int i = 0; i < 50 && java.util.Collections.frequency(server.log, close) == closes; i++) AppHost.settle(100);
        assertTrue(server.log.toString(), java.util.Collections.frequency(server.log, close) > closes);
    }

    /** The screen asks again for the SIM objects' sync; Android binds and starts its service. */
    private static void sync(ActivityController<? extends Activity> screen) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService> sync = AppHost.bindSync();
        while (shadowOf(app).getNextStartedService() != null) ;
        screen.pause().resume();
        AppHost.settle(1000);
        sync.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        AppHost.settle(3000);
    }

    /** B8 (with L1, L3, L4, L6): the user certifies, tops up another customer's SIM by 15,00 with a new card, paid on the card page; the top-up is
     *  verified and closed with the card saved, that line's credit grows. After the sync the payment tools list the saved card; its delete removes
     *  it on the server and, at the next sync, from the SIM; paid with again as a new card, by 5,00 on the own SIM, it is saved again. Then picks the Postepay, tops up the own SIM by 10,00 with a new PIN; the line's credit grows. */
    @Test
    public void b8TopUpOwnSim() throws Exception {
        ActivityController<? extends Activity> other = open("pmint_recharge_sim");
        assertEquals(null, tap(other, other.get().getString(R.string.select_payment_method)));
        Activity s = other.get();
        ((android.widget.RadioGroup) s.findViewById(R.id.whichSim)).check(R.id.otherSim);
        set(s, R.id.phone, "3471112233");
        set(s, R.id.amount, "15");
        payByCardSaved(other, "Ricarica di 15,00 € per il numero 3471112233");
        String anna = post("/AppGatewaySelfCareServices/BalanceInquiryService", "{\"MSISDN\":\"393471112233\"}");
        assertTrue(anna, anna.contains("\"Balance\":\"18,20 €\""));
        ActivityController<? extends Activity> main = open("pmint_recharge_sim");
        sync(main);
        View label = label(main);   // opened again after the login, the label shows no text
        label.performClick();
        ActivityController<? extends Activity> tools = show(follow(main, 2000));
        assertEquals(null, follow(tools, 2000));
        AppHost.settle(1000);
        RecyclerView.Adapter cards = ((RecyclerView) tools.get().findViewById(R.id.rv_cards)).getAdapter();
        assertEquals(3, cards.getItemCount());   // the Postepay, the card saved, a new card
        RecyclerView.ViewHolder row = cards.createViewHolder((ViewGroup) tools.get().findViewById(R.id.rv_cards), cards.getItemViewType(1));
        cards.bindViewHolder(row, 1);
        assertEquals("**** **** **** 5678", ((android.widget.TextView) row.itemView.findViewById(R.id.pan)).getText().toString());
        row.itemView.findViewById(R.id.imageNFC).performClick();
        AppHost.settle(500);
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        assertTrue(server.log.toString(), server.log.toString().contains("removeCard/transactionId/U1000001/1000001/701/1"));
        assertEquals(2, cards.getItemCount());
        tools.pause();
        sync(main);
        assertEquals(null, ((com.sybevel.postemobilestore.core.PMApp) home.getApplication()).getCardCache().get(7));   // gone from the SIM too
        choose(main, label, 1);   // a new card: the same one paid with again, and saved again
        set(main.get(), R.id.amount, "5");
        payByCardSaved(main, "Ricarica di 5,00 €");
        main = open("pmint_recharge_sim");
        sync(main);
        label = label(main);
        assertNotNull(server.log.toString(), ((com.sybevel.postemobilestore.core.PMApp) home.getApplication()).getCardCache().get(7));
        choosePostepay(main, label);
        set(main.get(), R.id.amount, "10");
        main.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("Pagamento di € 10,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 240,00"));
        assertTrue(credit(), credit().contains("\"Balance\":\"27,50 €\""));   // 12,50 + 5,00 by the card + 10,00
    }

    /** B1: a blank bill (BIA) typed in, paid from the Postepay after the fee check and the PIN; the server charges amount + fee. */
    @Test
    public void b1PayBlankBill() throws Exception {
        ActivityController<? extends Activity> bill = open("pmint_payboll_white");
        choosePostepay(bill, R.string.cc);
        Activity a = bill.get();
        set(a, R.id.num_cc, "123456");
        set(a, R.id.intestatario, "Comune di Roma");
        set(a, R.id.causale, "TARI 2026");
        set(a, R.id.amount, "25");
        assertTrue(texts(a).toString(), !a.findViewById(R.id.code18Char).isShown() && !a.findViewById(R.id.zxing).isShown() && !a.findViewById(R.id.expirationDate).isShown() && !a.findViewById(R.id.refDoc).isShown()); // a blank bill has no code to type or scan, no due date or document reference
        assertEquals(null, tap(bill, a.getString(R.string.confirm)));
        AppHost.settle(2000);
        assertTrue(server.log.toString(), server.log.contains("POST /AppGatewayVirtualDistinctiveServices/InvokeVerificaBollettinoService"));
        assertTrue(dialog(), dialog().contains("Pagamento di € 26,50 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 223,50"));
    }

    /** B2: a SEPA transfer to an Italian bank IBAN, paid from the preferred Postepay Evolution with the PIN; the server charges it. */
    @Test
    public void b2SepaTransfer() throws Exception {
        ActivityController<? extends Activity> main = open("pmint_transfer");
        assertEquals(null, follow(main, 2000));
        assertNotNull(find(main.get().getWindow().getDecorView(), main.get().getString(R.string.pp)));
        Activity a = main.get();
        set(a, R.id.intestatario, "Luca Verdi");
        set(a, R.id.iban_edittext_1, "IT60X0542811101000000123456");
        set(a, R.id.causale, "Affitto");
        set(a, R.id.amount, "30");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("Pagamento di € 30,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 220,00"));
    }

    /** Settings, security: the PIN is asked for every operation (the first PIN also exchanges the payment keys). */
    private void askPinAlways() throws Exception {
        ActivityController<? extends Activity> security = show(new Intent(home, com.sybevel.postemobilestore.gui.activities.settings.SecurityActivity.class));
        security.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(security, 2000));
    }

    /** B5: the drawer's Postepay balance entry, after the landing, login and PIN, shows the card's balance and IBAN from the server. */
    @Test
    public void b5PostepayBalance() throws Exception {
        ActivityController<? extends Activity> main = open("pmint_home");
        String entry = main.get().getResources().getStringArray(R.array.menuSaldoMovimenti)[1];
        ((com.sybevel.postemobilestore.gui.activities.main.MainActivity) main.get()).accept(entry);
        Intent next = follow(main, 2000);
        assertEquals(com.sybevel.postemobilestore.gui.activities.bank.balance.SaldoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> saldo = show(next);
        assertEquals(null, follow(saldo, 3000));
        AppHost.settle(2000);
        String seen = AppHost.texts(saldo.get()).toString();
        assertTrue(seen, seen.contains("IT60X0760105138200000001234") && seen.contains("250,00"));
    }

    /** B4: a MoneyGram transfer to Romania in lei: country, currency, names, terms; the PIN, the preview with its fee, the confirmed send charges amount + fee. */
    @Test
    public void b4MoneygramTransfer() throws Exception {
        ActivityController<? extends Activity> main = open("pmint_moneygram");
        choosePostepay(main, R.string.cc);
        Activity a = main.get();
        a.findViewById(R.id.nationDest).performClick();
        AppHost.settle(300);
        android.widget.ListView countries = list(top().getWindow().getDecorView());
        countries.performItemClick(null, 0, 0);
        ((android.widget.Spinner) a.findViewById(R.id.spinnerVal)).setSelection(2);
        set(a, R.id.name, "Ion");
        set(a, R.id.surname, "Popescu");
        set(a, R.id.causale, "Aiuto famiglia");
        set(a, R.id.amount, "100");
        ((android.widget.CheckBox) a.findViewById(R.id.eulaAccept)).setChecked(true);
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("107,00") && dialog().contains("Il beneficiario riceverà: 497,00 RON\nValuta: RON\nTasso di cambio: 4,97"));
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(3000);
        assertTrue(dialog(), dialog().contains("Pagamento di € 107,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 143,00"));
    }

    /** B4 rule: the country list, open when the screen (reached from the drawer) rotates, comes back with the countries, and a pick fills the form. */
    @Test
    public void b4CountryListSurvivesRotation() throws Exception {
        ActivityController<? extends Activity> main = show(new Intent(home, MainActivity.class));
        AppHost.settle(1000);
        android.support.design.widget.NavigationView drawer = org.robolectric.util.ReflectionHelpers.getField(main.get(), "navigationView");
        ((MainActivity) main.get()).onNavigationItemSelected(drawer.getMenu().findItem(R.id.moneygram));
        AppHost.settle(1500);
        main.get().findViewById(R.id.nationDest).performClick();
        AppHost.settle(300);
        main.recreate();
        AppHost.settle(1500);
        android.widget.ListView countries = list(top().getWindow().getDecorView());
        assertTrue(countries.getCount() > 0);
        String first = countries.getAdapter().getItem(0).toString();
        countries.performItemClick(null, 0, 0);
        assertEquals(first, ((android.widget.TextView) main.get().findViewById(R.id.nationDest)).getText().toString());
    }

    /** B7: "Simply": the operator is chosen and the phone bill's direct debit switched on with the PIN; the server keeps it. */
    @Test
    public void b7SimplyDirectDebit() throws Exception {
        ActivityController<? extends Activity> simply = open("pmint_simply");
        assertEquals(null, follow(simply, 2000));
        Activity a = simply.get();
        AppHost.settle(1500);
        ((android.widget.Spinner) a.findViewById(R.id.operator)).setSelection(1);
        a.getWindow().getDecorView().findViewWithTag("1_1").performClick();    // the Postepay's top-up under a threshold asks the threshold
        AppHost.settle(300);
        assertNotNull(dialog(), top().findViewById(R.id.editTextThreshold));
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        a.getWindow().getDecorView().findViewWithTag("1_0").performClick();
        AppHost.settle(300);
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(null, follow(simply, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("Addebito diretto attivato"));
    }

    /** L3: a wrong PIN is refused by the server with one try less; the right one confirms the operation. */
    @Test
    public void l3WrongPinRefused() throws Exception {
        askPinAlways();
        ActivityController<? extends Activity> push = show(new Intent(home, PinPushActivity.class).putExtra("summary", "Saldo").putExtra("ENCRYPTED", true));
        assertEquals(null, follow(push, 2000));
        Activity a = push.get();
        set(a, R.id.pin, "54321");
        ((PinPushActivity) a).verifyPin(null);
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("PIN errato: tentativi rimasti 2"));
        assertTrue(!a.isFinishing() && AppHost.texts(a).contains("2"));
        set(a, R.id.pin, PIN);
        ((PinPushActivity) a).verifyPin(null);
        AppHost.settle(3000);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** B3: a postagiro to a BancoPosta account number, paid from the Postepay with the PIN; the account is credited. */
    @Test
    public void b3PostagiroToAccount() throws Exception {
        assertEquals(null, follow(open("pmint_transfer_entry"), 2000)); // first visit: the user certifies
        ActivityController<? extends Activity> main = open("pmint_transfer_entry");
        assertEquals(null, follow(main, 2000));
        assertNotNull(find(main.get().getWindow().getDecorView(), main.get().getString(R.string.pp)));
        Activity a = main.get();
        set(a, R.id.num_cc, "001012345678");
        set(a, R.id.surname, "Rossi");
        set(a, R.id.causale, "Risparmi");
        set(a, R.id.amount, "30");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("Pagamento di € 30,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 220,00"));
    }

    /** B6: a user left with no card in the app (removed elsewhere) requests the ePostepay virtual card from the Postepay association:
     *  terms accepted, PIN; the card's data are shown, and the server keeps the card: its card page's ePostepay menu shows the same one. */
    @Test
    public void b6RequestEpostepay() throws Exception {
        post("/AppGatewayPaymentMethodAssociationServices/DeassociateAndUnbindService", "{\"fiscalCode\":\"RSSMRA80L05H501K\",\"aliasPP\":\"100001\"}");
        ActivityController<? extends Activity> menu = show(DeepLink.buildIntent(home, "pms://internal.link/pmint_association_payments"));
        assertEquals(null, follow(menu, 2000));
        ((View) find(menu.get().getWindow().getDecorView(), "Postepay").getParent().getParent()).performClick(); // its card
        ActivityController<? extends Activity> association = show(AppHost.nextStarted(menu.get(), 1000));
        association.get().findViewById(R.id.epp).performClick();
        ActivityController<? extends Activity> request = show(AppHost.nextStarted(association.get(), 1000));
        ((android.widget.RadioGroup) request.get().findViewById(R.id.accettable)).check(R.id.accept);
        ActivityController<? extends Activity> data = show(tap(request, request.get().getString(R.string.confirm)));
        String pan = ((android.widget.TextView) data.get().findViewById(R.id.pan)).getText().toString();
        assertTrue(AppHost.texts(data.get()).toString(), pan.matches("5333\\d{12}"));
        home = AppHost.home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);   // the app opened again reads the account, which lists it
        ActivityController<? extends Activity> card = open("pmint_card?id=31000001&type=1");   // its card page, as the ePostepay
        shadowOf(card.get()).clickMenuItem(R.id.info);
        ActivityController<? extends Activity> epp = show(AppHost.nextStarted(card.get(), 1000));
        assertEquals(null, follow(epp, 2000));
        assertTrue(texts(epp.get()).toString(), epp.get().findViewById(R.id.data).isShown());
        ActivityController<? extends Activity> again = show(tap(epp, epp.get().getString(R.string.summaryEppData)));   // "Visualizza i dati della carta virtuale"
        assertEquals(null, follow(again, 3000));
        assertEquals(pan, ((android.widget.TextView) again.get().findViewById(R.id.pan)).getText().toString());
    }
}
