package com.sybevel.postemobilestore;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinManagerActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

/** Does the host's part for tests and the start: the stub server, the launcher intent, the screens that follow. */
public class AppHost {

    public static StubServer server() throws Exception {
        return StubServer.create(new File(".")).start(new File("target/stub-server.p12"), "changeit".toCharArray());
    }

    /** What Android does when the user taps the launcher icon: the permissions the user grants, then the launcher activity. */
    public static Activity launch(String... grantedPermissions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(grantedPermissions);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /** The home screen the launcher reaches: the permissions the user grants, the launcher activity, the screen it opens. */
    public static android.support.v7.app.AppCompatActivity home(String... grantedPermissions) throws Exception {
        return (android.support.v7.app.AppCompatActivity) start(nextStarted(launch(grantedPermissions), 15000));
    }

    /** The phone the SIM jobs need: NFC, and Mario Rossi's SIM inserted (the SIM stand-in starts empty). */
    public static void simPhone() {
        it.zennovan.pivot.SimCard.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication().getSystemService("phone")).setSimSerialNumber("8939010000000000011");
    }

    /** The SIM objects' sync service, built and bound as Android binds it for the app; started with the intent the app sends. */
    public static org.robolectric.android.controller.ServiceController<com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService> bindSync() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService> sync =
                Robolectric.buildService(com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, sync.get().getClass()), sync.get().onBind(null));
        return sync;
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the screen's time pass as the real time does (tasks, delayed posts, animation frames) until the activity starts another, or the time runs out. */
    public static Intent nextStarted(Activity from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Lets time pass on the screen as it does in real time: background tasks finish, their results and delayed posts run. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into target/<name>.png. */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The PIN the tests' user chooses. */
    public static final String PIN = "12345";

    /** Builds a screen and takes it to the resumed, visible state. */
    public static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Runs a screen until it opens another one; the landing, login and PIN screens it asks for are answered as the user does. */
    public static Intent follow(ActivityController<? extends Activity> screen, long millis) throws Exception {
        while (true) {
            Intent next = nextStarted(screen.get(), millis);
            String name = next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.endsWith(".TutorialActivity")) continue; // the first-visit tour, closed by the user
            if (!name.equals(LoginActivity.class.getName()) && !name.equals(PinPushActivity.class.getName())
                    && !name.equals(PinManagerActivity.class.getName()) && !name.equals(LandingpageActivity.class.getName())) return next;
            ActivityController<? extends Activity> child = show(next);
            Activity a = child.get();
            if (a instanceof LoginActivity) certify(a);
            if (a instanceof LandingpageActivity) a.findViewById(R.id.button).performClick();
            follow(child, 1500);
            if (a instanceof PinManagerActivity && !a.isFinishing()) {
                ((EditText) a.findViewById(R.id.pinFirst)).setText(PIN);
                ((EditText) a.findViewById(R.id.pinSecond)).setText(PIN);
                a.findViewById(R.id.confirm).performClick();
                follow(child, 3000);
            }
            if (a instanceof PinPushActivity && !a.isFinishing()) {
                ((EditText) a.findViewById(R.id.pin)).setText(PIN);
                ((PinPushActivity) a).verifyPin(null);
                follow(child, 4000);
            }
            assertTrue(name + " " + texts(a), a.isFinishing());
            screen.pause();
            shadowOf(screen.get()).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            screen.resume();
        }
    }

    /** The user's certification: number and birth date, the code received by SMS, certify. */
    public static void certify(Activity login) throws Exception {
        settle(1500);
        if (login.isFinishing()) return;
        ((EditText) login.findViewById(R.id.phone)).setText("3331234567");
        ((EditText) login.findViewById(R.id.day)).setText("05");
        ((EditText) login.findViewById(R.id.month)).setText("07");
        ((EditText) login.findViewById(R.id.year)).setText("1980");
        ((LoginActivity) login).doVersionCheck(null);
        settle(2000);
        ((EditText) login.findViewById(R.id.value)).setText(sms().replaceAll("\\D", ""));
        ((LoginActivity) login).doCertifyIdentity(null);
        settle(3000);
    }

    /** The last SMS the servers sent to the user's number. */
    public static String sms() throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("pm.server.host") + "/sms?msisdn=393331234567").openStream()) {
            Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return text.hasNext() ? text.next() : "";
        }
    }

    /** A plain POST to the stub server (its state as another client sees it). */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("pm.server.host") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The last dialog still showing, progress dialogs left aside. */
    public static Dialog top() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && !(d instanceof android.app.ProgressDialog)) top = d;
        return top;
    }

    /** The texts of the dialog on top, joined by "|". */
    public static String dialog() throws Exception {
        settle(300);
        Dialog d = top();
        assertNotNull("no dialog", d);
        StringBuilder out = new StringBuilder();
        texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Types text into the screen's (first such) field, one the user sees. */
    public static void set(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        assertTrue(a.getResources().getResourceEntryName(id) + " hidden", field.isShown());
        field.setText(text);
    }

    /** The shown view whose text is text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown view with that text and runs the screen until it opens another one. */
    public static Intent tap(ActivityController<? extends Activity> screen, String text) throws Exception {
        View v = find(screen.get().getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + texts(screen.get()), v);
        assertTrue(text, v.isEnabled());
        v.performClick();
        return follow(screen, 2000);
    }

    /** Taps the list row holding text (by the list's own item click), else the text view itself; false when none takes it. */
    public static boolean row(View v, String text) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (has(list.getChildAt(i), text)) {
                    int pos = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos)) || true;
                }
            }
        } else if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (row(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Whether v or a view inside it shows text. */
    public static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Robolectric's TabHost looks its TabWidget up in the activity and adds each tab's label to the host itself, where the labels overlap and
     *  take no tap; Android finds the TabWidget in the host (a tab host still detached, in a fragment's onCreateView) and adds the label to it,
     *  side by side, a tap selecting its tab. Registered for every test and the start in robolectric.properties. */
    @Implements(TabHost.class)
    public static class TabHostInFragment extends ShadowTabHost {
        @Implementation
        protected TabWidget getTabWidget() {
            return (TabWidget) realView.findViewById(android.R.id.tabs);
        }

        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            org.robolectric.util.ReflectionHelpers.<List<TabHost.TabSpec>>getField(this, "tabSpecs").add(spec);
            View label = ((ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(spec)).getIndicatorAsView();
            if (label != null) getTabWidget().addView(label);
        }
    }
}
