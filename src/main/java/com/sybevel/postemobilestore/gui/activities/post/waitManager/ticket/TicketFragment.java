/*
 * Shows one ticket: its office and service details, ticket number, today's date and slot, a QR
 * code of the ticket data, and a badge for the service letter. onCreateView inflates the layout
 * and wires the cancel button to a confirmation dialog. onActivityCreated then reads the
 * TicketInfo argument and fills the views, using the rootView that onCreateView set. Badge data
 * comes from remote config or, failing that, from FilterCodesTask, and both paths end in
 * showOffices. Confirming the cancellation runs CancelCurrentTicketTask, which on success asks the
 * host to remove the ticket, so the host activity must be a TicketActivity.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.ticket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.TicketActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.extra.WaitManagerUtils;
import com.sybevel.postemobilestore.service.ticketing.CancelTicketTask;
import com.sybevel.postemobilestore.service.ticketing.GetTouchPointTask;
import com.sybevel.postemobilestore.service.ticketing.request.CancelTicketRequest;
import com.sybevel.postemobilestore.service.response.ServiceStatusResponse;
import com.sybevel.postemobilestore.service.response.TicketInfo;
import com.sybevel.postemobilestore.service.response.TimedOutResponse;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.service.filters.Filters;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TicketFragment extends Fragment implements ConfirmDialogFragment.ConfirmListener {

    /**
     * Set in onActivityCreated and later read by the confirm callback and the background tasks,
     * which assume it has been filled.
     */
    private TicketInfo ticket;

    private View rootView;
    private TextView letterText;
    private ImageView letterImage;
    /**
     * Written both by LoadDigitalImageTask, which sets a decoded bitmap, and by showOffices, which
     * may load a remote image into it. Whichever finishes last decides what is shown.
     */
    private ImageView ticketNumberImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.ticket, container, false);

        letterText = (TextView) rootView.findViewById(R.id.textViewLetter);
        letterImage = (ImageView) rootView.findViewById(R.id.imageViewLetter);
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fragment implements ConfirmListener, and the user's answer is handled in
                // onConfirmed.
                new ConfirmDialogFragment().showWithResIds(getChildFragmentManager(), null, R.string.info, R.string.cancelTicketConf);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TicketActivity activity = (TicketActivity) getActivity();

        // The key "TICKETV2" must match the one used by whoever builds this fragment's arguments;
        // if the argument is missing, the lines below throw.
        ticket = (TicketInfo) getArguments().getSerializable("TICKETV2");

        ((TextView) rootView.findViewById(R.id.denominazione)).setText(ticket.getUpQueue().getName());
        ((TextView) rootView.findViewById(R.id.address)).setText(ticket.getUpQueue().getFullAddress());
        ((TextView) rootView.findViewById(R.id.name)).setText(ticket.getService().getServiceName());

        TextView description = (TextView) rootView.findViewById(R.id.description);
        String descriptionValue = ticket.getService().getDescription();
        if(descriptionValue != null && !descriptionValue.trim().isEmpty()) {
            description.setText(descriptionValue);
        } else {
            description.setVisibility(View.GONE);
        }

        ticketNumberImage = (ImageView) rootView.findViewById(R.id.imageViewTicketNumber);
        TextView ticketNumber = (TextView) rootView.findViewById(R.id.textViewTicketNumber);
        String tNumber = ticket.getDetails().getNumber();
        // The image path is taken only when the ticket asks for the new icon and
        // isDigitalAvailable holds. In that case the number also loses a leading letter prefix
        // through stripMobilePrefix, and the icon is fetched in the background.
        if(ticket.isUseNewIcon() && WaitManagerUtils.isDigitalAvailable(activity)) {
            ticketNumberImage.setVisibility(View.VISIBLE);
            tNumber = WaitManagerUtils.stripMobilePrefix(tNumber);
            new LoadDigitalImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ticketNumberImage.setVisibility(View.GONE);
        }
        ticketNumber.setText(tNumber);

        // The date, slot and request-time labels share one try block, so a failure such as a
        // missing queue slot or date leaves the labels after it unset.
        try {
            String dt = DateFormat.getDateFormat(activity).format(new Date());
            ((TextView) rootView.findViewById(R.id.today)).setText(dt);
            String str = getString(R.string.postalOfficiesHourMinute, WaitManagerUtils.formatTime(ticket.getQueueSlot().getStartTime()));
            ((TextView) rootView.findViewById(R.id.slot)).setText(str);
            str = getString(R.string.postalOfficiesRequestHourMinute, DateFormat.getDateFormat(activity).format(ticket.getDate()), DateFormat.getTimeFormat(activity).format(ticket.getDate()));
            ((TextView) rootView.findViewById(R.id.when)).setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Converts 192 dp to pixels for the current screen density; the result is used as both
            // the width and the height of the QR matrix.
            Float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    192, getResources().getDisplayMetrics());

            MultiFormatWriter qrWriter = new MultiFormatWriter();

            BitMatrix byteMatrix = qrWriter.encode(ticket.getDetails().getData(), BarcodeFormat.QR_CODE, size.intValue(), size.intValue());

            // black modules on a transparent background
            int[] pixels = new int[byteMatrix.getWidth() * byteMatrix.getHeight()];
            for(int y = 0; y < byteMatrix.getHeight(); y++) {
                for(int x = 0; x < byteMatrix.getWidth(); x++) {
                    // Pixels are stored row by row, so pixel (x, y) lands at y * width + x. For
                    // example, with width 400 the module at (3, 2) goes to index 803.
                    pixels[y*byteMatrix.getWidth()+x] = byteMatrix.get(x,y)?0xFF000000:0x0;
                }
            }
            Bitmap bm = Bitmap.createBitmap(byteMatrix.getWidth(),byteMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels,0, byteMatrix.getWidth(),0,0, byteMatrix.getWidth(),byteMatrix.getHeight());
            ((ImageView) rootView.findViewById(R.id.qr)).setImageBitmap(bm);

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Remote config is tried first; only when it yields no entries is the bundled JSON loaded
        // asynchronously.
        List<FilterCode> l = RemoteConfigReader.getNgaServices(activity.getApp().getRemoteConfig());
        if(l != null && !l.isEmpty()) {
            showOffices(l);
        } else {
            new FilterCodesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onConfirmed(Serializable data, boolean confirmed) {
        if(confirmed) {
            try {
                new CancelCurrentTicketTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CancelTicketRequest(ticket.getDetails().getTicketId()));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true for both answers.
        return true;
    }

    private class FilterCodesTask extends AsyncJsonLoader {

        FilterCodesTask() {
            // Loads the given JSON path into a Filters object.
            super(getActivity(), true, "/FilterCodeStaticService_X0317.json", Filters.class);
        }

        @Override
        public void showResult(Serializable result) {
            onFilterCodesResult((Filters) result);
        }

        public void onFilterCodesResult(Filters result) {
            // Calls the base showResult first so its own handling still runs, then draws badges
            // only for a non-empty list.
            super.showResult(result);
            if(result != null) {
                List<FilterCode> l = result.getFilters();
                if(l != null && !l.isEmpty()) {
                    showOffices(l);
                }
            }
        }
    }

    private void showOffices(List<FilterCode> l) {
        // Sorts the caller's list in place by FilterCode's natural order before searching it.
        Collections.sort(l);
        TicketActivity activity = (TicketActivity) getActivity();
        WaitManagerUtils.showOfficeByCodeAndName(activity, letterText, letterImage, ticket.getService().getServiceLetter(), l);
        if(ticket.isUseNewIcon() && WaitManagerUtils.isDigitalAvailable(activity)) {
            // Looks up the entry whose code and name are both "imgDigital". Passing a null
            // TextView means only the image can change, and without a matching entry that has an
            // image path, the image keeps what it already shows.
            WaitManagerUtils.showOfficeByCodeAndName(activity, null, ticketNumberImage, "imgDigital", l);
        } else {
            ticketNumberImage.setVisibility(View.GONE);
        }
    }

    private class CancelCurrentTicketTask extends CancelTicketTask {

        CancelCurrentTicketTask() {
            super(getActivity());
        }

        @Override
        public void handleResponse(TimedOutResponse result) {
            super.handleResponse(result);
            // The ticket is removed from the activity only after the response reports success; a
            // failed call leaves it in place.
            if(result.isSuccess()) {
                ((TicketActivity) getActivity()).removeTicket(ticket);
            }
        }
    }

    private class LoadDigitalImageTask extends GetTouchPointTask {

        LoadDigitalImageTask() {
            super(getActivity());
        }

        @Override
        public void handleResponse(ServiceStatusResponse result) {
            super.handleResponse(result);
            try {
                if(!result.isSuccess() || ticket == null) return;
                List<ServiceStatusResponse.ServiceStatusResult.ServiceInfo> services = result.getResult().getServiceStatuses();
                if(services == null || services.isEmpty()) return;
                String digitalIcon = null;
                // A service matches when its id equals the ticket's service number as text and its
                // letter equals the ticket's service letter, both ignoring case; the first match's
                // icon is used.
                String serviceID = ticket.getService().getServiceNumber() + "";
                String serviceLetter = ticket.getService().getServiceLetter();
                for(ServiceStatusResponse.ServiceStatusResult.ServiceInfo service : services) {
                    if(serviceID.equalsIgnoreCase(service.getServiceId()) && serviceLetter.equalsIgnoreCase(service.getServiceLetter())) {
                        digitalIcon = service.getIcon();
                        break;
                    }
                }
                if(digitalIcon != null) {
                    // The icon is Base64 image data. An empty decode is skipped, and an exception
                    // from a bad payload is caught below.
                    byte[] imageBytes = Base64.decode(digitalIcon, Base64.DEFAULT);
                    if(imageBytes.length == 0) return;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    ticketNumberImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
