/*
 * Feeds a RecyclerView ticker from a list of news items and repeats the list without end.
 * onCreateViewHolder inflates the ticker layout once per holder. onBindViewHolder maps each
 * adapter position onto the list and fills the text, colours, icon, title and click action from
 * that item. Because holders are recycled, the icon, title and click listener are each either set
 * or cleared on every bind. The activity is kept to resolve the server base URL and to run
 * tracking and deep links when a card is clicked.
 */
package com.sybevel.postemobilestore.gui.adapter;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.adapter.item.ItemViewHolder;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.news.NewsItem;

import java.util.List;

/**
 * Adapter for an endless ticker: it reports Integer.MAX_VALUE rows (none when the list is empty) and maps every adapter position
 * back onto the news list.
 */
public class TickerAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Public and overwritten on every bind, so it follows the most recently bound row rather than
     * any particular visible row.
     */
    public int position;
    private List<NewsItem> items;
    private AppCompatActivity activity;

    public TickerAdapter(AppCompatActivity activity, List<NewsItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticker, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Stores one less than the raw adapter position, before the modulo, so it can be far
        // larger than the list size.
        this.position = position - 1;
        // The modulo wraps positions around the list, so with 3 items position 7 shows item 1. An
        // empty list reports no rows (see getItemCount), so it is never bound.
        final NewsItem item = items.get(position % items.size());
        // A null entry skips all binding, so the recycled holder keeps whatever content it showed
        // before.
        if (item != null) {
            holder.description.setText(item.getText());

            // Colours are stored without the leading hash, so "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException if the value is malformed.
            if (item.getTextColor() != null && !item.getTextColor().isEmpty())
                holder.description.setTextColor(Color.parseColor("#" + item.getTextColor()));

            if (item.getBgColor() != null && !item.getBgColor().isEmpty())
                holder.card.setCardBackgroundColor(Color.parseColor("#" + item.getBgColor()));

            if (item.getImg() != null && !item.getImg().isEmpty()) {
                // Any image string containing "http" is used as a full URL. Anything else is
                // treated as a path and appended to the server base URL plus the static-resources
                // prefix.
                if (item.getImg().contains("http"))
                    ImageLoader.getInstance().displayImage(item.getImg(), holder.icon);
                else
                    ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(activity).getHttpUrl() + "/applicationStoreResources/staticresources" + item.getImg(), holder.icon);
            } else {
                // Cancelling first stops a pending load for an earlier item from filling this
                // recycled icon after it has been cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageDrawable(null);
            }

            // A missing or empty title is hidden with GONE, so the row collapses instead of
            // keeping an empty line.
            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                holder.title.setText(item.getTitle());
                if (item.getTitleColor() != null && !item.getTitleColor().isEmpty())
                    holder.title.setTextColor(Color.parseColor("#" + item.getTitleColor()));
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // The card is clickable only when a link exists and both its type and its value are
            // non-empty.
            if (item.getLink() != null && !item.getLink().getType().isEmpty() && !item.getLink().getValue().isEmpty()) {
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type and value are read when the click happens, from the item captured
                        // at bind time. The tracking label joins them as type_value.
                        String action = item.getLink().getType();
                        String value = item.getLink().getValue();
                        TrackingHelper.trackClick(activity, "android_ticker", action + "_" + value);
                        DeepLink.execute(activity, action, value);
                    }
                });
            } else {
                // Clearing the listener keeps a recycled card from opening the previous item's
                // link.
                holder.card.setOnClickListener(null);
            }

            // Runs after the image handling above, so a "default" platform (in any letter case)
            // ends with the built-in ticker drawable in the icon.
            if (item.getPlatform() != null && item.getPlatform().equalsIgnoreCase("default")) {
                holder.icon.setImageResource(R.drawable.ic_ticker);
            }
        }
    }

    // endless ticker: items are cycled by position; an empty list shows no rows
    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
