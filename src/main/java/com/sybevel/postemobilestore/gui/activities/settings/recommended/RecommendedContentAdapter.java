/*
 * Binds recommended-content entries to list rows, each with an icon, a title, a subtitle and a
 * download button. getView reuses recycled rows through a ViewHolder stored in the view's tag. It
 * loads each icon from the base URL plus the item's relative path. The button records a tracking
 * event and opens the item's store link through an OpenUrlTask, using the owning activity.
 */
package com.sybevel.postemobilestore.gui.activities.settings.recommended;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.service.storefront.RecommendedContent;

import java.util.List;

class RecommendedContentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String baseUrl;
    private List<RecommendedContent> items;


    /**
     * Kept so that click handlers can record tracking and start OpenUrlTask with this activity.
     */
    private RecommendedContentActivity activity;

    RecommendedContentAdapter(RecommendedContentActivity activity, String baseUrl, List<RecommendedContent> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.baseUrl = baseUrl;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated and tagged with its holder only when no recycled view is passed
        // in; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommended_content_item_layout, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Equivalent to position < items.size(); out-of-range positions return the row without
        // binding data.
        if (items != null && position + 1 <= items.size()) {
            final RecommendedContent item = (RecommendedContent) getItem(position);

            ImageLoader.getInstance().displayImage(baseUrl + item.getIconUrl(), holder.icon);
            holder.title.setText(item.getTitle());
            holder.subtitle.setText(item.getSubtitle());

            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // item's link.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up by the captured position when the click happens, not
                    // when the row is bound.
                    TrackingHelper.trackButtonClick(activity, "android_recommended_content",  items.get(position).getTitle());
                    OpenUrlTask task = new OpenUrlTask(activity);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{items.get(position).getLinkStore()});
                }
            });
        }

        return convertView;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids carry no identity.
        return 0;
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        TextView downloadButton;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_content_icon);
            title = (TextView) convertView.findViewById(R.id.tv_content_title);
            subtitle = (TextView) convertView.findViewById(R.id.tv_content_subtitle);
            downloadButton = (TextView) convertView.findViewById(R.id.btn_download);
        }
    }

}
