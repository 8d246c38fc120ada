/*
 * Lists fares as TariffRow views and keeps every created row for the adapter's lifetime, so each
 * row's ticket count and discount-card fields survive scrolling. refreshCounts later brings the
 * row counters in line with the tickets held by the hosting BuyTicketWizardActivity.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.BuyTicketWizardActivity;
import com.sybevel.postemobilestore.gui.activities.ticketing.tariff.TariffRow;
import com.sybevel.postemobilestore.gui.activities.ticketing.tariff.TariffRow.TariffRowListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Fare;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class TariffAdapter extends ArrayAdapter<Fare> {

    private final FragmentActivity activity;
    private LinkedList<Fare> tariffs;
    private TariffRowListener listener;
    private LayoutInflater inflater;
    /**
     * Maps each position to its inflated row; refreshCounts walks it in insertion order.
     */
    private LinkedHashMap<Integer, View> rowCache;

    public TariffAdapter(FragmentActivity activity, LinkedList<Fare> tariffs, TariffRowListener listener) {
        super(activity, R.layout.marozzi_row_tariff, tariffs);

        this.activity = activity;
        this.tariffs = tariffs;
        this.listener = listener;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowCache = new LinkedHashMap<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. A position is inflated and bound once, and later calls return
        // the same cached View, so a row is never rebound to another fare.
        if (!rowCache.containsKey(position)) {
            View row = inflater.inflate(R.layout.marozzi_row_tariff, parent, false);
            TariffRow tariffRow = new TariffRow(row, activity, inflater, listener);
            tariffRow.bindTariff(tariffs.get(position));

            row.setTag(tariffRow);
            rowCache.put(position, row);
        }

        return rowCache.get(position);
    }

    public void refreshCounts() {
        // Only rows already built by getView are refreshed. Fares that need a discount card are
        // skipped, because their count follows their own card fields. Other rows are recounted by
        // matching ticket tariff codes case-insensitively: tickets coded ORD, ord and RID give a
        // count of 2 on an ORD row. The activity must be a BuyTicketWizardActivity.
        for (View row : rowCache.values()) {
            Fare tariff = ((TariffRow) row.getTag()).getTariff();
            if (!tariff.getRequiresDiscountCard()) {
                int count = 0;
                for (Ticket ticket : ((BuyTicketWizardActivity) activity).getTickets()) {
                    if (ticket.getTariff().equalsIgnoreCase(tariff.getCode())) {
                        count++;
                    }
                }

                ((TariffRow) row.getTag()).setTicketCount(count);
            }
        }
    }
}
