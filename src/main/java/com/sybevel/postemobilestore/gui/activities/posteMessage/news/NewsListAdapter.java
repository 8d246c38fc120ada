/*
 * List adapter for NewsFragment. Each row shows a thumbnail, the title and the short text, with
 * matches of the current search query highlighted and each text coloured from the item's hex
 * colour, plus the end date reformatted when the item asks for it. Rows reuse their views through
 * a holder kept in the view tag. Search uses filterItems, which keeps items whose title or short
 * text contains the query, ignoring case.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageUtils;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsItem;
import com.sybevel.postemobilestore.toolkit.adapter.FilterableAdapter;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;

class NewsListAdapter extends FilterableAdapter<NewsItem> {

    /**
     * Passed to getNewsUrl, which reads the configured server endpoint from it.
     */
    private BaseActivity activity;
	private LayoutInflater inflater;
    
	NewsListAdapter(BaseActivity activity, List<NewsItem> services) {
		super(activity, R.layout.notice_board_news_item, services);
		this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
	}

	@Override
    @SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row brings back its
		// holder from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(this.resourceId, null);
			holder = new NewsViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (NewsViewHolder) convertView.getTag();
		
	    // The background is set again on every bind, whether the row is new or recycled.
	    convertView.setBackgroundResource(R.drawable.selector_list_multimode);
	    
		// A position past the end returns the row without binding: with 3 items, position 3 gives
		// 3 + 1 > 3.
		if (this.items == null || position + 1 > this.items.size())
			return convertView;
		NewsItem item = this.items.get(position);
		
		if (holder.imageView != null) {
            String url = PosteMessageUtils.getNewsUrl(activity, item.getThumbnail());
            ImageLoader.getInstance().displayImage(url, holder.imageView);
		}

		if (holder.serviceView != null) {
			// HTML is turned into plain text before highlighting, so markup in the title never
			// takes part in the query match.
			CharSequence text = TextUtils2.highlightMatches(this.currentQuery, Html.fromHtml(item.getTitle()).toString());
            if (text != null) {
			    holder.serviceView.setText(text);
			    String titleColor = item.getTitleColor();
			    PosteMessageUtils.setTextColorFromHex(holder.serviceView, titleColor);
            } else holder.serviceView.setText("");
		}
		
		if (holder.subjectView != null) {
			CharSequence text = TextUtils2.highlightMatches(this.currentQuery,
                    Html.fromHtml(item.getShortText()).toString());
            if (text != null) {
			    holder.subjectView.setText(text);
			    String textColor = item.getTextColor();
			    PosteMessageUtils.setTextColorFromHex(holder.subjectView, textColor);
            } else holder.subjectView.setText("");
		}

		if (holder.dateView != null) {
			boolean showValidity = item.isShowEndDate();
			String validUntil = item.getEndDate();
			// The date is cleared when it is not to be shown or is missing, so a recycled row does
			// not keep an older date.
			if (!showValidity || validUntil == null)
				holder.dateView.setText("");
			else {
				
				// A value with a time part is cut to its first ten characters, then converted from
				// yyyy-MM-dd to dd/MM/yyyy.
				if (validUntil.length() > 10)
					validUntil = validUntil.substring(0,10);
				validUntil = DateUtils2.convertUtcDate(validUntil, "yyyy-MM-dd",
                        "dd/MM/yyyy");
				holder.dateView.setText(validUntil);
			}
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		try {
			// The news id is used as the row id; if reading it throws NumberFormatException, 0 is
			// returned instead.
			return this.items.get(position).getNewsId();
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return 0;
		}
	}
	
	@Override
    protected List<NewsItem> filterItems(
            ArrayList<NewsItem> items, String query) {
        List<NewsItem> filtered = new ArrayList<NewsItem>();
        // An item matches when either its title or its short text contains the query.
        for (NewsItem item : items)
            if (TextUtils2.containsIgnoreCase(item.getTitle(), query)
                    || TextUtils2.containsIgnoreCase(item.getShortText(), query))
                filtered.add(item);
        return filtered;
    }
	
	/**
	 * Holds the row's views, each looked up once; any of them is null when the layout lacks its
	 * id, and getView checks for that before binding.
	 */
	private class NewsViewHolder {
		public ImageView imageView;
		public TextView serviceView;
		public TextView subjectView;
		TextView dateView;
		
		NewsViewHolder(View item) {
			this.imageView = (ImageView) item.findViewById(R.id.imageView);
			this.serviceView = (TextView) item.findViewById(R.id.service);
			this.subjectView = (TextView) item.findViewById(R.id.subject);
			this.dateView = (TextView) item.findViewById(R.id.date);
			}
	}

}
