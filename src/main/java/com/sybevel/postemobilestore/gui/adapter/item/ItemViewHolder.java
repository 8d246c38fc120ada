/*
 * Holds the icon, title, description and card views that RecyclerView rows share, looking each up
 * once by id when the holder is created. Binding code then sets them directly through the public
 * fields. Any id absent from the row layout leaves its field null.
 */
package com.sybevel.postemobilestore.gui.adapter.item;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

/*
 * Viewholder per tutti tipi di item
 * */

public class ItemViewHolder extends RecyclerView.ViewHolder {

    View itemView;
    public TextView description, title;
    public ImageView icon;
    public CardView card;
    public ItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        description = (TextView) itemView.findViewById(R.id.tv_description);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        card = (CardView) itemView.findViewById(R.id.cv_ticker);
    }
}
