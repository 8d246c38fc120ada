/*
 * Robolectric tests of the login and PIN flows, run from the main screen that the splash starts
 * and driven against a StubServer. Each test reaches a screen through an internal deep link or the
 * settings hub, types into fields, calls the screens' handlers and checks dialogs, the received
 * SMS, the server's stored PIN state and its request log. Results between screens are handed back
 * by hand, with receiveResult between pause and resume. The local until() stops after 6 s without
 * failing, so every wait is followed by its own assertion.
 */
package com.sybevel.postemobilestore.gui.activities.core;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.service.remote.login.model.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Login and PIN jobs: L5 unlock a locked PIN by proving the Postepay, L1 a refused SMS code, L2 BancoPosta online login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LoginJobsTest {

    /**
     * A new server is created per test; its log shows which requests the app made.
     */
    private StubServer server;
    /**
     * The controller of the main screen, kept so L2 can pause and resume it around a result.
     */
    private ActivityController<? extends Activity> main;
    private android.support.v7.app.AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = server();
        // Starts at the splash screen with phone-state and storage permissions, as a real launch
        // does.
        Activity splash = launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash may take up to 15000 ms before it starts the main screen.
        main = show(nextStarted(splash, 15000));
        home = (android.support.v7.app.AppCompatActivity) main.get();
    }

    @After
    public void stopServer() {
        // JUnit runs this even when a test fails, so the server is always stopped.
        server.stop();
    }

    private ActivityController<? extends Activity> open(String link) throws Exception {
        ActivityController<? extends Activity> screen = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        // The 1000 ms settle lets the deep-linked screen load before entries are tapped.
        settle(1000);
        return screen;
    }

    /** Taps a settings entry and shows the screen it opens. */
    private static ActivityController<? extends Activity> entry(ActivityController<? extends Activity> hub, int id) throws Exception {
        hub.get().findViewById(id).performClick();
        // Waits up to 2000 ms for the screen that the tapped entry starts.
        return show(nextStarted(hub.get(), 2000));
    }

    /** The virtual SIM's PIN as the gateway keeps it for this installation. */
    private String pinOnServer() throws Exception {
        // Asks under this installation's application id, so the answer describes this app's SIM;
        // the raw response body is returned for substring checks.
        String id = ((PMApp) home.getApplication()).getAuthStore().getApplicationId();
        return post("/AppGatewayConfigurationServices/VersionCheckService", "{\"applicationCredentials\":{\"applicationId\":\"" + id
                + "\"},\"VersionCheckRequestBean\":{\"simCredentials\":{\"msisdn\":\"393331234567\",\"customerControlData\":{\"birthDate\":\"05/07/1980\"}}}}");
    }

    /** Runs the main looper until done holds (at most 6 s). */
    private static void until(BooleanSupplier done) throws Exception {
        // Up to 60 checks at 100 ms, 6 s in all, and it does not fail by itself.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) settle(100);
    }

    /** Waits until the wizard shows its page index (0 welcome, 1 login, 2 error, 3 instrument, 5 SMS code). */
    private static void page(Activity wizard, int index) throws Exception {
        ViewPager pager = (ViewPager) wizard.findViewById(R.id.pager);
        until(() -> pager.getCurrentItem() == index);
        // The failure message lists the wizard's texts to show which page it stopped on.
        assertEquals(texts(wizard).toString(), index, pager.getCurrentItem());
    }

    /** L5 (with L3, L4): three wrong PINs lock it; the locked-PIN screen proves the Postepay (poste.it login, fiscal code, CVV2, SMS code) and a new PIN is set. */
    @Test
    public void l5UnlockPinWithPaymentInstrument() throws Exception {
        ActivityController<? extends Activity> hub = open("pmint_menusettings");
        // The PIN switch opens the security screen, which sets the first PIN.
        ActivityController<? extends Activity> security = entry(hub, R.id.switchPin);
        security.get().findViewById(R.id.confirm).performClick();
        assertNull(follow(security, 2000));                     // certified, first PIN set and confirmed
        // The second confirm starts the login screen, whose certification is then passed back as
        // RESULT_OK.
        security.get().findViewById(R.id.confirm).performClick();
        Intent login = nextStarted(security.get(), 2000);
        certify(show(login).get());
        shadowOf(security.get()).receiveResult(login, Activity.RESULT_OK, null);
        ActivityController<? extends Activity> push = show(nextStarted(security.get(), 2000));
        assertNull(follow(push, 1500));
        TextView left = (TextView) push.get().findViewById(R.id.numTryLeft);
        // Three wrong PINs in a row, with the tries-left counter expected to read 2, then 1, then
        // 0.
        for (int i = 2; i >= 0; i--) {
            set(push.get(), R.id.pin, "11111");
            ((PinPushActivity) push.get()).verifyPin(null);
            // The lambda cannot capture the loop variable, which changes, so the count is copied
            // into a fresh string for each round.
            String tries = "" + i;
            until(() -> left.getText().toString().equals(tries));
        }
        assertTrue(dialog(), dialog().contains("tentativi rimasti 0"));
        // The server must also record the PIN as locked, not only the screen.
        assertTrue(pinOnServer(), pinOnServer().contains("\"pinStatus\":\"Locked\""));

        ActivityController<? extends Activity> pin = entry(hub, R.id.managePin);
        assertNull(follow(pin, 1500));
        assertTrue(texts(pin.get()).toString(), texts(pin.get()).contains(pin.get().getString(R.string.pinLockedStatus)));
        // This tap takes the screen and a text and returns the intent the tapped entry starts.
        Intent check = tap(pin, pin.get().getString(R.string.pinManagerWizardLokTitle));
        assertEquals(TransactionIdPushActivity.class.getName(), check.getComponent().getClassName());
        Activity wizard = show(check).get();
        assertTrue(texts(wizard).toString(), texts(wizard).contains(wizard.getString(R.string.pinManagerWizardLokText)));
        wizard.findViewById(R.id.start).performClick();
        page(wizard, 1);
        set(wizard, R.id.user, "mario.rossi");
        set(wizard, R.id.password, "Password1");
        set(wizard, R.id.fiscalCode, "BNCNNA90C52F205G");     // not the card holder's
        // With the wrong fiscal code, the wizard moves to its error page.
        wizard.findViewById(R.id.bpol).performClick();
        page(wizard, 2);
        // The back button is looked up by its text inside the pager, as each page has its own.
        find(wizard.findViewById(R.id.pager), wizard.getString(R.string.back)).performClick();
        page(wizard, 1);
        set(wizard, R.id.fiscalCode, "RSSMRA80L05H501K");
        wizard.findViewById(R.id.bpol).performClick();
        page(wizard, 3);
        assertTrue(texts(wizard).toString(), texts(wizard).contains("Postepay Evolution"));
        set(wizard, R.id.cvv2, "123");
        set(wizard, R.id.month, "12");
        set(wizard, R.id.year, "29");
        // Accepting the terms moves to the SMS code page.
        wizard.findViewById(R.id.term).performClick();
        page(wizard, 5);
        until(() -> wizard.findViewById(R.id.otp).isEnabled());
        assertTrue(texts(wizard).toString(), texts(wizard).contains("Verifica la Postepay numero **** 1234"));
        // Removing every non-digit from the SMS leaves only the code that is typed into the value
        // field.
        assertTrue(sms(), sms().startsWith("Codice di sicurezza Postepay"));
        set(wizard, R.id.value, sms().replaceAll("\\D", ""));
        wizard.findViewById(R.id.otp).performClick();
        until(wizard::isFinishing);
        assertTrue(texts(wizard).toString(), wizard.isFinishing());
        // The pin screen is paused while the wizard's result is delivered, then resumed so it
        // handles that result.
        pin.pause();
        shadowOf(pin.get()).receiveResult(check, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        pin.resume();
        assertNull(follow(pin, 2000));                          // reset by the proven instrument, then the login again
        assertTrue(texts(pin.get()).toString(), texts(pin.get()).contains(pin.get().getString(R.string.pinResetStatus)));
        set(pin.get(), R.id.pinFirst, "24680");
        set(pin.get(), R.id.pinSecond, "24680");
        pin.get().findViewById(R.id.confirm).performClick();
        // The active status shows once the new PIN is saved.
        until(() -> texts(pin.get()).contains(pin.get().getString(R.string.pinActiveStatus)));
        assertTrue(texts(pin.get()).toString(), texts(pin.get()).contains(pin.get().getString(R.string.pinActiveStatus)));
        // The reset also restores three allowed errors on the server.
        assertTrue(pinOnServer(), pinOnServer().contains("\"pinStatus\":\"Active\",\"pinErrorsAllowed\":3"));
    }

    /** L1 rule: a wrong SMS code is refused by the server, and the refusal is shown; the right one then certifies. */
    @Test
    public void l1WrongSmsCodeRefused() throws Exception {
        ActivityController<? extends Activity> hub = open("pmint_menusettings");
        Activity login = entry(hub, R.id.loginTxtVw).get();
        set(login, R.id.phone, "3331234567");
        set(login, R.id.day, "05");
        set(login, R.id.month, "07");
        set(login, R.id.year, "1980");
        ((LoginActivity) login).doVersionCheck(null);
        settle(2000);
        // The wrong code typed next is 000000, or 111111 when the real code is 000000, so it
        // always differs from the one sent.
        String code = sms().replaceAll("\\D", "");
        set(login, R.id.value, code.equals("000000") ? "111111" : "000000");
        ((LoginActivity) login).doCertifyIdentity(null);
        settle(2000);
        assertTrue(dialog(), dialog().contains("Codice di certificazione non valido"));
        // Dismissing the refusal lets the second attempt's outcome be checked.
        top().dismiss();
        set(login, R.id.value, code);
        ((LoginActivity) login).doCertifyIdentity(null);
        String certified = login.getString(R.string.loginTitleCertPM);
        // The certified title replaces the previous one once the right code is accepted.
        until(() -> texts(login).contains(certified));
        assertTrue(texts(login).toString(), texts(login).contains(certified));
    }

    /** L2: the notice board asks for the BancoPosta online session: the certified SIM's gateway session is handed back without a password, and the board loads with it. */
    @Test
    public void l2BancoPostaOnlineSession() throws Exception {
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent",   // the drawer's messages, notice board tab
                ReflectionHelpers.ClassParameter.from(Intent.class, DeepLink.buildIntent(home, "pms://internal.link/pmint_bacheca")));
        // The deep link makes the main screen start the online banking login screen, which follow
        // returns.
        Intent next = follow(main, 3000);
        assertEquals(BpolLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity bpol = show(next).get();
        // The login screen finishes at once without showing a form.
        assertTrue(bpol.isFinishing());
        LoginResult session = (LoginResult) shadowOf(bpol).getResultIntent().getSerializableExtra("BPOL_LOGIN_SESSION");
        assertEquals("U1000001", session.getUserId());
        // No login request in the log proves the session came without a password.
        assertFalse(server.log.toString(), server.log.contains("POST /bacheca-web/ws/login"));
        main.pause();
        // Delivering the result while main is paused lets it receive the session as a real return
        // would.
        shadowOf(home).receiveResult(next, shadowOf(bpol).getResultCode(), shadowOf(bpol).getResultIntent());
        main.resume();
        // The notice board text shows that it loaded with the handed-back session.
        until(() -> texts(home).contains("Benvenuto nella bacheca"));
        assertTrue(server.log.toString(), texts(home).contains("Benvenuto nella bacheca"));
    }
}
