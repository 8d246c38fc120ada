package com.sybevel.postemobilestore.gui.activities.recharge;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PaymentToolsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class RechargeJobsTest {

    private StubServer server;
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = server();
        home = home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        settle(1500);
        return screen;
    }

    /** The texts of the dialog the operation's result shows, once it shows. */
    private static String result() throws Exception {
        for (int i = 0; i < 50 && top() == null; i++) settle(100);
        return dialog();
    }

    private static final String PAID = "Pagamento di € 20,00 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 230,00";

    /** B9 (with L1, L3, L4): drawer "Ricarica Postepay", the user certifies; a phone number no customer has is refused;
     *  then types another customer's Postepay and surname, pays 20,00 with the PIN. */
    @Test
    public void b9TopUpPostepayByNumber() throws Exception {
        assertEquals(null, follow(open("pmint_recharge_ppay"), 2000)); // first visit: the user certifies
        ActivityController<? extends Activity> main = open("pmint_recharge_ppay");
        assertEquals(null, follow(main, 2000));
        Activity a = main.get();
        assertNotNull(find(a.getWindow().getDecorView(), a.getString(R.string.pp)));
        ((View) find(a.getWindow().getDecorView(), a.getString(R.string.num_tel)).getParent()).performClick(); // its tab: a phone number no customer has, refused, nothing is charged
        settle(300);
        set(a, R.id.num_tel, "3409998877");
        set(a, R.id.amount, "20");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        assertTrue(result(), result().contains("Destinatario sconosciuto"));
        top().dismiss();
        ((View) find(a.getWindow().getDecorView(), a.getString(R.string.num_pp)).getParent()).performClick();
        settle(300);
        set(a, R.id.num_pp, "4023600000009876");
        set(a, R.id.surname, "Bianchi");
        set(a, R.id.amount, "20");
        assertTrue(texts(a).toString(), !texts(a).contains("confirm")); // no stray button named after a handler MainActivity lacks
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(main, 3000));
        assertTrue(result(), result().contains(PAID));
        assertTrue(server.log.toString(), server.log.toString().contains("InvokePaymentService"));
    }

    /** B9 mini: the home item "Mini ricarica Postepay", its menu's mini row; the plafond of the preferred Evolution is checked, then the top-up is paid from it. */
    @Test
    public void b9MiniTopUp() throws Exception {
        ActivityController<? extends Activity> menu = open("pmint_miniricarica");
        ExpandableListView rows = menu.get().findViewById(R.id.expandableListView);
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Intent next = follow(menu, 2000);
        assertEquals(PPRechargeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> mini = show(next);
        assertEquals(null, follow(mini, 2000));
        assertTrue(server.log.toString(), server.log.toString().contains("InvokePostepayEvolutionVerifyPlafondService"));
        Activity a = mini.get();
        set(a, R.id.num_pp, "4023600000009876");
        set(a, R.id.surname, "Bianchi");
        // above the residual plafond (2.750,00): the "not possible" dialog's OK neither asks the PIN nor pays
        set(a, R.id.amount, "3000");
        a.findViewById(R.id.confirm).performClick();
        settle(300);
        android.support.v7.app.AlertDialog notPossible = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.miniRechNotPossible), ((TextView) notPossible.findViewById(android.R.id.message)).getText().toString());
        notPossible.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        set(a, R.id.amount, "20");
        a.findViewById(R.id.confirm).performClick();
        assertEquals(null, follow(mini, 3000));
        assertTrue(result(), result().contains(PAID));
    }

    /** B10 (with L6): the international top-up screen, looked up by the foreign number, a product chosen, paid from the Postepay with the PIN; the SMS goes out. */
    @Test
    public void b10InternationalTopUp() throws Exception {
        ActivityController<? extends Activity> login = show(new Intent(home, LoginActivity.class));
        certify(login.get());
        ActivityController<? extends Activity> screen = show(new Intent(home, TransferToActivity.class));
        Activity a = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the contacts permission it asks on opening
        set(a, R.id.phone, "40712345678");
        set(a, R.id.et_sms, "Buona ricarica!");
        find(a.getWindow().getDecorView(), a.getString(R.string.searchButton)).performClick();
        assertTrue(result(), result().contains("RON5") && result().startsWith(a.getString(R.string.select) + "|"));
        View product = find(top().getWindow().getDecorView(), "RON5");
        ((ListView) product.getParent()).performItemClick(product, 0, 0);
        settle(300);
        assertTrue(texts(a).toString(), texts(a).contains("RON5") && texts(a).toString().contains("Importo: 6,50"));
        assertTrue("the price can't be typed over", !a.findViewById(R.id.amount).isShown() && !a.findViewById(R.id.decimal).isShown());
        TextView label = null;
        for (View v : ((ViewGroup) a.findViewById(R.id.payment)).getTouchables()) if (v.getId() == R.id.payment) label = (TextView) v;
        assertTrue("the empty method asks for one", label.getText().length() == 0 && a.getString(R.string.select_payment_method).equals(label.getHint().toString()));
        assertTrue("no card code asked", !a.findViewById(R.id.cvv2).isShown());
        label.performClick();
        Intent next = follow(screen, 2000);
        assertEquals(PaymentToolsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> tools = show(next);
        follow(tools, 2000);
        settle(1000);
        ((RecyclerView) tools.get().findViewById(R.id.rv_cards)).getChildAt(0).performClick();
        screen.pause();
        shadowOf(a).receiveResult(next, shadowOf(tools.get()).getResultCode(), shadowOf(tools.get()).getResultIntent());
        screen.resume();
        find(a.getWindow().getDecorView(), a.getString(R.string.confirm)).performClick();
        Intent pin = null;
        for (int i = 0; i < 100 && pin == null; i++) { settle(20); pin = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity(); }
        assertEquals("Importo: 6,50\u00a0€ con Postepay", pin.getStringExtra("summary"));
        assertEquals(null, follow(screen, 2000));
        assertTrue(result(), result().contains("Pagamento di € 6,50 eseguito con Postepay Evolution **** 1234. Saldo disponibile € 243,50"));
        try (InputStream in = new URL("http://" + System.getProperty("pm.server.host") + "/sms?msisdn=40712345678").openStream()) {
            assertEquals("Buona ricarica!", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The recognizer the voice dialogue opened hears words; its result goes back to the screen. */
    private static void answer(ActivityController<? extends Activity> screen, String words) throws Exception {
        Intent asked = nextStarted(screen.get(), 3000);
        assertNotNull(words, asked);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        screen.pause();
        shadowOf(screen.get()).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
        screen.resume();
        settle(300);
    }

    /** B11: the Postepay top-up filled by voice (the mic, the dialogue from the server, the spoken tab, number and amount), confirmed by voice, paid with the PIN;
     *  then the other Postepay's branch and the SEPA transfer form filled by voice. */
    @Test
    public void b11TopUpFilledByVoice() throws Exception {
        ActivityController<? extends Activity> main = open("pmint_recharge_ppay");
        assertEquals(null, follow(main, 2000));
        shadowOf(main.get()).clickMenuItem(R.id.microphone);
        for (int i = 0; i < 30 && !server.log.toString().contains("marvin_pprechargeV2"); i++) settle(100);
        settle(300);
        assertTrue(server.log.toString(), server.log.toString().contains("GET /applicationStoreResources/staticresources/marvin_pprechargeV2.json"));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        answer(main, "Il numero di telefono");
        answer(main, "347 111 2233");
        answer(main, "20 euro");
        Activity a = main.get();
        assertEquals("3471112233", ((EditText) a.findViewById(R.id.num_tel)).getText().toString());
        assertEquals("20", ((EditText) a.findViewById(R.id.amount)).getText().toString());
        answer(main, "Sì");
        assertEquals(null, follow(main, 3000));
        assertTrue(result(), result().contains(PAID));
        // the branch "un'altra Postepay": the card number, the surname and the amount are spoken
        Activity b = voice("pmint_recharge_ppay", "Un'altra Postepay", "4023 6000 0000 9876", "bianchi", "25 euro");
        assertEquals("4023600000009876 bianchi 25", text(b, R.id.num_pp) + " " + text(b, R.id.surname) + " " + text(b, R.id.amount));
        // the SEPA transfer: holder, country, reason, amount, IBAN and BIC are spoken
        Activity t = voice("pmint_transfer", "Luca Verdi", "Italia", "Affitto", "30 euro", "IT60 X054 2811 1010 0000 0123 456", "BPMOIT22");
        assertEquals("luca verdi it60x0542811101000000123456 30", text(t, R.id.intestatario) + " " + text(t, R.id.iban_edittext_1) + " " + text(t, R.id.amount));
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Opens the form, taps the mic and answers each question the dialogue asks. */
    private Activity voice(String link, String... words) throws Exception {
        ActivityController<? extends Activity> form = open(link);
        assertEquals(null, follow(form, 2000));
        shadowOf(form.get()).clickMenuItem(R.id.microphone);
        settle(1000);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (String w : words) answer(form, w);
        return form.get();
    }
}
