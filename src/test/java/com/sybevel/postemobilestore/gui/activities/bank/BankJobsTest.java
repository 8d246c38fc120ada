package com.sybevel.postemobilestore.gui.activities.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.activities.core.PaymentToolsActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BankJobsTest {

    private StubServer server;
    private AppCompatActivity home;
    private String pin = "12345";

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        Activity splash = AppHost.launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = (AppCompatActivity) AppHost.start(AppHost.nextStarted(splash, 15000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs a screen until it opens another one; the lock landing, login and PIN screens are answered as the user does. */
    private Intent follow(ActivityController<? extends Activity> screen, long millis) throws Exception {
        while (true) {
            Intent next = AppHost.nextStarted(screen.get(), millis);
            String name = next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.endsWith(".TutorialActivity")) continue;
            if (!name.equals(LoginActivity.class.getName()) && !name.equals(PinPushActivity.class.getName())
                    && !name.equals(PinManagerActivity.class.getName()) && !name.equals(LandingpageActivity.class.getName())) return next;
            ActivityController<? extends Activity> child = show(next);
            Activity a = child.get();
            if (a instanceof LoginActivity) certify(a);
            if (a instanceof LandingpageActivity) a.findViewById(R.id.button).performClick();
            follow(child, 1500);
            if (a instanceof PinManagerActivity && !a.isFinishing()) {
                ((EditText) a.findViewById(R.id.pinFirst)).setText(pin);
                ((EditText) a.findViewById(R.id.pinSecond)).setText(pin);
                a.findViewById(R.id.confirm).performClick();
                follow(child, 3000);
            }
            if (a instanceof PinPushActivity && !a.isFinishing()) {
                ((EditText) a.findViewById(R.id.pin)).setText(pin);
                ((PinPushActivity) a).verifyPin(null);
                follow(child, 4000);
            }
            assertTrue(name + " " + AppHost.texts(a), a.isFinishing());
            screen.pause();
            shadowOf(screen.get()).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            screen.resume();
        }
    }

    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        AppHost.settle(1500);
        return screen;
    }

    private static String sms() throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("pm.server.host") + "/sms?msisdn=393331234567").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A plain POST to the stub server (its state as another client sees it). */
    private static String post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://" + System.getProperty("pm.server.host") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String credit() throws Exception {
        return post("/AppGatewaySelfCareServices/BalanceInquiryService", "{\"MSISDN\":\"393331234567\"}");
    }

    /** The user's certification: number and birth date, the code received by SMS, certify. */
    private void certify(Activity login) throws Exception {
        AppHost.settle(1500);
        if (login.isFinishing()) return;
        ((EditText) login.findViewById(R.id.phone)).setText("3331234567");
        ((EditText) login.findViewById(R.id.day)).setText("05");
        ((EditText) login.findViewById(R.id.month)).setText("07");
        ((EditText) login.findViewById(R.id.year)).setText("1980");
        ((LoginActivity) login).doVersionCheck(null);
        AppHost.settle(2000);
        ((EditText) login.findViewById(R.id.value)).setText(sms().replaceAll("\\D", ""));
        ((LoginActivity) login).doCertifyIdentity(null);
        AppHost.settle(3000);
    }

    /** The texts of the dialog on top. */
    private static String dialog() throws Exception {
        AppHost.settle(300);
        Dialog d = top();
        assertNotNull("no dialog", d);
        StringBuilder out = new StringBuilder();
        texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The last dialog still showing, progress dialogs left aside. */
    private static Dialog top() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof android.app.ProgressDialog)) top = d;
        return top;
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static android.widget.ListView list(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view showing text and runs the screen until it opens another one. */
    private Intent tap(ActivityController<? extends Activity> screen, String text) throws Exception {
        View v = find(screen.get().getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + AppHost.texts(screen.get()), v);
        assertTrue(text, v.isEnabled());
        v.performClick();
        return follow(screen, 2000);
    }

    /** L6: the paying card is chosen in the payment tools screen (after its login) and handed back to the form. */
    private void choosePostepay(ActivityController<? extends Activity> form, int label) throws Exception {
        Intent next = tap(form, form.get().getString(label));
        assertEquals(PaymentToolsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> tools = show(next);
        assertEquals(null, follow(tools, 2000));
        AppHost.settle(1000);
        ((RecyclerView) tools.get().findViewById(R.id.rv_cards)).getChildAt(0).performClick();
        assertTrue(tools.get().isFinishing());
        form.pause();
        shadowOf(form.get()).receiveResult(next, shadowOf(tools.get()).getResultCode(), shadowOf(tools.get()).getResultIntent());
        form.resume();
        assertNotNull(find(form.get().getWindow().getDecorView(), form.get().getString(R.string.pp)));
    }

    /** B8 (with L1, L3, L4, L6): the user certifies, picks the Postepay, tops up the own SIM by 10,00 with a new PIN; the line's credit grows. */
    @Test
    public void b8TopUpOwnSim() throws Exception {
        ActivityController<? extends Activity> main = open("pmint_recharge_sim");
        assertEquals(null, tap(main, main.get().getString(R.string.select_payment_method)));
        choosePostepay(main, R.string.cdc);
        set(main.get(), R.id.amount, "10");
        main.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("Pagamento di € 10,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 240,00"));
        assertTrue(credit(), credit().contains("\"Balance\":\"22,50 €\""));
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
        assertEquals(null, tap(bill, "confirm"));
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
        askPinAlways();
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

    /** B4: a MoneyGram transfer to Romania in euro: country, currency, names, terms; the PIN, the preview with its fee, the confirmed send charges amount + fee. */
    @Test
    public void b4MoneygramTransfer() throws Exception {
        ActivityController<? extends Activity> main = open("pmint_moneygram");
        choosePostepay(main, R.string.cc);
        Activity a = main.get();
        a.findViewById(R.id.nationDest).performClick();
        AppHost.settle(300);
        android.widget.ListView countries = list(top().getWindow().getDecorView());
        countries.performItemClick(null, 0, 0);
        ((android.widget.Spinner) a.findViewById(R.id.spinnerVal)).setSelection(1);
        set(a, R.id.name, "Ion");
        set(a, R.id.surname, "Popescu");
        set(a, R.id.causale, "Aiuto famiglia");
        set(a, R.id.amount, "100");
        ((android.widget.CheckBox) a.findViewById(R.id.eulaAccept)).setChecked(true);
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("107,00"));
        ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(3000);
        assertTrue(dialog(), dialog().contains("Pagamento di € 107,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 143,00"));
    }

    /** B7: "Simply": the operator is chosen and the phone bill's direct debit switched on with the PIN; the server keeps it. */
    @Test
    public void b7SimplyDirectDebit() throws Exception {
        askPinAlways();
        ActivityController<? extends Activity> simply = open("pmint_simply");
        assertEquals(null, follow(simply, 2000));
        Activity a = simply.get();
        AppHost.settle(1500);
        ((android.widget.Spinner) a.findViewById(R.id.operator)).setSelection(1);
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
        set(a, R.id.pin, pin);
        ((PinPushActivity) a).verifyPin(null);
        AppHost.settle(3000);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Robolectric's TabHost looks its TabWidget up in the activity only; a tab host in a fragment's view finds it in its own view, as on a device. */
    @Implements(TabHost.class)
    public static class FragmentTabHostShadow extends ShadowTabHost {
        @RealObject TabHost real;

        @Implementation
        @Override
        protected TabWidget getTabWidget() {
            return real.findViewById(android.R.id.tabs);
        }
    }

    /** B3: a postagiro to a BancoPosta account number, paid from the Postepay with the PIN; the account is credited. */
    @Test
    @Config(shadows = FragmentTabHostShadow.class)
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
}
