/*
 * Checks the splash screen's path under Robolectric: a stub server is started before each test and
 * stopped after it. The splash is launched with two permissions granted, its next started activity
 * must be the main screen, and the server log must show the remote config fetch and version check.
 * The home screen then shows its office-search entry.
 */
package com.sybevel.postemobilestore.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.sybevel.postemobilestore.AppHost;
import com.sybevel.postemobilestore.gui.activities.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
    }

    @After
    public void stopServer() {
        // Runs after each test, pass or fail, so no server outlives its test.
        server.stop();
    }

    /** S1: launcher -> splash (app config, version check answered by the server) -> home screen. */
    @Test
    public void splashReachesHomeWithItsRequestsAnswered() throws Exception {
        Activity splash = AppHost.launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Waits up to 15 seconds for the splash to start another activity; null means it started
        // none.
        Intent next = AppHost.nextStarted(splash, 15000);
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(server.log.toString(), server.log.contains("GET /applicationStoreResources/staticresources/pmRemoteConfig012019.xml"));
        assertTrue(server.log.toString(), server.log.contains("POST /AppGatewayConfigurationServices/VersionCheckService"));
        Activity home = AppHost.start(next);
        // Gives the home screen a second to fill in before its texts are read.
        AppHost.settle(1000);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Cerca ufficio postale"));
    }
}
