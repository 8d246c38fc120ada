package com.sybevel.postemobilestore.gui.activities.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    private StubServer server;
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        Activity splash = AppHost.launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        home = (AppCompatActivity) AppHost.start(AppHost.nextStarted(splash, 15000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens a pmint_* deep link from the home screen; a login the screen asks for is done by LoginActivity. */
    private Activity open(String link) throws Exception {
        Activity screen = AppHost.start(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        Intent login = AppHost.nextStarted(screen, 3000);
        if (login != null && LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            Activity l = AppHost.start(login);
            certify(l);
            shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        }
        AppHost.settle(1500);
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

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** P1: CAP by number -> result list with the street. */
    @Test
    public void p1FindCapByNumber() throws Exception {
        CapSearchActivity cap = (CapSearchActivity) open("pmint_findcap");
        ((android.support.v4.app.FragmentTabHost) cap.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppHost.settle(500);
        type(cap, R.id.cap, "00186");
        cap.confirm(null);
        Intent next = AppHost.nextStarted(cap, 5000);
        assertNotNull(next);
        Activity result = AppHost.start(next);
        AppHost.settle(500);
        assertTrue(AppHost.texts(result).toString(), AppHost.texts(result).toString().contains("Via del Corso"));
    }
}
