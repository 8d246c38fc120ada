/*
 * Renders bookmark rows and filters them by a search query. getView reuses row views through a
 * ViewHolder kept in each view's tag. It marks rows whose position is in the inherited
 * selectedPositions as activated and gives them the selected icon. It also highlights the
 * inherited currentQuery inside the owner name and the IBAN. filterItems supplies the matching
 * subset for the inherited filtering, matching the query case-insensitively against either text.
 */
package com.sybevel.postemobilestore.gui.activities.bookmarks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.toolkit.adapter.FilterableAdapter;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter  extends FilterableAdapter<BookmarkItem> {
    private LayoutInflater inflater;

    public BookmarkAdapter(Context context, List<BookmarkItem> items) {
        super(context, R.layout.list_item, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflates the layout id held by the superclass (list_item, passed in the constructor)
            // without a parent. The three child views are then cached in a holder stored as the
            // tag, so recycled rows skip findViewById.
            convertView = inflater.inflate(resourceId, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is reset on every call because a recycled view may still carry the
        // previous row's activated or checked state.
        convertView.setBackgroundResource(R.drawable.selector_list_multimode);

        // Equivalent to position < items.size(). For an out-of-range position the row is returned
        // without binding any data.
        if (items != null && (position + 1) <= items.size()) {

            if (selectedPositions.contains(position)) {
                // From API 11 the activated state drives the selector. Older versions set
                // state_checked directly on the background drawable, and the negated attribute in
                // the other branch clears it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    convertView.setActivated(true);
                else
                    convertView.getBackground().setState(new int[]{android.R.attr.state_checked});

                if (holder.icon != null)
                    holder.icon.setImageResource(R.drawable.servizi_selezionato);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    convertView.setActivated(false);
                else
                    convertView.getBackground().setState(new int[]{-android.R.attr.state_checked});

                if (holder.icon != null)
                    holder.icon.setImageResource(R.drawable.servizi_informativi);
            }

            BookmarkItem item = items.get(position);

            if (holder.nameView != null) {
                // highlightMatches may return null; the text is then cleared so a recycled row
                // shows no stale name.
                CharSequence highlightedLabel = TextUtils2.highlightMatches(currentQuery, item.getOwnerName());
                if (highlightedLabel != null)
                    holder.nameView.setText(highlightedLabel);
                else holder.nameView.setText("");
            }

            if (holder.valueView != null) {
                CharSequence highlightedValue = TextUtils2.highlightMatches(currentQuery, item.getIban());
                if (highlightedValue != null)
                    holder.valueView.setText(highlightedValue);
                else holder.valueView.setText("");
            }
        }

        return convertView;
    }

    @Override
    protected List<BookmarkItem> filterItems(ArrayList<BookmarkItem> items, String query) {
        List<BookmarkItem> filtered = new ArrayList<>();
        for (BookmarkItem item : items) {
            boolean labelMatch = TextUtils2.containsIgnoreCase(item.getOwnerName(), query);
            boolean valueMatch = TextUtils2.containsIgnoreCase(item.getIban(), query);

            if (labelMatch || valueMatch) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * findViewById returns null when the layout lacks an id, which is why getView checks each
     * holder view before use.
     */
    private class ViewHolder {
        TextView nameView;
        TextView valueView;
        public ImageView icon;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }
}
