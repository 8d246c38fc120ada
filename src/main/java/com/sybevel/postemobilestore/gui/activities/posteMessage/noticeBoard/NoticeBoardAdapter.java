/*
 * Binds notice board search results to rows that show a service icon, the service name, a received
 * date and the subject. Matches of the current query in the subject are highlighted, and the
 * subject is bold while the message is unread. Positions held in the inherited selectedPositions
 * are drawn as activated and get a fixed "selected" icon in place of the service icon. Filtering
 * keeps items whose subject contains the query, ignoring case. Item ids come from the numeric
 * message id.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageUtils;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse;
import com.sybevel.postemobilestore.toolkit.adapter.FilterableAdapter;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;

public class NoticeBoardAdapter extends FilterableAdapter<SearchResponse.SearchPage.SearchItem> {
    private LayoutInflater inflater;

    public NoticeBoardAdapter(Context context, List<SearchResponse.SearchPage.SearchItem> values) {
        // The row layout is fixed here, so callers pass only the context and the items.
        super(context, R.layout.notice_board_item, values);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("NewApi")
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

        // Reapplied on every bind so the selector drawable is present before its activated or
        // checked state is set below.
        view.setBackgroundResource(R.drawable.selector_list_multimode);

        if ((items != null) && (position + 1 <= items.size())) {
            SearchResponse.SearchPage.SearchItem item = items.get(position);
            String serviceName = item.getServiceName();

            // From API 11 the activated state drives the selector. Older versions set the
            // background drawable's state directly, and the negated state_checked attribute means
            // "not checked".
            if (selectedPositions.contains(position)) {
                if (Build.VERSION.SDK_INT >= 11)
                    view.setActivated(true);
                else
                    view.getBackground().setState(new int[]{android.R.attr.state_checked});

                // A selected row always shows the selection icon. Its service icon is restored
                // only when the row is bound as unselected.
                if (holder.icon != null) holder.icon.setImageResource(R.drawable.servizi_selezionato);
            } else {
                if (Build.VERSION.SDK_INT >= 11)
                    view.setActivated(false);
                else
                    view.getBackground().setState(new int[]{-android.R.attr.state_checked});

                if (holder.icon != null) {
                    int iconRes = PosteMessageUtils.getServiceIconRes(serviceName);
                    holder.icon.setImageResource(iconRes);
                }
            }

            if (holder.serviceView != null) {
                if (serviceName != null)
                    holder.serviceView.setText(serviceName);
                else
                    holder.serviceView.setText("");
            }

            if (holder.dateView != null) {
                String date = item.getReceivedDateLocaleString();

                if (date != null) {
                    // The pattern dd-MM-yyyy HH:mm is exactly 16 characters long, so anything
                    // longer is cut to that length before parsing. Seconds or other trailing text
                    // would otherwise not match the input pattern.
                    if (date.length() > 16)
                        date = date.substring(0, 16);

                    // 3. Formatta la data
                    String formattedDate = DateUtils2.convertUtcDate(date, "dd-MM-yyyy HH:mm", "dd/MM/yyyy HH:mm");

                    // Shows the value DateUtils2 produced from the dash-separated input pattern
                    // and the slash-separated output pattern.
                    holder.dateView.setText(formattedDate);
                } else
                    holder.dateView.setText("");
            }

            // 4. Assegna il value alla textView
            if (holder.subjectView != null) {
                // currentQuery is the inherited filter text, so subjects are highlighted only for
                // the active query.
                CharSequence subject = TextUtils2.highlightMatches(currentQuery, item.getSubject());

                if (subject != null) {
                    holder.subjectView.setText(subject);

                    // Both typeface branches are set explicitly because a recycled row may still
                    // carry the other style.
                    if (!item.getReaded())
                        holder.subjectView.setTypeface(null, Typeface.BOLD);
                    else
                        holder.subjectView.setTypeface(null, Typeface.NORMAL);
                } else
                    holder.subjectView.setText("");
            }
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when the message id is not a number. A null id also ends up as 0,
        // because Long.parseLong(null) throws NumberFormatException. Several such items then share
        // id 0.
        long id = 0;

        try {
            id = Long.parseLong(items.get(position).getIdMessage());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return id;
    }

    @Override
    protected List<SearchResponse.SearchPage.SearchItem> filterItems(ArrayList<SearchResponse.SearchPage.SearchItem> items, String query) {
        ArrayList<SearchResponse.SearchPage.SearchItem> results;

        results = new ArrayList<>();

        //entro nella lista
        for (SearchResponse.SearchPage.SearchItem o : items) {
            if (TextUtils2.containsIgnoreCase(o.getSubject(), query))
                results.add(o);
        }

        return results;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public ImageView icon;
        TextView serviceView;
        TextView subjectView;
        TextView dateView;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.imageView);

            // 2. Prendo il riferimento alla textView nel layout
            serviceView = (TextView) view.findViewById(R.id.service);

            subjectView = (TextView) view.findViewById(R.id.subject);

            dateView = (TextView) view.findViewById(R.id.date);
        }
    }
}
