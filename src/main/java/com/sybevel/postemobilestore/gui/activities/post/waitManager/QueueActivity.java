/*
 * Shows the live waiting-queue status of one post office, which arrives in the launching Intent,
 * together with its distance from the device. Startup takes filter codes from remote config, or
 * else loads them from a bundled JSON resource through FilterCodeTask; either path ends in
 * fetchQueueStatus, which sorts the codes and starts QueueStatusTask. The response either shows an
 * error, jumps straight to SlotActivity when a service id was passed in, or fills the list with
 * filtered, sorted services whose rows open SlotActivity. The options menu opens office details or
 * asks to bookmark the office, and the bookmark is saved either at once or later in onResult.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.adapter.QueueAdapter;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.service.filters.Filters;
import com.sybevel.postemobilestore.service.ticketing.GetQueueStatusTask;
import com.sybevel.postemobilestore.service.ticketing.request.GetStatusRequest;
import com.sybevel.postemobilestore.service.response.WaitingTimeResponse;
import com.sybevel.postemobilestore.service.response.WaitingTimeResponse.WaitingTimeResult.WaitingService;
import com.sybevel.postemobilestore.service.sync.ListRemoteAction;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.tasks.AsyncTasks;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class query the remote server to ask for the queue status of the selected postal office.
 */
