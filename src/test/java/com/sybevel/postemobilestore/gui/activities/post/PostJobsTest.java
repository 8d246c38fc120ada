/*
 * End-to-end Robolectric tests that drive the app's screens through internal deep links and check
 * what they show against a stub server started before each test and stopped after it. Robolectric
 * only records the activities a screen starts, so the helpers launch each recorded intent with
 * AppHost.start and pass results back by hand with receiveResult. They also skip unrelated
 * intents, read dialog texts and press OK. AppHost.settle is called after nearly every action to
 * let queued work and server replies finish before the next assertion. Two small content providers
 * stand in for the phone's contacts for the guest-picker and IBAN tests.
 */
package com.sybevel.postemobilestore.gui.activities.post;

import static com.sybevel.postemobilestore.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sybevel.postemobilestore.gui.activities.core.BpolLoginActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.FilterActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.SlotActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.news.NewsDetailActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard.NoticeBoardFragment;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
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

    /**
     * Stub backend for this test; its log records the services the app called, and several tests
     * search that log.
     */
    private StubServer server;
    /**
     * Home screen built fresh for each test with the listed permissions; deep links are built from
     * it, and drawer links are delivered to it.
     */
    private AppCompatActivity home;

    @Before
    public void startServer() throws Exception {
        // The server is taken before the home screen is built, so the home screen can reach it
        // from the start.
        server = AppHost.server();
        home = AppHost.home(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void stopServer() {
        // Stops the stub server after every test, including failed ones, so each test starts with
        // its own server.
        server.stop();
    }

    /** Opens a pmint_* deep link from the home screen; a login the screen asks for is done by LoginActivity. */
    private Activity open(String link) throws Exception {
        Activity screen = AppHost.start(DeepLink.buildIntent(home, "pms://internal.link/" + link));
        // Waits up to three seconds for the screen to start something; null means no login was
        // asked for.
        Intent login = AppHost.nextStarted(screen, 3000);
        // Only a login request is handled here; any other started intent read by this call is
        // ignored.
        if (login != null && LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            Activity l = AppHost.start(login);
            certify(l);
            // The login's success is forwarded by hand with RESULT_OK and no data, as if the login
            // screen had closed.
            shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        }
        AppHost.settle(1500);
        return screen;
    }

    /** The next activity started whose intent mentions what, past others (permission requests, tutorials). */
    private static Intent next(Activity from, long ms, String what) throws Exception {
        // Each call waits up to ms, so skipping several intents can take several times ms in
        // total; null is returned once nothing more arrives.
        Intent i = AppHost.nextStarted(from, ms);
        while (i != null && !i.toString().contains(what)) i = AppHost.nextStarted(from, ms);
        return i;
    }

    /** The texts of the dialog on top (a MessageDialog or ConfirmDialogFragment). */
    private static String dialog() {
        // An empty string stands for "no dialog showing", so a failing contains() assertion prints
        // an empty message instead of throwing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView()).toString();
    }

    /**
     * Collects texts depth-first in view order; a view is checked both as a TextView and as a
     * ViewGroup, so both tests run on every node.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Presses the dialog's OK button. */
    private static void ok() throws Exception {
        // The short settle lets the dialog finish showing before its positive button is looked up;
        // the latest dialog must be an appcompat AlertDialog or the cast fails.
        AppHost.settle(300);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer settle covers the request or screen change that OK may start.
        AppHost.settle(2000);
    }

    /** P1: CAP by number, then by address: the result lists. */
    @Test
    public void p1FindCap() throws Exception {
        // Tab 1 searches by CAP number and tab 0 by address, as the two halves of this test use
        // them.
        CapSearchActivity cap = (CapSearchActivity) open("pmint_findcap");
        ((FragmentTabHost) cap.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppHost.settle(500);
        set(cap, R.id.cap, "00186");
        // confirm is called directly with a null view, the same entry point the button uses.
        cap.confirm(null);
        // Searching by number must start a result screen within five seconds; that screen is then
        // launched by hand.
        Intent next = AppHost.nextStarted(cap, 5000);
        assertNotNull(next);
        Activity result = AppHost.start(next);
        AppHost.settle(500);
        assertTrue(AppHost.texts(result).toString(), AppHost.texts(result).toString().contains("Via del Corso"));
        ((FragmentTabHost) cap.findViewById(android.R.id.tabhost)).setCurrentTab(0);   // by address: Roma has many CAPs, so a street
        AppHost.settle(500);
        set(cap, R.id.provincia, "Roma");
        set(cap, R.id.localita, "Roma");
        set(cap, R.id.address, "Nazionale");
        cap.confirm(null);
        // next() skips any other started intents until the one naming CapResultActivity appears.
        result = AppHost.start(next(cap, 5000, "CapResultActivity"));
        AppHost.settle(500);
        assertTrue(AppHost.texts(result).toString(), AppHost.texts(result).toString().contains("00184"));
    }

    /** P2: activate the delivery notice, then track the shipment: the state shows the notice is on. */
    @Test
    public void p2TrackShipmentWithNotice() throws Exception {
        ShipmentsActivity sped = (ShipmentsActivity) open("pmint_sped");
        ((FragmentTabHost) sped.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppHost.settle(500);
        set(sped, R.id.shipmentCode, "RR123456789IT");
        sped.confirm(null);
        AppHost.settle(2000);
        // dialog() is passed as the message so a failure shows the dialog's actual texts.
        assertTrue(dialog(), dialog().contains("Riceverai un avviso alla consegna della spedizione RR123456789IT"));
        ok();
        ((FragmentTabHost) sped.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        AppHost.settle(500);
        set(sped, R.id.shipmentCode, "RR123456789IT");
        sped.confirm(null);
        AppHost.settle(2000);
        // Tab 0 tracks the same code; its result must now mention both the shipment state and the
        // active notice.
        assertTrue(dialog(), dialog().contains("La spedizione RR123456789IT risulta"));
        assertTrue(dialog(), dialog().contains("Avviso di consegna attivo"));
        ok();
        // With a shipment date set, the same search must answer with the in-delivery state.
        java.util.Calendar sent = java.util.Calendar.getInstance();
        sent.add(java.util.Calendar.DAY_OF_MONTH, -2);   // as the date picker writes it: two days ago, a step a day
        ((TextView) sped.findViewById(R.id.shipmentDate)).setText(sent.get(java.util.Calendar.DAY_OF_MONTH) + "/" + (sent.get(java.util.Calendar.MONTH) + 1) + "/" + sent.get(java.util.Calendar.YEAR));
        sped.confirm(null);
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("risulta in consegna"));
        ok();   // the result's OK closes the screen
        // Opened again because the previous OK closed the screen; this time no tab is chosen
        // before typing the code.
        sped = (ShipmentsActivity) open("pmint_sped");
        set(sped, R.id.shipmentCode, "ABCDEFGH12");
        sped.confirm(null);
        AppHost.settle(2000);
        // An unknown code must be answered by the server with a no-shipment message instead of an
        // input error.
        assertTrue(dialog(), dialog().contains("Nessuna spedizione risulta con il codice ABCDEFGH12"));
    }

    /** P3: a telegram is priced, confirmed and charged to the card. */
    @Test
    public void p3SendTelegram() throws Exception {
        TelegrammaActivity tg = (TelegrammaActivity) open("pmint_telegram");
        set(tg, R.id.mittenteNome, "Mario");
        set(tg, R.id.mittenteCognome, "Rossi");
        set(tg, R.id.mittenteEmail, "mario.rossi@example.com");
        set(tg, R.id.destinatarioNome, "Anna");
        set(tg, R.id.destinatarioCognome, "Bianchi");
        set(tg, R.id.destinatarioIndirizzo, "Via Roma 1");
        set(tg, R.id.destinatarioLocalita, "Torino");
        set(tg, R.id.destinatarioCap, "10121");
        set(tg, R.id.text, "Auguri di buon compleanno");
        // Every sender and recipient field has been filled, so confirming asks the server for the
        // price and shows it in a dialog.
        tg.confirm(null);
        AppHost.settle(2000);
        assertTrue(dialog(), dialog().contains("Costo del telegramma: \u20ac 6,00"));
        ok();
        // OK on the price dialog sends the telegram; the second dialog must give an id made of
        // "TG" and digits and charge the same amount.
        assertTrue(dialog(), dialog().matches(".*Telegramma TG\\d+ inviato. Addebito \u20ac 6,00.*"));
    }

    /** Opens a link that lands in the drawer: the home screen (singleTop) gets it as a new intent. */
    private Activity drawer(String link) throws Exception {
        // onNewIntent is protected, so it is called through reflection; home stays the same
        // activity and is not restarted.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, DeepLink.buildIntent(home, "pms://internal.link/" + link)));
        AppHost.settle(1500);
        return home;
    }

    /** P7: the news list, then one news' detail. */
    @Test
    public void p7News() throws Exception {
        // The news list shows up inside the home screen, so texts are read from home itself.
        Activity main = drawer("pmint_newsapp");
        AppHost.settle(2000);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("Ricarica con Postepay"));
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Clicks the first row at position 0 with id 0; the list must already have a child view,
        // or getChildAt returns null.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = AppHost.nextStarted(main, 2000);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppHost.start(next);
        AppHost.settle(500);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).toString().contains("Ricarica ora"));
        click(detail, R.id.btn_activate);   // "Ricarica ora": the news' link opens the SIM top-up in the drawer
        Intent link = next(detail, 2000, "MainActivity");
        // The default -1 makes the assertion fail if the extra is missing; the link must ask for
        // submenu index 1.
        assertEquals(1, link.getIntExtra("NAVIGATION_SUBMENU_INDEX", -1));
    }

    /** BancoPosta online login on the screen that asked for it. */
    private static void bpol(Activity screen, Intent bpol) throws Exception {
        // The login intent comes from the screen that asked for it, and its result is forwarded
        // back to that screen at the end.
        Activity b = AppHost.start(bpol);
        set(b, R.id.user, "mario.rossi");
        set(b, R.id.password, "Password1");
        ((BpolLoginActivity) b).loginBpol(null);
        AppHost.settle(2000);
        // A successful login finishes the login screen, and only then are its result code and data
        // meaningful.
        assertTrue(b.isFinishing());
        // The screen receives exactly the code and intent the login screen set, so a failed login
        // would reach it as such.
        shadowOf(screen).receiveResult(bpol, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        AppHost.settle(3000);
    }

    /** The notice board from the drawer, after both logins. */
    private Activity board() throws Exception {
        Activity main = drawer("pmint_bacheca");
        // The notice board needs the app login first and the second login after it, in that order.
        Intent login = AppHost.nextStarted(main, 3000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        certify(AppHost.start(login));
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        // The second login's intent is the next one the home screen starts after the first login's
        // result arrives.
        bpol(main, AppHost.nextStarted(main, 3000));
        return main;
    }

    /** P6: notice board after both logins: list, message detail with its attachment, delete. */
    @Test
    public void p6NoticeBoard() throws Exception {
        Activity main = board();
        // The server's welcome message must appear in the board's list.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("Benvenuto nella bacheca"));
        NoticeBoardFragment board = null;
        // Searches only one level of child fragments under each top-level fragment; if several
        // boards match, the last one is kept.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof NoticeBoardFragment) board = (NoticeBoardFragment) c;
        // Today's date, zero padded, for example "05/03/" followed by the year; the list must show
        // it as the date of at least one message.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).toString().contains(today));
        // The search menu item is a private field of the fragment, read by reflection.
        android.view.MenuItem search = ReflectionHelpers.getField(board, "searchMenuItem");
        assertTrue(search.expandActionView());
        ((android.support.v7.widget.SearchView) search.getActionView()).setQuery("Ricevuta", true);
        AppHost.settle(2000);
        // A query for "Ricevuta" must leave the welcome message out of the list.
        assertTrue(AppHost.texts(main).toString(), !AppHost.texts(main).contains("Benvenuto nella bacheca"));
        // collapseActionView must return true, which means the view was expanded before.
        assertTrue(search.collapseActionView());   // the search closed: the whole board again
        AppHost.settle(2000);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("Benvenuto nella bacheca"));
        // Submitting directly on the fragment, without the search view, must still find the
        // welcome message.
        board.onQueryTextSubmit("Benvenuto");
        AppHost.settle(2000);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("Benvenuto nella bacheca"));
        // The message list is taken from page 1 of the view pager.
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = AppHost.nextStarted(main, 2000);
        Activity detail = AppHost.start(next);
        AppHost.settle(2000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("Benvenuto nella bacheca"));
        ListView files = (ListView) detail.findViewById(R.id.attachmentListView);
        // A temp directory serves as both the external storage and the public storage directory,
        // so a file saved to one can be found in the other.
        java.nio.file.Path sd = java.nio.file.Files.createTempDirectory("sdcard");   // one shared storage, as on a device
        ShadowEnvironment.setExternalStorageDirectory(sd);
        ShadowEnvironment.setExternalStoragePublicDirectory(sd);
        files.performItemClick(files.getChildAt(0), 0, 0);
        // Opening the attachment must end in an ACTION_VIEW intent; other started intents are
        // skipped.
        Intent view = next(detail, 3000, Intent.ACTION_VIEW);
        assertEquals(view.toString(), Intent.ACTION_VIEW, view.getAction());
        shadowOf(detail).clickMenuItem(R.id.deleteItem);
        // OK confirms the deletion, after which the detail screen must close and the server must
        // have been asked to delete.
        ok();
        assertTrue(detail.isFinishing());
        assertTrue(server.log.toString(), server.log.toString().contains("deleteMessage"));
        // The detail's result is forwarded under the same intent that opened it, so the board can
        // refresh its counter.
        shadowOf(main).receiveResult(next, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppHost.settle(2500);
        // After the deletion the counter must show zero unread out of zero.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("0 da leggere su 0"));
    }

    /** P6: five quick taps on the board's quota bar open it with the employees' tab, which lists its own mailbox (none); back on the
     *  customer's tab, built again, each message is listed once. */
    @Test
    public void p6EmployeeTab() throws Exception {
        Activity main = board();
        // Five clicks in a row with no pause count as the quick taps that open the employees'
        // board.
        for (int i = 0; i < 5; i++) main.findViewById(R.id.linearLayoutTop).performClick();
        // AppHost.show keeps the controller, so the board's lifecycle can be followed and its own
        // login intent read.
        ActivityController<? extends Activity> board = AppHost.show(next(main, 2000, "NoticeBoardActivity"));
        // The new board asks for the second login again, and its result goes to the board, not to
        // main.
        bpol(board.get(), AppHost.follow(board, 3000));
        ((View) find(board.get().getWindow().getDecorView(), board.get().getString(R.string.forEmployee)).getParent()).performClick();
        AppHost.settle(2000);
        // The employees' tab must show the no-message text and none of the customer's messages.
        assertTrue(AppHost.texts(board.get()).toString(), AppHost.texts(board.get()).contains(board.get().getString(R.string.noMessage))
                && !AppHost.texts(board.get()).contains("Benvenuto nella bacheca"));
        ((View) find(board.get().getWindow().getDecorView(), board.get().getString(R.string.posteComunication)).getParent()).performClick();
        AppHost.settle(2000);
        // frequency must be exactly 1: a list built again with items appended twice would count 2.
        assertEquals(AppHost.texts(board.get()).toString(), 1, java.util.Collections.frequency(AppHost.texts(board.get()), "Benvenuto nella bacheca"));
    }

    /** The map a SupportMapFragment inside the given fragment manager shows. */
    private static GoogleMap map(FragmentManager fm) throws Exception {
        // A one-slot array holds the map because the lambda can only capture effectively final
        // locals.
        final GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportMapFragment) {
                ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
            }
        }
        AppHost.settle(200);
        return map[0];
    }

    /** The markers' titles and snippets. */
    private static String markers(GoogleMap map) {
        StringBuilder out = new StringBuilder();
        // Titles and snippets are joined into one line, such as "title / snippet; ", with no
        // newlines, so regexes with .* can match across markers.
        for (Marker m : map.getMarkers()) out.append(m.getTitle()).append(" / ").append(m.getSnippet()).append("; ");
        return out.toString();
    }

    /**
     * Post offices near the user on the map; zoomed out to the centre, the Roma Centro marker leads to the slots of its
     * service, the first or the one service (its name) the filter picks.
     */
    private Activity[] slotsFromMap(String service) throws Exception {
        // The map screen loads offices near the user's position on its own once it opens.
        AppCompatActivity po = (AppCompatActivity) open("pmint_findpo");
        AppHost.settle(3000);
        // Here the map lives in the child fragment manager of the fragment tagged "map"; in p4 it
        // sits directly in the activity's manager.
        Fragment mapFragment = po.getSupportFragmentManager().findFragmentByTag("map");
        GoogleMap map = map(mapFragment.getChildFragmentManager());
        assertTrue(server.log.toString(), server.log.toString().contains("SearchUPAvanzateQueueService"));
        assertTrue(markers(map), !markers(map).contains("Piazza San Silvestro 19"));   // 8 km away, out of sight
        // Keeps the same centre and moves to zoom 11, wide enough to bring in the office that was
        // out of sight.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 11));
        AppHost.settle(2000);
        // At least one marker needs a wait of "attesa N min" with N starting at 1–9, such as
        // "attesa 12 min", and no marker may show "attesa 0 min".
        assertTrue(markers(map), markers(map).matches(".*attesa [1-9]\\d* min.*") && !markers(map).contains("attesa 0 min"));   // waits in minutes
        if (service != null) {
            ((PostalOfficiesActivity) po).bookTicket(null);
            Intent f = next(po, 2000, "FilterActivity");
            Activity filter = AppHost.start(f);
            AppHost.settle(2000);
            ViewGroup rows = filter.findViewById(R.id.linearLayoutRadioGroup);
            // Every row whose text starts with the service name is clicked, so a prefix shared by
            // several services would select each of them in turn.
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView radio = rows.getChildAt(i).findViewById(R.id.bookTicketService);
                if (radio.getText().toString().startsWith(service)) radio.performClick();
            }
            ((FilterActivity) filter).search(null);
            // The filter's result is forwarded by hand under the intent that opened it, and the
            // map then reloads its markers.
            shadowOf(po).receiveResult(f, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            AppHost.settle(3000);
            assertTrue(markers(map), !markers(map).contains("Via Marsala 39"));   // Roma Termini lacks the service
        }
        Marker office = null;
        // String.valueOf turns a null title into "null", so startsWith never throws; if several
        // markers match, the last one wins.
        for (Marker m : map.getMarkers()) if (String.valueOf(m.getTitle()).startsWith("Piazza San Silvestro 19")) office = m;
        assertNotNull(markers(map), office);
        // A click on the marker's info window opens the office's queues.
        map.performInfoWindowClick(office);
        Activity queue = AppHost.start(next(po, 2000, "QueueActivity"));
        AppHost.settle(2000);
        Activity slot = AppHost.start(next(queue, 2000, "SlotActivity"));   // the marker's service goes straight to its slots
        AppHost.settle(2000);
        // With no filter, the first service is expected to be the postal-shipment one.
        assertTrue(AppHost.texts(slot).toString(), AppHost.texts(slot).toString().contains(service != null ? service : "Spedizioni e servizi postali"));
        // Index 0 is the map screen, which the callers reuse for bookmarks and tickets, and index
        // 1 is the slot screen.
        return new Activity[] {po, slot};
    }

    /** P5: offices near the user on the map, filtered by service, an office's queues, bookmarked, a slot booked, the ticket shown. */
    @Test
    public void p5BookTicketAtPostOffice() throws Exception {
        // The office's next slots start at the next quarter hour; from 23:45 they are tomorrow's, which the app
        // can't book today: wait for the new day.
        java.util.Calendar now = java.util.Calendar.getInstance();
        // From 23:45 on, the test sleeps for the rest of the hour plus five seconds. At 23:50 that
        // is (60-50)*60000+5000 = 605000 ms, which ends just past midnight; seconds are not
        // counted, so at 23:50:59 it ends at 00:01:04.
        if (now.get(java.util.Calendar.HOUR_OF_DAY) == 23 && now.get(java.util.Calendar.MINUTE) >= 45) {
            Thread.sleep((60 - now.get(java.util.Calendar.MINUTE)) * 60000L + 5000);
        }
        Activity[] screens = slotsFromMap("Servizi finanziari");
        Activity slot = screens[1];
        shadowOf(slot).clickMenuItem(R.id.prefered);   // a bookmark before the login
        // OK closes the bookmark confirmation dialog.
        ok();
        ListView slots = (ListView) slot.findViewById(R.id.listView);
        if (slots.getChildCount() == 0) {   // from 13:45 the next slots are the afternoon's: the user turns to that half
            slot.findViewById(R.id.tbPm).performClick();
            AppHost.settle(300);
        }
        // Selects the first slot shown; bookTicket then asks for the app login before booking.
        slots.performItemClick(slots.getChildAt(0), 0, 0);
        ((SlotActivity) slot).bookTicket(null);
        Intent login = next(slot, 2000, "LoginActivity");
        certify(AppHost.start(login));
        // Once the login's success is forwarded, the slot screen goes on to book and then opens
        // the ticket.
        shadowOf(slot).receiveResult(login, Activity.RESULT_OK, null);
        Intent ticket = next(slot, 3000, "TicketActivity");
        assertNotNull(ticket);
        Activity t = AppHost.start(ticket);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(t).toString(), AppHost.texts(t).toString().contains("Piazza San Silvestro 19"));
        // The booking must go through the new slot-ticket service, as the server log shows.
        assertTrue(server.log.toString(), server.log.toString().contains("GetTicketSlotNewService"));
        assertEquals("C", ((TextView) t.findViewById(R.id.textViewLetter)).getText().toString());
        ((PostalOfficiesActivity) screens[0]).showBookmark(null);
        Activity bookmarks = AppHost.start(next(screens[0], 2000, "UpBookmarkActivity"));
        AppHost.settle(2000);
        assertTrue(AppHost.texts(bookmarks).toString(), AppHost.texts(bookmarks).toString().contains("Piazza San Silvestro 19"));
        ((PostalOfficiesActivity) screens[0]).yourTickets(null);
        Activity today = AppHost.start(next(screens[0], 2000, "TicketActivity"));
        AppHost.settle(1500);
        assertTrue(AppHost.texts(today).toString(), AppHost.texts(today).toString().contains("Piazza San Silvestro 19"));
        click(today, R.id.cancel);
        ok();
        // Cancelling must reach the server, and with no ticket left, the screen closes.
        assertTrue(server.log.toString(), server.log.toString().contains("CancelTicketService"));
        assertTrue(today.isFinishing());   // no ticket left today
        ((PostalOfficiesActivity) screens[0]).yourTickets(null);
        Activity none = AppHost.start(next(screens[0], 2000, "TicketActivity"));
        AppHost.settle(500);
        assertTrue(AppHost.texts(none).toString(), AppHost.texts(none).contains(none.getString(R.string.noTicketToday)));
    }

    /** P4: post boxes around the user on the map; a box's detail with its emptying hour. */
    @Test
    public void p4PostBoxesOnMap() throws Exception {
        // The post-box map loads the boxes around the user once it opens.
        AppCompatActivity maps = (AppCompatActivity) open("pmint_findpobox");
        AppHost.settle(3000);
        GoogleMap map = map(maps.getSupportFragmentManager());
        // There must be at least one marker, but none from the distant street, which shows that
        // only nearby boxes were loaded.
        assertTrue(markers(map), map.getMarkers().size() > 0 && !markers(map).contains("Via del Corso"));   // the boxes near the user alone
        // Opens the detail of the first box in marker order.
        map.performInfoWindowClick(map.getMarkers().get(0));
        Activity cp = AppHost.start(next(maps, 2000, "CpDetailActivity"));
        AppHost.settle(500);
        // Each text is checked as a whole view text, so "16:00" has to be a TextView of its own.
        assertTrue(AppHost.texts(cp).toString(), AppHost.texts(cp).contains("16:00"));
        assertTrue(AppHost.texts(cp).toString(), AppHost.texts(cp).contains("Viale Europa, 190") && AppHost.texts(cp).contains("Ufficio postale Roma Eur"));
    }

    /** The home screen goes to the background and back (as when a screen it started closes). */
    private static void pauseAndResume(Activity screen) throws Exception {
        // Pause then resume through Instrumentation runs onPause/onResume, where screens reload
        // their data; the settle lets that reload finish.
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnResume(screen);
        AppHost.settle(2500);
    }

    private static void click(Activity a, int id) throws Exception {
        // Clicks by id and waits; the view must exist in the activity, or findViewById returns
        // null.
        a.findViewById(id).performClick();
        AppHost.settle(1500);
    }

    /** The phone's address book, here with one phone number, Giulia Neri's. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Only the phone-number URI gets a row; any other URI returns an empty cursor.
         * MatrixCursor.addRow needs exactly one value per projection column, so the caller must
         * ask for four columns, in the order the row's values fill them.
         */
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(p);
            if (u.equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) c.addRow(new Object[] {"Giulia Neri", 2, null, "+39 328 123 4567"});
            return c;
        }
        /**
         * The other operations change nothing and report no rows affected or no URI.
         */
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The SMS box of the wizard's row showing number. */
    private static android.widget.CheckBox smsBox(Activity wizard, String number) {
        // find returns the view showing the number; its grandparent is the row, and the SMS check
        // box is looked up inside that row.
        return (android.widget.CheckBox) ((View) find(wizard.getWindow().getDecorView(), number).getParent().getParent()).findViewById(R.id.cb_sms);
    }

    /** P8: FriendsPay event list, a new event with a guest typed and one from the contacts, its detail and the end-of-event alert. */
    @Test
    public void p8FriendsPayEvent() throws Exception {
        // Registering under the contacts authority sends the app's contact queries to the fake
        // provider for this test.
        org.robolectric.Robolectric.buildContentProvider(Contacts.class).create(android.provider.ContactsContract.AUTHORITY);
        drawer("pmint_friendspay");
        // FriendsPay asks for the app login first; its success is forwarded to home.
        Intent login = next(home, 3000, "LoginActivity");
        certify(AppHost.start(login));
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        // The event list loads on resume, so after the pause/resume the server log must show the
        // read-event call.
        pauseAndResume(home);
        assertTrue(server.log.toString(), server.log.toString().contains("ReadEventService"));
        click(home, R.id.fab_new_event);
        Activity wizard = AppHost.start(next(home, 2000, "WizardOrganizerActivity"));
        AppHost.settle(500);
        set(wizard, R.id.et_owner_name, "Mario");
        set(wizard, R.id.et_event_name, "Cena di classe");
        set(wizard, R.id.et_expiry, "31/12/2027");
        set(wizard, R.id.et_total_amount, "60");
        set(wizard, R.id.et_suggested_amount, "20");
        // The first button moves the wizard from the event data to the guest step.
        click(wizard, R.id.btn_cnt_sav);
        set(wizard, R.id.et_name, "Anna");
        set(wizard, R.id.et_number, "3471112233");
        // Only an ACTION_DOWN touch is dispatched to the add button; the test relies on the button
        // acting on the touch-down alone.
        wizard.findViewById(R.id.fab_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.settle(300);
        click(wizard, R.id.fab_address_book);
        Intent pick = next(wizard, 2000, "ContactPickerActivity");
        Activity picker = AppHost.start(pick);
        AppHost.settle(1000);
        // The picker's root layout has the list at child 0 and the confirm button at child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).setItemChecked(0, true);
        root.getChildAt(1).performClick();
        shadowOf(wizard).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.settle(1000);
        String rows = AppHost.texts(wizard).toString();
        // The fake number "+39 328 123 4567" must show up with the plus and spaces removed, as
        // "393281234567"; the row must show "SMS", with no unfilled "%1$s" placeholder and no
        // "null".
        assertTrue(rows, rows.contains("393281234567") && rows.contains("SMS") && !rows.contains("%1$s") && !rows.contains("null"));
        smsBox(wizard, "393281234567").performClick();   // Giulia unchecked: the list bound again keeps her so
        pauseAndResume(wizard);
        // After the wizard's list is rebound, the typed guest keeps SMS on and the unchecked
        // contact stays off.
        assertTrue(smsBox(wizard, "3471112233").isChecked() && !smsBox(wizard, "393281234567").isChecked());
        click(wizard, R.id.btn_cnt_sav);
        // The SMS button creates the event, and the stub server keeps the invitation it was sent.
        click(wizard, R.id.btn_sms);
        AppHost.settle(2000);
        assertTrue(server.log.toString(), server.log.toString().contains("CreateEventService"));
        String sms;
        // The stub's host comes from the pm.server.host system property; the "\\A" delimiter makes
        // Scanner read the whole reply as one token.
        try (InputStream in = new URL("http://" + System.getProperty("pm.server.host") + "/sms?msisdn=3471112233").openStream()) {
            sms = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(sms, sms.contains("ti invita all'evento FriendsPay Cena di classe"));
        pauseAndResume(home);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Cena di classe"));
        // The counter is the count of guests who joined, a slash and the total, followed by the
        // joined label.
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("1/3 " + home.getString(R.string.joints)));   // the organizer accepted
        RecyclerView list = (RecyclerView) home.findViewById(R.id.lvFriends);
        // Clicks the first card of the event list to open that event's detail.
        list.getChildAt(0).performClick();
        Activity detail = AppHost.start(next(home, 2000, "FPEventDetailActivity"));
        AppHost.settle(2000);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).contains("Cena di classe"));
        // The end button opens an alert screen whose own end button closes it and updates the
        // event on the server.
        click(detail, R.id.btn_end);
        Activity alert = AppHost.start(next(detail, 2000, "FPAlertActivity"));
        click(alert, R.id.btn_end);
        AppHost.settle(1000);
        assertTrue(alert.isFinishing());
        assertTrue(server.log.toString(), server.log.toString().contains("UpdateEventService"));
    }

    /** P5: the office's detail (all its services, though the search filtered on one), a bookmark, and from the bookmarks the office's queues. */
    @Test
    public void p5OfficeDetailAndBookmark() throws Exception {
        Activity[] screens = slotsFromMap("Servizi finanziari");
        Activity po = screens[0], slot = screens[1];
        ((SlotActivity) slot).bookTicket(null);   // no slot chosen yet
        AppHost.settle(500);
        assertTrue(dialog(), dialog().contains(slot.getString(R.string.slotTimeError)));
        ok();
        // The info menu opens the office's detail, which lists its phone and also a service other
        // than the filtered one.
        shadowOf(slot).clickMenuItem(R.id.infoUp);
        Activity detail = AppHost.start(next(slot, 2000, "UpDetailActivity"));
        AppHost.settle(500);
        assertTrue(AppHost.texts(detail).toString(), AppHost.texts(detail).toString().contains("06 000001") && AppHost.texts(detail).toString().contains("Pagamenti e bollettini"));
        // A second bookmark action after OK on the error dialog; its confirmation dialog is closed
        // with OK as well.
        shadowOf(slot).clickMenuItem(R.id.prefered);
        ok();
        ((PostalOfficiesActivity) po).showBookmark(null);
        Intent open = next(po, 2000, "UpBookmarkActivity");
        Activity bookmarks = AppHost.start(open);
        AppHost.settle(2000);
        assertTrue(AppHost.texts(bookmarks).toString(), AppHost.texts(bookmarks).toString().contains("Piazza San Silvestro 19"));
        ListView list = (ListView) bookmarks.findViewById(R.id.list);
        // Picking a bookmark closes the bookmark screen with a result; forwarding that result
        // makes the map screen open the office's queues.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(bookmarks.isFinishing());
        shadowOf(po).receiveResult(open, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        Activity queue = AppHost.start(next(po, 2000, "QueueActivity"));
        AppHost.settle(2000);
        // The queue screen must list a service other than the filtered one.
        assertTrue(AppHost.texts(queue).toString(), AppHost.texts(queue).toString().contains("Pagamenti e bollettini"));
    }

    /** Rules: a 3-digit CAP and a 4-character shipment code are refused on the screen, nothing is sent. */
    @Test
    public void rulesBadCapAndShipmentCode() throws Exception {
        CapSearchActivity cap = (CapSearchActivity) open("pmint_findcap");
        ((FragmentTabHost) cap.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppHost.settle(500);
        set(cap, R.id.cap, "001");
        // The three-digit CAP is refused before any request: the field gets an error, and the
        // search service never shows up in the log.
        cap.confirm(null);
        AppHost.settle(1000);
        assertNotNull(((EditText) cap.findViewById(R.id.cap)).getError());
        assertTrue(server.log.toString(), !server.log.toString().contains("SearchByCapService"));
        // A new shipment screen; the four-character code must be refused the same way, with no
        // tracking call sent.
        ShipmentsActivity sped = (ShipmentsActivity) open("pmint_sped");
        set(sped, R.id.shipmentCode, "12AB");
        sped.confirm(null);
        AppHost.settle(1000);
        assertNotNull(((EditText) sped.findViewById(R.id.shipmentCode)).getError());
        assertTrue(server.log.toString(), !server.log.toString().contains("DoveQuandoService"));
    }

    /** An address book with one contact, Luca Verdi (contact and raw contact 1), keeping the data row an app adds. */
    public static class AddressBook extends Contacts {
        /**
         * The one data row an app writes; insert merges into it, update changes it only once
         * something was inserted, and query reads it back.
         */
        final android.content.ContentValues row = new android.content.ContentValues();
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            // A null projection falls back to four data columns, so the rows added below always
            // have columns to fill.
            android.database.MatrixCursor c = new android.database.MatrixCursor(p != null ? p : new String[] {"data1", "data2", "data3", "data5"});
            // One selection argument, or none, is taken as a lookup of the contact or raw-contact
            // id, and the answer is always "1".
            if (a == null || a.length == 1) c.addRow(new Object[] {"1"});   // the contact's id, its raw contact's id
            else if (a[1].equals(android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) c.addRow(new Object[] {"Luca Verdi", "Luca", "Verdi", null});
            else if (row.size() > 0) c.addRow(new Object[] {row.getAsString(p[0])});
            return c;
        }
        /**
         * Returns the given URI itself as the new row's URI.
         */
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { row.putAll(v); return u; }
        /**
         * Returns 1 only when a row exists, so an app that updates before it inserts learns
         * nothing was changed.
         */
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { if (row.size() == 0) return 0; row.putAll(v); return 1; }
    }

    /** Taps the form's button and picks the address book's contact in the picker it opens. */
    private static void pickContact(org.robolectric.android.controller.ActivityController<? extends Activity> form, int button) throws Exception {
        form.get().findViewById(button).performClick();
        // The form must start a pick action; its result is then handed back by hand.
        Intent pick = follow(form, 2000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Pause, result, then resume, in the same order the platform uses when a picked result
        // comes back.
        form.pause();
        // The data URI is the contacts URI with id 1, matching the only contact the fake provider
        // knows.
        shadowOf(form.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "1")));
        form.resume();
    }

    /** P9: IBAN bookmarks of the SEPA form: the typed IBAN saved (encrypted) on a contact, then loaded back with the contact's name. */
    @Test
    public void p9IbanBookmarks() throws Exception {
        // get() keeps the provider instance, so the test can read the row the form saved into it.
        AddressBook book = org.robolectric.Robolectric.buildContentProvider(AddressBook.class).create(android.provider.ContactsContract.AUTHORITY).get();
        org.robolectric.android.controller.ActivityController<? extends Activity> form = show(DeepLink.buildIntent(home, "pms://internal.link/pmint_transfer"));
        assertEquals(null, follow(form, 2000));   // the form's login: the user certifies
        Activity a = form.get();
        set(a, R.id.iban_edittext_1, "IT60X0542811101000000123456");
        pickContact(form, R.id.save);
        // The toast confirms the save; the row must then hold a value in DATA3.
        assertEquals(a.getString(R.string.contactSaved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String stored = book.row.getAsString(android.provider.ContactsContract.Data.DATA3);
        // The stored value may not contain a plain run of the typed IBAN's digits, so what is
        // saved is not the IBAN as typed.
        assertTrue(stored, stored != null && !stored.contains("0542811101"));
        set(a, R.id.iban_edittext_1, "");
        pickContact(form, R.id.load);
        assertEquals(a.getString(R.string.contactLoaded), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Spaces are removed before comparing, so the field may show the IBAN split into groups.
        assertEquals("IT60X0542811101000000123456", ((EditText) a.findViewById(R.id.iban_edittext_1)).getText().toString().replace(" ", ""));
        // The holder field is filled from the contact's structured name.
        assertEquals("Luca Verdi", ((EditText) a.findViewById(R.id.intestatario)).getText().toString());
    }

}
