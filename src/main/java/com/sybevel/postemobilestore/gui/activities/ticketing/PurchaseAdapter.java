/*
 * Supplies list rows for past purchases, one per TicketEntry, showing route, run code, departure
 * date and departure time. Each row reads only the first element of the entry's ticket details,
 * cast to Ticket. Row views are inflated once and then reused through a ViewHolder kept in the
 * view's tag.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.TicketListResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.TicketListResponse.TicketEntry;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.ArrayList;

public class PurchaseAdapter extends ArrayAdapter<TicketListResponse.TicketEntry> {
    
    /*Variable*/
    private Context context;
    private ArrayList<TicketEntry> orders;
    private LayoutInflater inflater;
    
    public PurchaseAdapter(Context ctx, ArrayList<TicketEntry> orders){
        
        // Resource id 0 is passed because getView inflates its own layout and never relies on the
        // ArrayAdapter default.
        super(ctx, 0, orders);
        
        this.context = ctx;
        this.orders = orders;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        
        // Reads the size of the list held here, so changes the caller makes to that list show
        // after notifyDataSetChanged.
        return orders.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        // This new holder is filled only when a view is inflated; a recycled view supplies its own
        // holder from the tag.
        ViewHolder holder = new ViewHolder();
        
        if(view == null){
            // Inflated with no parent, so the root's XML layout parameters are not applied.
            view = inflater.inflate(R.layout.mypurchases_child, null, false);
            
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.tripView = (TextView) view.findViewById(R.id.tv_trip);
            holder.tripCodeView = (TextView) view.findViewById(R.id.tv_trip_code);
            
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // An entry with no ticket details leaves the row's text views untouched.
        if(!orders.get(position).getTicketDetails().isEmpty()) {
            String depCity = TextUtils2.capitalize(((Ticket) orders.get(position).getTicketDetails().get(0)).getDepartureCity());
            String arrCity = TextUtils2.capitalize(((Ticket) orders.get(position).getTicketDetails().get(0)).getArrivalCity());
            // The same departure value is formatted twice, once as day, month and year and once as
            // hour and minute.
            String date = DateUtils2.convertUtcMinute(((Ticket) orders.get(position).getTicketDetails().get(0)).getDepartureDateTime(),
                    "dd MMM yyyy");
            String time = DateUtils2.convertUtcMinute(((Ticket) orders.get(position).getTicketDetails().get(0)).getDepartureDateTime(),
                    "HH:mm");

            holder.tripView.setText(context.getString(R.string.tv_departure_time, depCity, arrCity));
            holder.tripCodeView.setText(context.getString(R.string.corsa, ((Ticket) orders.get(position).getTicketDetails().get(0)).getRun()));
            holder.dateView.setText(date);
            holder.timeView.setText(time);
        }

        return view;
    }
    
    private class ViewHolder {
        TextView dateView;
        TextView timeView;
        TextView tripView;
        TextView tripCodeView;
    }
}
