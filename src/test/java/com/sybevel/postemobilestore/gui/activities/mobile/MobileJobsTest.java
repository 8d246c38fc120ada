/*
 * Robolectric end-to-end tests drive the store's mobile self-care screens against a stub server
 * started fresh for each test. Each test reaches a screen by a deep link or by tapping texts,
 * fills fields, clicks confirm, then checks the texts and dialogs shown, and sometimes queries the
 * server directly. The helpers chain together: open or selfcare give a controller, tap returns the
 * Intent a click started, show turns that Intent into a new controller, and dialog reads the top
 * dialog. Several tests depend on the seed customer's line and credit, so their expected figures
 * follow from each other.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import static com.sybevel.postemobilestore.AppHost.*;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

/**
 * Every test runs on a 400dp by 2000dp screen. The button search below only accepts views that are
 * shown, so this size decides which rows and buttons can be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MobileJobsTest {

    /**
     * Recreated before each test and stopped after it, so no test sees another's server state.
     */
    private StubServer server;
    /**
     * Used as the context for each deep-link Intent that the tests build.
     */
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        // The server must exist before home is built, since home is the app's entry screen.
        server = AppHost.server();
        // Home is built with READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE passed in.
        home = AppHost.home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // Without this stop, the next test's server would start while this one is still running.
        server.stop();
    }

    /** Opens a pmint_* deep link from the home screen, answering the login it asks for. */
    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        // The screen is returned only when follow yields null within 3000, so anything else it
        // starts fails the test here.
        assertEquals(null, follow(screen, 3000));
        return screen;
    }

    /** Taps the list row showing text (a menu group or entry) and returns the screen it opens, if any. */
    private Intent tap(ActivityController<? extends Activity> screen, String text) throws Exception {
        // The failure message lists every text on the screen, which shows why a label was not
        // found.
        assertTrue(text + " not in " + AppHost.texts(screen.get()), tap(screen.get().getWindow().getDecorView(), text));
        return follow(screen, 1500);
    }

    /**
     * Looks for a shown Button first and clicks it. Otherwise it delegates to row and returns that
     * result unchanged, so the caller's assertion covers both paths.
     */
    private static boolean tap(View v, String text) {
        View button = button(v, text);
        return button != null ? button.performClick() : row(v, text);
    }

    /**
     * Depth-first search in child order that returns the first shown Button whose text matches
     * exactly. Folding the instanceof check into the loop condition means a leaf view never enters
     * the loop and simply returns null.
     */
    private static View button(View v, String text) {
        if (v instanceof android.widget.Button && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The message of the dialog on top; ok presses its positive button. */
    private static String dialog(boolean ok) throws Exception {
        // The 300 pause lets a dialog opened by a callback appear before the latest one is read.
        AppHost.settle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        TextView message = d.findViewById(android.R.id.message);
        String text = message.getText().toString();
        // The cast requires a support AlertDialog. With ok false the dialog stays open, which is
        // used where nothing follows it.
        if (ok) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text;
    }

    private ActivityController<? extends Activity> selfcare() throws Exception {
        ActivityController<? extends Activity> selfcare = open("pmint_160");
        // The pause gives the self-care home time to load the line data that later taps look for.
        AppHost.settle(2000);
        return selfcare;
    }

    /** M1: self-care home shows the line's plan, credit, counters and each option's bonus; the counters open their details, agreeing with the bonuses. */
    @Test
    public void m1SelfcareHome() throws Exception {
        // Option 501 is added on the server before the screen opens, so the home screen and the
        // BancoPosta detail both show its bonus.
        AppHost.post("/AppGatewaySelfCareServices/OptionManagementService", "{\"UserData\":{\"MSISDN\":\"393331234567\"},\"ActionInfo\":{\"Action\":\"Add\",\"ProductId\":\"501\"}}");
        // The last day of the current month in dd/MM/yyyy form, for example a string starting with
        // 30/ in a 30-day month. The counters are expected to show this date.
        String end = java.time.YearMonth.now().atEndOfMonth().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        ActivityController<? extends Activity> selfcare = selfcare();
        assertEquals(null, tap(selfcare, "Piano tariffario"));
        String seen = AppHost.texts(selfcare.get()).toString();
        // This checks the seed number, the plan name and the credit in one assertion, with all
        // seen texts as the message.
        assertTrue(seen, seen.contains("393331234567") && seen.contains("Creami Start") && seen.contains("9,50 €"));
        // The indexOf and lastIndexOf comparison requires the counter label to appear exactly
        // once.
        assertTrue(seen, seen.contains("Internet 10 GB (10GB)") && seen.contains("Restano 10GB") && seen.contains("Minuti 300 (300Min)") && seen.contains(end)
                && seen.indexOf("Internet 10 GB (10GB)") == seen.lastIndexOf("Internet 10 GB (10GB)"));
        Intent details = tap(selfcare, "Contatori");
        // This checks the target class before launching it, so a wrong route fails with a clear
        // assertion rather than a missing text.
        assertEquals(CounterDetailsActivity.class.getName(), details.getComponent().getClassName());
        ActivityController<? extends Activity> counters = show(details);
        AppHost.settle(2000);
        seen = AppHost.texts(counters.get()).toString();
        assertTrue(seen, seen.contains("Internet 10 GB (10GB)") && seen.contains("Usati 0GB") && seen.contains(end));
        // The tap is made on the self-care screen again, not on the counters screen.
        ActivityController<? extends Activity> bps = show(tap(selfcare, "Abbonamento BancoPosta"));
        AppHost.settle(2000);
        seen = AppHost.texts(bps.get()).toString();
        assertTrue(seen, seen.contains("2 GB in piu' ogni mese") && seen.contains("Giga BancoPosta") && seen.contains("Bonus Residuo") && seen.contains("2 GB"));
    }

    /** M6: a call service is handed to the dialer with its MMI code. */
    @Test
    public void m6CallServicesByMmiCode() throws Exception {
        ActivityController<? extends Activity> selfcare = selfcare();
        // Opens the assistance group so that its entries become tappable rows.
        tap(selfcare, "Richiedi assistenza");
        Intent ussd = tap(selfcare, "Gestione servizi");
        ActivityController<? extends Activity> services = show(ussd);
        tap(services, "Segreteria");
        Intent dial = tap(services, "Attiva segreteria speciale");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the suffix is checked: the dial data must end with the line's number followed by #.
        assertTrue(dial.getData().toString(), dial.getData().getSchemeSpecificPart().endsWith("393331234567#"));
    }

    /** M7: the number check answers whether a number is on the operator. */
    @Test
    public void m7NumberOnOperator() throws Exception {
        ActivityController<? extends Activity> selfcare = selfcare();
        tap(selfcare, "Richiedi assistenza");
        ActivityController<? extends Activity> check = show(tap(selfcare, "Verifica numero"));
        ((EditText) check.get().findViewById(R.id.phone)).setText("393471112233");
        check.get().findViewById(R.id.confirm).performClick();
        AppHost.settle(2000);
        assertEquals("Il numero è un numero del nostro operatore.", dialog(true));
        ((EditText) check.get().findViewById(R.id.phone)).setText("393209999999");
        check.get().findViewById(R.id.confirm).performClick();
        AppHost.settle(2000);
        assertEquals("Il numero non è un numero del nostro operatore.", dialog(true));
    }

    /** M8: a new SIM request is checked, confirmed and sent. */
    @Test
    public void m8RequestNewSim() throws Exception {
        ActivityController<? extends Activity> sim = show(DeepLink.buildIntent(home, "pms://internal.link/pmint_buysim"));
        Activity a = sim.get();
        ((EditText) a.findViewById(R.id.name)).setText("Luca");
        ((EditText) a.findViewById(R.id.surname)).setText("Verdi");
        ((EditText) a.findViewById(R.id.fiscalCode)).setText("VRDLCU85A01H501Z");
        ((EditText) a.findViewById(R.id.otherPhoneNumber)).setText("3351234567");
        ((EditText) a.findViewById(R.id.email)).setText("luca");
        // With the malformed email, the confirm shows the emailError toast rather than a dialog.
        a.findViewById(R.id.confirm).performClick();
        assertEquals(a.getString(R.string.emailError), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.email)).setText("luca@example.com");
        a.findViewById(R.id.confirm).performClick();
        // The first dialog is the confirmation, and accepting it sends the request. The second one
        // is read with ok false because the test ends there.
        assertEquals(a.getString(R.string.sellingSIMConf), dialog(true));
        AppHost.settle(2000);
        assertEquals("Richiesta di nuova SIM per Luca Verdi registrata", dialog(false));
    }

    private ActivityController<? extends Activity> simManagement() throws Exception {
        // Reached through the self-care home.
        ActivityController<? extends Activity> sim = show(tap(selfcare(), "Gestione SIM"));
        AppHost.settle(500);
        return sim;
    }

    /** M2: the line's options: an active one is viewed and deactivated, a new one is activated from the catalogue, paid from the credit. */
    @Test
    public void m2LineOptions() throws Exception {
        ActivityController<? extends Activity> sim = simManagement();
        // Tapping the active option's name opens its detail.
        ActivityController<? extends Activity> detail = show(tap(sim, "Internet 10 GB"));
        AppHost.settle(2000);
        assertTrue(AppHost.texts(detail.get()).toString(), AppHost.texts(detail.get()).contains("10 GB in 4G ogni mese"));
        // The deactivation text states it is free and that the remaining 10 GB are lost.
        ActivityController<? extends Activity> delete = show(tap(detail, "Elimina"));
        AppHost.settle(2000);
        assertTrue(AppHost.texts(delete.get()).toString(), AppHost.texts(delete.get()).contains("Disattivazione opzione Internet 10 GB, senza costi: restano 10 GB, che andranno persi"));
        delete.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(delete, 3000));
        assertEquals("Opzione Internet 10 GB disattivata", dialog(true));

        // The activation runs after the deactivation on the same line and credit. The charge of
        // 9,00 leaving 3,50 means the credit was 12,50 before it.
        ActivityController<? extends Activity> list = show(tap(sim, "Attiva opzione"));
        AppHost.settle(2000);
        tap(list, "Internet");
        AppHost.settle(2000);
        ActivityController<? extends Activity> add = show(tap(list, "Internet 50 GB"));
        AppHost.settle(3000);
        assertTrue(AppHost.texts(add.get()).toString(), AppHost.texts(add.get()).contains("Attiva a 9,00 €"));
        add.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(add, 3000));
        assertEquals("Opzione Internet 50 GB attivata, addebito € 9,00. Credito residuo € 3,50", dialog(true));

        // The option id and a URL-encoded name are passed as query parameters, with %20 for each
        // space. Here follow must return the screen the link starts, unlike in open.
        ActivityController<? extends Activity> link = show(DeepLink.buildIntent(home, "pms://internal.link/pmint_addoption?id=4294&name=Semplifica%20Senza%20Limiti%20Plus"));
        ActivityController<? extends Activity> simply = show(follow(link, 3000));
        AppHost.settle(3000);
        assertTrue(AppHost.texts(simply.get()).toString(), AppHost.texts(simply.get()).contains("Attiva a 2,00 €"));
        simply.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(simply, 3000));
        // The credit goes on from the previous activation: 3,50 minus 2,00 leaves 1,50.
        assertEquals("Opzione Semplifica Senza Limiti Plus attivata, addebito € 2,00. Credito residuo € 1,50", dialog(true));
    }

    /** M3: a new tariff plan is chosen, its costs shown, and the change confirmed with the PIN. */
    @Test
    public void m3ChangeTariffPlan() throws Exception {
        ActivityController<? extends Activity> plans = show(tap(simManagement(), "Cambia piano tariffario"));
        // Confirms that nothing further is left pending once the plan list is reached.
        assertEquals(null, follow(plans, 3000));
        ActivityController<? extends Activity> detail = show(tap(plans, "Creami Extra"));
        AppHost.settle(3000);
        String seen = AppHost.texts(detail.get()).toString();
        // These amounts use a dot as the decimal mark, unlike the comma used by the other screens.
        assertTrue(seen, seen.contains("2.50 €") && seen.contains("10.49 €"));
        detail.get().findViewById(R.id.confirm).performClick();
        // After confirm, follow must return null, so the PIN step counts as done before the result
        // dialog is read.
        assertEquals(null, follow(detail, 3000));
        assertEquals("Piano tariffario cambiato in Creami Extra", dialog(true));
    }

    /** M4: traffic history: today's charges after the PIN, then the last month's, and the detail of its top-ups. */
    @Test
    public void m4TrafficHistory() throws Exception {
        ActivityController<? extends Activity> traffic = show(tap(simManagement(), "Mostra traffico"));
        assertEquals(null, follow(traffic, 3000));
        String seen = AppHost.texts(traffic.get()).toString();
        // The default period must show zero charges and must not yet show the seed top-up of
        // 20,00.
        assertTrue(seen, seen.contains("Addebiti") && seen.contains("Ricariche") && seen.contains("0 (€ 0,00)") && !seen.contains("1 (€ 20,00)"));
        // Switching to the last month brings the seed top-up of two weeks ago into range, giving 1
        // (€ 20,00).
        tap(traffic, "Ultimo mese");
        AppHost.settle(2000);
        seen = AppHost.texts(traffic.get()).toString();
        assertTrue(seen, seen.contains("1 (€ 20,00)"));
        ActivityController<? extends Activity> detail = show(tap(traffic, "Ricariche"));
        AppHost.settle(2000);
        seen = AppHost.texts(detail.get()).toString();
        assertTrue(seen, seen.contains(twoWeeksAgo()) && seen.contains("Ricarica") && seen.contains("393331234567") && seen.contains("20,00 €"));
    }

    /** M5: top-up history, after the PIN: none in the last week, the seed top-up of two weeks ago in the last month. */
    @Test
    public void m5TopUpHistory() throws Exception {
        ActivityController<? extends Activity> refills = show(tap(simManagement(), "Mostra ricariche"));
        assertEquals(null, follow(refills, 3000));
        // The last week has no top-ups, so the empty-list string comes back as a dialog.
        show(tap(refills, "Ultima settimana"));
        assertEquals(refills.get().getString(R.string.refillListEmty), dialog(true));
        ActivityController<? extends Activity> detail = show(tap(refills, "Ultimo mese"));
        AppHost.settle(2000);
        String seen = AppHost.texts(detail.get()).toString();
        assertTrue(seen, seen.contains(twoWeeksAgo()) && seen.contains("Ricarica") && seen.contains("20,00 €"));
    }

    /** The day of the seed customer's top-up (stubs/server/Data.java). */
    private static String twoWeeksAgo() {
        // 14 days of 86400000 ms each, written with a long literal so the product is computed as a
        // long. The date is formatted in the default time zone, like the screens are.
        return new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis() - 14 * 86400000L));
    }

    /** M10: a paid info service is chosen, its cost shown, and activated after the login. */
    @Test
    public void m10PaidInfoServices() throws Exception {
        ActivityController<? extends Activity> categories = open("pmint_newsutility");
        ActivityController<? extends Activity> items = show(tap(categories, "Oroscopo"));
        ActivityController<? extends Activity> detail = show(tap(items, "Oroscopo del giorno"));
        AppHost.settle(2000);
        assertTrue(AppHost.texts(detail.get()).toString(), AppHost.texts(detail.get()).contains("Oroscopo del giorno: € 0,50 a settimana o € 0,20 a richiesta, addebitati sul credito."));
        ((android.widget.Spinner) detail.get().findViewById(R.id.spinner)).setSelection(4);
        detail.get().findViewById(R.id.activate).performClick();
        assertEquals(null, follow(detail, 3000));
        assertEquals("Servizio Oroscopo del giorno per LEONE attivo, € 0,50 a settimana addebitati sul credito", dialog(true));
    }

    /** The PIN the history screens rest on: a wrong PIN is refused with one try less, the right one opens the screen. */
    @Test
    public void wrongPinIsRefused() throws Exception {
        ActivityController<? extends Activity> refills = show(tap(simManagement(), "Mostra ricariche"));
        // The first screen started may be a tutorial, and the loop skips each one until the PIN
        // screen's Intent arrives.
        Intent request = AppHost.nextStarted(refills.get(), 3000);
        while (request.getComponent().getClassName().endsWith(".TutorialActivity")) request = AppHost.nextStarted(refills.get(), 3000);
        ActivityController<? extends Activity> pin = show(request);
        follow(pin, 1500);
        PinPushActivity a = (PinPushActivity) pin.get();
        ((EditText) a.findViewById(R.id.pin)).setText("54321");
        // verifyPin is called directly with a null View, rather than through a click.
        a.verifyPin(null);
        AppHost.settle(3000);
        String message = dialog(true);
        // A wrong PIN must keep the screen open and show 2 tries left.
        assertTrue(message + AppHost.texts(a), !a.isFinishing() && "2".equals(((TextView) a.findViewById(R.id.numTryLeft)).getText().toString()));
        ((EditText) a.findViewById(R.id.pin)).setText("12345");
        a.verifyPin(null);
        AppHost.settle(3000);
        // The right PIN finishes the screen with RESULT_OK, which lets the history screen go on.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** M9: the self-care "Richiesta di assistenza" entry opens the customer-care form; a request without detail or message is refused, then one is sent and kept on the customer's board. */
    @Test
    public void m9CustomerCareRequest() throws Exception {
        ActivityController<? extends Activity> selfcare = selfcare();
        tap(selfcare, "Richiedi assistenza");
        ActivityController<? extends Activity> care = show(tap(selfcare, "Richiesta di assistenza"));
        AppHost.settle(1500);
        Activity a = care.get();
        // The first confirm has no detail chosen, so the spinner error is expected.
        a.findViewById(R.id.confirm).performClick();
        assertTrue(AppHost.dialog().contains(a.getString(R.string.supportSpinnerErrorMsg)));
        ((android.widget.Spinner) a.findViewById(R.id.requestDetail)).setSelection(1);
        // A detail is now set but the message is still empty, so the message error follows.
        a.findViewById(R.id.confirm).performClick();
        assertTrue(AppHost.dialog().contains(a.getString(R.string.supportMsgErrorMsg)));
        ((EditText) a.findViewById(R.id.message)).setText("Vorrei conoscere le offerte per il mio numero");
        a.findViewById(R.id.confirm).performClick();
        AppHost.settle(1500);
        String answer = AppHost.dialog();
        assertTrue(answer, answer.matches(".*Richiesta CC\\d{6} registrata.*"));
        // This keeps only the request id, for example "Richiesta CC123456 registrata" gives
        // "CC123456".
        String id = answer.replaceAll(".*(CC\\d{6}).*", "$1");
        // The board login is posted before the search and detail calls.
        AppHost.post("/bacheca-web/ws/login", "{\"username\":\"mario.rossi\",\"password\":\"Password1\"}");
        String board = AppHost.post("/bacheca-web/ws/bacheca/search", "{\"context\":\"poste\",\"criteria\":{\"subject\":\"" + id + "\"}}");
        // The leading .* is greedy, so if several idMessage fields appear the last one is taken.
        String message = board.replaceAll(".*\"idMessage\":\"(\\d+)\".*", "$1");
        String kept = AppHost.post("/bacheca-web/ws/bacheca/detailMessage?idMessage=" + message, "{}");
        // The stored message carries the chosen detail's tag before the typed text.
        assertTrue(kept, kept.contains("INFO_OFFERTE: Vorrei conoscere le offerte per il mio numero"));
    }

    /** M2 change: an active option's attribute is ticked, checked against its rule, changed with the PIN, kept by the server, free of charge. */
    @Test
    public void m2ChangeOption() throws Exception {
        ActivityController<? extends Activity> detail = show(tap(simManagement(), "Internet 10 GB"));
        AppHost.settle(1000);
        ActivityController<? extends Activity> update = show(tap(detail, "Modifica"));
        AppHost.settle(2000);
        EditText value = update.get().findViewById(R.id.editText);
        // Before the box is ticked, the field is disabled and shows the line's number without its
        // 39 prefix.
        assertTrue(!value.isEnabled() && "3331234567".equals(value.getText().toString()));
        update.get().findViewById(R.id.checkBox).performClick();
        // A two-digit value must fail the attribute's rule and keep the screen open for the retry.
        value.setText("12");
        update.get().findViewById(R.id.confirm).performClick();
        assertEquals("Numero per gli avvisi di soglia: valore non valido", dialog(true));
        value.setText("3471112233");
        update.get().findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(update, 3000));
        assertEquals("Opzione Internet 10 GB modificata: Numero per gli avvisi di soglia 3471112233", dialog(true));
        // The opening object is left unclosed on purpose. Each call appends the rest, for example
        // user + "}" makes the plain balance request.
        String user = "{\"UserData\":{\"MSISDN\":\"393331234567\"}";
        assertTrue(AppHost.post("/AppGatewaySelfCareServices/RetrieveOptionActionInfoService", user + ",\"ActionInfo\":{\"Action\":\"Update\",\"ProductId\":\"601\"}}").contains("\"Value\":\"3471112233\""));
        // The balance is still 12,50 €, so changing the attribute charged nothing.
        assertTrue(AppHost.post("/AppGatewaySelfCareServices/BalanceInquiryService", user + "}").contains("\"Balance\":\"12,50 \u20ac\""));
    }
}
