package com.sybevel.postemobilestore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start, as Android runs it (README: mvn -B test -Dtest=Start): the stub server, PMApp.onCreate, the
 * launcher's SplashActivity, then each screen it opens, printed (visible texts) and drawn to target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = AppHost.server();
        try {
            Activity screen = AppHost.launch(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            for (int n = 1; screen != null; n++) {
                AppHost.settle(2000);
                System.out.println("== " + screen.getClass().getSimpleName() + " " + AppHost.png(screen, "start-" + n));
                for (String text : AppHost.texts(screen)) {
                    System.out.println("   " + text);
                }
                Intent next = AppHost.nextStarted(screen, 10000);
                screen = next == null ? null : AppHost.start(next);
            }
            System.out.println("== served: " + server.log);
        } finally {
            server.stop();
        }
    }
}
