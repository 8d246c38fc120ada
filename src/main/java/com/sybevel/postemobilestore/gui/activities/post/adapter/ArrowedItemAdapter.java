/*
 * Binds a list of Office items to rows of the item_slave_ver_arrowed layout, with each office's
 * name as the title and its address plus fractional code as the subtitle. Rows are recycled
 * through a ViewHolder kept in the view tag, so a row's child views are looked up only once, when
 * the row is first inflated.
 */
package com.sybevel.postemobilestore.gui.activities.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.adapter.SelectionAdapter;
import com.sybevel.postemobilestore.toolkit.model.Office;

import java.util.List;

public class ArrowedItemAdapter extends SelectionAdapter<Office>
{
    private LayoutInflater inflater;

    public ArrowedItemAdapter(Context context, List<Office> items)
    {
        super(context, R.layout.item_slave_ver_arrowed, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with no parent; the new row gets its holder attached as a tag before
            // binding happens below.
            convertView = inflater.inflate(resourceId, null);

            holder.titleText = (TextView) convertView.findViewById(R.id.textChild1);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.textChild2);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        Office office = items.get(position);
        holder.titleText.setText(office.getName());
        // Address and code sit on two lines: an address "Via Roma 1" with code 123 gives "Via Roma
        // 1\nFrazionario 123".
        holder.subtitleText.setText(office.getAddress() + "\nFrazionario " + office.getFractionalCode());

        return convertView;
    }

    @Override
    public int getCount()
    {
        // The row count comes straight from the items list, so every position passed to getView
        // indexes into that same list.
        return items.size();
    }

    class ViewHolder
    {
        public TextView subtitleText;
        public TextView titleText;
    }
}
