/*
 * Shows each attachment of a message as a list row with an icon, a display name and a size text.
 * getView inflates a row only when no recycled view is supplied, and caches that row's child views
 * in a ViewHolder stored in the view's tag. Later calls reuse the holder instead of looking the
 * children up again. The icon is chosen by PosteMessageUtils from the display name.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageUtils;
import com.sybevel.postemobilestore.service.remote.bacheca.response.MessageDetailResponse;
import com.sybevel.postemobilestore.toolkit.adapter.SelectionAdapter;

import java.util.List;

class AttachmentAdapter extends SelectionAdapter<MessageDetailResponse.MessageDetail.MessageAttachment> {
    private LayoutInflater inflater;

    AttachmentAdapter(Context context, int resource, List<MessageDetailResponse.MessageDetail.MessageAttachment> values) {
        super(context, resource, values);
        // Stores the context and layout id in the fields that getView reads (resourceId) for
        // inflation.
        this.context = context;
        this.resourceId = resource;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(resourceId, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // position + 1 <= size is the same as position < size; an out-of-range position or a null
        // list returns the row unfilled.
        if ((items != null) && (position + 1 <= items.size())) {
            MessageDetailResponse.MessageDetail.MessageAttachment item = items.get(position);
            String nameText = item.getDisplayName();

            // A holder field is null when the row layout lacks that id. Null texts are written as
            // empty strings so a recycled row never keeps the previous attachment's values.
            if (holder.nameView != null) {
                if (nameText != null)
                    holder.nameView.setText(nameText);
                else
                    holder.nameView.setText("");
            }

            if (holder.sizeView != null) {
                String sizeText = item.getSizeText();

                if (sizeText != null)
                    holder.sizeView.setText(sizeText);
                else
                    holder.sizeView.setText("");
            }

            if (holder.icon != null) {
                // The display name is passed even when null; the icon resource is whatever
                // PosteMessageUtils returns for that name.
                int iconRes = PosteMessageUtils.getAttachmentIconRes(nameText);
                holder.icon.setImageResource(iconRes);
            }
        }

        return view;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        public ImageView icon;
        TextView nameView;
        TextView sizeView;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.attachmentImage);

            // 2. Prendo il riferimento alla textView nel layout
            nameView = (TextView) view.findViewById(R.id.attachment);

            sizeView = (TextView) view.findViewById(R.id.attachmentSize);
        }
    }
}
