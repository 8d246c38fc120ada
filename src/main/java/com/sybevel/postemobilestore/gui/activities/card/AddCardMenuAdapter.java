/*
 * Shows a list of SimpleTextItem entries as tappable cards and reports the chosen item's data back
 * to AddCardMenuActivity. Each row takes its label from the item text. Its image comes from a URL
 * when the item is a SubtitledItem, loaded through the shared ImageLoader, and otherwise from a
 * drawable resource id stored as the item's data. Tapping a card passes that same data to
 * activity.accept.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.adapter.item.SimpleTextItem;
import com.sybevel.postemobilestore.gui.adapter.item.SubtitledItem;

import java.io.Serializable;
import java.util.List;

public class AddCardMenuAdapter extends RecyclerView.Adapter<AddCardMenuAdapter.CardMenuViewHolder> {

    /**
     * Holds the three views of one inflated row, looked up once so that binding does not search
     * the layout again.
     */
    public static class CardMenuViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public ImageView imageView;
        public TextView nameText;

        public CardMenuViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * The list is not copied: the adapter reads the caller's list directly, so changes to it
     * appear only after the caller notifies the adapter.
     */
    private List<SimpleTextItem> items;
    private AddCardMenuActivity activity;

    public AddCardMenuAdapter(AddCardMenuActivity addCardMenuActivity, List<SimpleTextItem> items) {
        this.items = items;
        this.activity = addCardMenuActivity;
    }

    @Override
    public CardMenuViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so that the layout params from the XML apply.
        View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_card_menu_list_item, parent, false);

        CardMenuViewHolder viewHolder = new CardMenuViewHolder(cardView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardMenuViewHolder holder, int position) {
        final SimpleTextItem item = items.get(position);

        holder.nameText.setText(item.getText());

        if (item instanceof SubtitledItem) {
            final SubtitledItem subItem = (SubtitledItem) item;
            ImageLoader.getInstance().displayImage(subItem.getDetail(), holder.imageView);
        } else {
            // Plain items must carry an Integer drawable id as their data; any other type makes
            // this cast throw a ClassCastException.
            holder.imageView.setImageResource((Integer) item.getData());
        }

        // A new listener is set on each bind, so a recycled row reports the item it currently
        // shows and not the one it showed before.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data must also be Serializable; for plain items it is the same Integer
                // resource id used for the image above.
                activity.accept((Serializable) item.getData());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
