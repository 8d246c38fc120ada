/*
 * Binds each purchased service to a row of lv_cart_row that shows its date, name and formatted
 * amount. Rows are recycled: the first inflation stores a holder with the three TextViews in the
 * view's tag, and later calls reuse that holder. The list passed in is handed to ArrayAdapter and
 * also kept in purchases, which getView and getCount read.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PurchasedService;

import java.util.ArrayList;

public class PurchaseAdapter extends ArrayAdapter<PurchasedService> {

    Context context;
    LayoutInflater inflater;
    /**
     * The same list object given to the superclass constructor; getView and getCount read this
     * reference.
     */
    ArrayList<PurchasedService> purchases;

    public PurchaseAdapter(Context context, ArrayList<PurchasedService> purchases) {
        super(context, 0, purchases);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.purchases = purchases;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached. Otherwise the holder from the tag saves the three findViewById lookups.
        if (convertView == null) {
            holder = new PurchaseViewHolder();
            // Inflated without a parent view.
            convertView = inflater.inflate(R.layout.lv_cart_row, null, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.itemView = (TextView) convertView.findViewById(R.id.tv_item);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder) convertView.getTag();
        }

        holder.dateView.setText(
                purchases.get(position).getDate()
        );


        holder.itemView.setText(purchases.get(position).getName());



        holder.priceView.setText(
                purchases.get(position).getFormattedAmount()
        );

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the kept list rather than the superclass's copy of the reference, so the two must
        // stay the same object.
        return purchases.size();
    }

    private class PurchaseViewHolder {
        TextView dateView;
        TextView itemView;
        TextView priceView;

    }
}
