/*
 * Starts background preference tasks from an activity. Methods that take a CertificateListener
 * build a TaskRequest holding only an id and run it through AsyncTasks.SaveTask with a redirect
 * flag. Methods that take a refresh flag build a TaskParams holding an id plus a payload and run
 * it through AsyncTasks.SendTask. The ids 3, 9, 10, 7 and 2 appear in both families. Every call
 * creates its own task and returns at once, without waiting for the work.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.BookmarksHpModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.FlightConfig;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.MarozziModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.UpBookmarks;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.params.TaskParams;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.params.TaskRequest;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

// The first constructor argument of TaskRequest / TaskParams selects the preference the task works on.
public class ServiceTaskRunner {
    /**
     * Uses id -1, which no TaskParams call in this class uses.
     */
    public static void runNoneTask(FragmentActivity activity, AsyncTasks.CertificateListener certificateListener, boolean redirect) {
        TaskRequest taskRequest = new TaskRequest(-1);
        AsyncTasks.SaveTask saveTask = new AsyncTasks.SaveTask(activity, certificateListener, redirect);
        // A new task is built on each call because an AsyncTask instance can execute only once.
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel instead of queueing on the
        // serial default, so their completion order is not fixed.
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);

    }

    /**
     * Carries the same boolean payload type as runBooleanTask. Only the id, 5 here and 6 there,
     * separates the two.
     */
    public static void runParamFlagTask(FragmentActivity activity, boolean refresh, boolean slotFlag) {
        TaskParams param = new TaskParams(5, slotFlag);
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

    }

    public static void runThreeTask(FragmentActivity activity, AsyncTasks.CertificateListener certificateListener, boolean redirect) {
        TaskRequest taskRequest = new TaskRequest(3);
        AsyncTasks.SaveTask saveTask = new AsyncTasks.SaveTask(activity, certificateListener, redirect);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Id 3 matches runThreeTask; the path string is the payload.
     */
    public static void runStringTask(FragmentActivity activity, boolean refresh, String path) {
        TaskParams param = new TaskParams(3, path);
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    public static void runNineTask(FragmentActivity activity, AsyncTasks.CertificateListener certificateListener, boolean redirect) {
        TaskRequest taskRequest = new TaskRequest(9);
        AsyncTasks.SaveTask saveTask = new AsyncTasks.SaveTask(activity, certificateListener, redirect);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Builds a FlightConfig only to fill its getMeridiana() part, and sends just that part. The
     * outbound and inbound are set the same way as in PreferenceStorage.saveFlightConfig.
     */
    public static void runFlightTask(FragmentActivity activity, boolean refresh, Airport from, Airport to) {
        FlightConfig flightConfig = new FlightConfig();
        flightConfig.getMeridiana().setOutbound(from);
        flightConfig.getMeridiana().setInbound(to);

        TaskParams param = new TaskParams(9, flightConfig.getMeridiana());
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }


    public static void runTenTask(FragmentActivity activity,
                                  AsyncTasks.CertificateListener certificateListener, boolean redirect) {
        TaskRequest taskRequest = new TaskRequest(10);
        AsyncTasks.SaveTask saveTask = new AsyncTasks.SaveTask(activity, certificateListener, redirect);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Sends only the getMarozzi() part, filled the same way as in PreferenceStorage.saveTrip.
     */
    public static void runTripTask(FragmentActivity activity, boolean refresh, String from, String to, String mail) {
        MarozziModel trip = new MarozziModel();
        trip.getMarozzi().setOutbound(from);
        trip.getMarozzi().setInbound(to);
        trip.getMarozzi().setMail(mail);

        TaskParams param = new TaskParams(10, trip.getMarozzi());
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }


    public static void runSevenTask(FragmentActivity activity, AsyncTasks.CertificateListener certificateListener, boolean redirect) {
        TaskRequest taskRequest = new TaskRequest(7);
        AsyncTasks.SaveTask saveTask = new AsyncTasks.SaveTask(activity, certificateListener, redirect);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * Id 7 pairs with runSevenTask, and the int is passed unchanged as the payload.
     */
    public static void runIntTask(FragmentActivity activity, boolean refresh, int noticeBoardId) {
        TaskParams param = new TaskParams(7, noticeBoardId);
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    public static void runBooleanTask(FragmentActivity activity, boolean refresh, boolean slotFlag) {
        TaskParams param = new TaskParams(6, slotFlag);
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    public static void runTwoTask(FragmentActivity activity, AsyncTasks.CertificateListener certificateListener, boolean redirect) {
        TaskRequest taskRequest = new TaskRequest(2);
        AsyncTasks.SaveTask saveTask = new AsyncTasks.SaveTask(activity, certificateListener, redirect);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskRequest);
    }

    /**
     * SendTask receives the offices list itself as the payload, under id 2, which is shared with
     * runTwoTask.
     */
    public static void runBookmarksTask(FragmentActivity activity, boolean refresh, List<Office> offices) {
        UpBookmarks bookmarks = new UpBookmarks();
        bookmarks.setUpBookmarks(offices);
        TaskParams param = new TaskParams(2, offices);
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    /**
     * Id 1 has no TaskRequest counterpart in this class; the Item is sent as is.
     */
    public static void runHpBookmarkTask(FragmentActivity activity, boolean refresh, BookmarksHpModel.Item hpModel) {
        TaskParams param = new TaskParams(1, hpModel);
        AsyncTasks.SendTask sendTask = new AsyncTasks.SendTask(activity, refresh);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

}
