package com.sybevel.postemobilestore.gui.activities.shopping;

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
import android.widget.TextView;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShopJobsTest {

    private StubServer server;
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        Activity splash = AppHost.launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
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

    /** Runs a screen until it opens another one; login and PIN screens it asks for are answered as the user does. */
    private Intent follow(ActivityController<? extends Activity> screen, long millis) throws Exception {
        while (true) {
            Intent next = AppHost.nextStarted(screen.get(), millis);
            String name = next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.endsWith(".TutorialActivity")) continue;
            if (!name.equals(LoginActivity.class.getName()) && !name.equals(PinPushActivity.class.getName())
                    && !name.equals(PinManagerActivity.class.getName())) return next;
            ActivityController<? extends Activity> child = show(next);
            Activity a = child.get();
            if (a instanceof LoginActivity) certify(a);
            follow(child, 1500);
            if (a instanceof PinManagerActivity && !a.isFinishing()) {
                ((EditText) a.findViewById(R.id.pinFirst)).setText("12345");
                ((EditText) a.findViewById(R.id.pinSecond)).setText("12345");
                a.findViewById(R.id.confirm).performClick();
                follow(child, 3000);
            }
            if (a instanceof PinPushActivity && !a.isFinishing()) {
                ((EditText) a.findViewById(R.id.pin)).setText("12345");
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
        assertEquals(null, follow(screen, 3000));
        return screen;
    }

    private void certify(Activity login) throws Exception {
        AppHost.settle(1500);
        if (login.isFinishing()) return;
        ((EditText) login.findViewById(R.id.phone)).setText("3331234567");
        ((EditText) login.findViewById(R.id.day)).setText("05");
        ((EditText) login.findViewById(R.id.month)).setText("07");
        ((EditText) login.findViewById(R.id.year)).setText("1980");
        ((LoginActivity) login).doVersionCheck(null);
        AppHost.settle(2000);
        String sms;
        try (InputStream in = new URL("http://localhost/sms?msisdn=393331234567").openStream()) {
            sms = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        ((EditText) login.findViewById(R.id.value)).setText(sms.replaceAll("\\D", ""));
        ((LoginActivity) login).doCertifyIdentity(null);
        AppHost.settle(3000);
    }

    private static String seen(ActivityController<? extends Activity> s) {
        return AppHost.texts(s.get()).toString();
    }

    @Test
    public void explore() throws Exception {
        for (String link : new String[] {"pmint_amazon", "pmint_digitalshopping?pid=18&cid=2", "pmint_meridiana", "pmint_telepark_kit", "pmint_telepark_ric", "pmint_shopping"}) {
            try {
                ActivityController<? extends Activity> s = show(DeepLink.buildIntent(home, "pms://internal.link/" + link));
                Intent n = AppHost.nextStarted(s.get(), 4000);
                System.out.println("EXPLORE " + link + " " + s.get().getClass().getSimpleName() + " next=" + n + " " + seen(s));
            } catch (Throwable t) {
                System.out.println("EXPLORE " + link + " FAILED");
                t.printStackTrace(System.out);
            }
        }
        System.out.println("EXPLORE log " + server.log);
    }
}