public class QueueActivity extends BaseActivity
        implements AsyncTasks.CertificateListener, ConfirmDialogFragment.ConfirmListener {

    /**
     * The selected postal office.
     */
    private Office queue;
    /**
     * Precise time of the service, decided by the user.
     */
    private String timeSlot;
    /**
     * Hidden at startup and after a successful response; shows the response description only when
     * the status request fails.
     */
    private TextView errorView;
    private ListView listView;
    /**
     * Set in onCreate from remote config or later by FilterCodeTask, then read by handleResponse;
     * while it is null a successful response fills no list.
     */
    private List<FilterCode> filterCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postal_officies_queue);

        try {
            // Any failure in this block is only logged, so queue and timeSlot stay null if their
            // extras are absent.
            queue = (Office) getIntent().getSerializableExtra("UPQueue");
            timeSlot = getIntent().getStringExtra("TIME_SLOT_KEY");
            setTitle(queue.getName());
            ((TextView) findViewById(R.id.postal_officie)).setText(queue.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays 0 when the coordinates cannot be parsed or queue is null, because both exceptions
        // are caught below.
        long distance = 0;
        try {
            // The provider-less Location only carries the office coordinates for distanceTo.
            Location currentLocation = new Location("");
            currentLocation.setLatitude(Double.parseDouble((queue.getLatitude())));
            currentLocation.setLongitude(Double.parseDouble((queue.getLongitude())));
            // distanceTo gives metres as a float, and the cast truncates it, so 1234.9 becomes
            // 1234.
            distance = (int) ActivityHelper.getLastLocationOrDefault(this, false).distanceTo(currentLocation);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.meters)).setText(WaitManagerUtils.formatDistance(this, distance));

        errorView = (TextView) findViewById(R.id.textViewError);
        errorView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
        //first get filters from the remote config file
        filterCodes = RemoteConfigReader.getNgaServices(getApp().getRemoteConfig());
        // Remote config takes precedence; the bundled JSON is loaded only when it yields no codes.
        if (filterCodes == null || filterCodes.isEmpty()) {
            //otherwise load them from the static JSON file
            new FilterCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            fetchQueueStatus(filterCodes);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both items are forced visible on this screen.
        menu.findItem(R.id.prefered).setVisible(true);
        menu.findItem(R.id.infoUp).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.infoUp:
                WaitManagerUtils.openUpDetail(QueueActivity.this, queue);
                break;

            case R.id.prefered:
                WaitManagerUtils.showBookmarksConfirmation(this);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onConfirmed(final Serializable key, final boolean mustAdd) {
        // A confirmation with mustAdd false changes nothing.
        if (mustAdd) {
            final List<Office> loadedUPQueueList = ListRemoteAction.getList(this, this, true);
            // When no list comes back, nothing is saved here. onResult does the same save
            // with a list parsed from a response.
            if (loadedUPQueueList != null) {
                saveQueue(loadedUPQueueList);
            }
        }
        return false;
    }

    @Override
    public void onResult(final JsonObject json) {
        final List<Office> loadedUPQueueList = ListRemoteAction.parseList(json);
        saveQueue(loadedUPQueueList);
    }

    /**
     * A null list is treated as empty, so the first bookmark creates a one-item list. The
     * duplicate check relies on Office equality through contains.
     */
    private void saveQueue(List<Office> loadedUPQueueList) {
        if (loadedUPQueueList == null)
            loadedUPQueueList = new ArrayList<>();
        if (loadedUPQueueList.contains(queue)) {
            Toast.makeText(QueueActivity.this, R.string.persDuplicate, Toast.LENGTH_LONG).show();
        } else {
            loadedUPQueueList.add(queue);
            ListRemoteAction.updateList(this, true, loadedUPQueueList);
            Toast.makeText(QueueActivity.this, R.string.persAdded, Toast.LENGTH_LONG).show();
        }
    }

    ///////////////////  P r i v a t e ////////////////

    private void fetchQueueStatus(final List<FilterCode> filterCodeList) {
        //order filters
        Collections.sort(filterCodeList);
        // The request carries only the office's fractional code. Both callers pass the filterCodes
        // field itself, so the in-place sort above also reorders the field that handleResponse
        // later uses.
        new QueueStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetStatusRequest(queue.getFractionalCode()));
    }

    /**
     * This class create the async task to query remote server and receive the queue status.
     */
    private class QueueStatusTask extends GetQueueStatusTask {

        QueueStatusTask() {
            super(QueueActivity.this);
        }

        @Override
        public void onPostExecute(Object result) {
            // Background results are routed through handleResponse, so they get the same handling
            // as a direct call.
            handleResponse((WaitingTimeResponse) result);
        }

        @Override
        public void handleResponse(final WaitingTimeResponse response) {
            // The message is replaced before super.handleResponse runs, so both that call and the
            // error view below get the office-closed text.
            if ("DSD-0013".equals(response.getErrorCode())) {//show this error as the office-closed message
                response.setResponseDescription(getString(R.string.postalOfficeClose));
            }
            super.handleResponse(response);
            // On failure the error text is shown and any existing list is left as it was.
            if (!response.isSuccess()) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(response.getResponseDescription());
            } else {
                errorView.setVisibility(View.GONE);

                final ArrayList<WaitingService> services = response.getResult().getWaitingServices();

                // 0 is the default and means no preselected service, so the list is shown; any
                // other id skips the list entirely.
                final int serviceId = getIntent().getIntExtra("SERVICE_ID_KEY", 0);
                //forward the request for the selected service to the correct activity showing time slots
                if (serviceId != 0) {
                    final Intent slotIntent = new Intent(QueueActivity.this, SlotActivity.class);
                    slotIntent.putExtra("UPQueue", queue);
                    // Only the first service whose number matches is attached. If none matches,
                    // SlotActivity starts without a ServiceQueue extra.
                    for (WaitingService service : services) {
                        if (service.getServiceNumber() == serviceId) {
                            slotIntent.putExtra("ServiceQueue", service);
                            break;
                        }
                    }
                    // A blank slot is not forwarded; for example, "  " trims to length 0.
                    if (timeSlot != null && timeSlot.trim().length() > 0) {
                        slotIntent.putExtra("TIME_SLOT_KEY", timeSlot);
                    }
                    startActivity(slotIntent);
                    // finish removes this screen from the back stack after forwarding, so Back
                    // does not return to it.
                    finish();
                    return;
                }
                // With no filter codes, a successful response leaves the list empty.
                if (filterCodes != null) {
                    //apply the filter codes to each service
                    for (WaitingService service : services) {
                        // Every service gets the same filter list before sorting.
                        service.setSlots(filterCodes);
                    }

                    // The list order follows WaitingService's own comparison.
                    Collections.sort(services);

                    final QueueAdapter adapter =
                            new QueueAdapter(QueueActivity.this, R.layout.postal_officies_queue_list_item,
                                    services, queue, filterCodes);
                    ((ListView) findViewById(R.id.listView)).setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The item is read from the adapter, so the position maps onto the
                            // sorted order.
                            WaitingService service = (WaitingService) parent.getAdapter().getItem(position);
                            final Intent intent = new Intent(QueueActivity.this, SlotActivity.class);
                            intent.putExtra("UPQueue", queue);
                            intent.putExtra("ServiceQueue", service);
                            if (timeSlot != null && timeSlot.trim().length() > 0) {
                                intent.putExtra("TIME_SLOT_KEY", timeSlot);
                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    private class FilterCodeTask extends AsyncJsonLoader {

        FilterCodeTask() {
            // Loads the named JSON resource and deserialises it as Filters.
            super(QueueActivity.this, true, "/FilterCodeStaticService_X0317.json", Filters.class);
        }

        @Override
        public void showResult(final Serializable json) {
            // Both delivery routes, showResult and onPostExecute, go through showFilters, so
            // either one triggers the same fetch.
            showFilters((Filters) json);
        }

        @Override
        public void onPostExecute(Object result) {
            showFilters((Filters) result);
        }

        public void showFilters(final Filters result) {
            // The base handling runs before the filters are used.
            super.showResult(result);
            if (result != null) {
                filterCodes = result.getFilters();
                // A null or empty filter set starts no status request, so only the address and
                // distance are shown.
                if (filterCodes != null && !filterCodes.isEmpty()) {
                    fetchQueueStatus(filterCodes);
                }
            }
        }
    }

    public static int getRequestCode() {
        // Casting to short keeps the low 16 bits of the hash (-32768..32767), and abs then gives
        // 0..32768; for example, a hash of 0x0001FFFF gives short -1 and then 1.
        return Math.abs((short) QueueActivity.class.hashCode());
    }
}
