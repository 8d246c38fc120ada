/*
 * Fills a RecyclerView with deals of four kinds. Each deal's type string becomes a view type,
 * which picks a layout and holder, and binding fills the image, title, prices and discount and
 * sets a click that opens the deal URL. Lightning holders are added to a shared list guarded by a
 * lock on that list. A Timer started in the constructor posts a Runnable to a Handler every
 * second, and that Runnable refreshes the countdown label of each holder in the list. The timer
 * keeps ticking until the owner calls stopTimer.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.adapters;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.amazon.DealResultsActivitity;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.deals.Deal;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DealResultsAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored by reference, and every position used by the adapter indexes
     * into it.
     */
    private ArrayList<Deal> deals;
    private DealResultsActivitity activity;
    /**
     * Every lightning holder created so far. createDealViewHolder adds to it and refreshRunnable
     * reads it on each tick, both while holding a lock on this list.
     */
    private ArrayList<LightningDealViewHolder> lightningViewHolders;

    private Timer refreshTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. The Timer
     * thread therefore never touches views and only posts work here.
     */
    private Handler handler = new Handler();
    /**
     * Runs on the handler's thread once per timer tick and moves every registered lightning
     * holder's countdown label forward.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // This is the same lock as the add in createDealViewHolder, so the list does not
            // change while it is being walked.
            synchronized (lightningViewHolders) {
                for (LightningDealViewHolder lightningHolder : lightningViewHolders)
                    lightningHolder.updateCountdown();
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createDealViewHolder only builds BaseDealViewHolder subclasses.
        bindDealViewHolder((BaseDealViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDealViewHolder(parent, viewType);
    }

    public DealResultsAdapter(DealResultsActivitity activity, ArrayList<Deal> deals) {
        super();
        this.deals = deals;
        this.activity = activity;
        // Set before startTimer, so the list exists whenever a tick runs. A tick with the list
        // still empty does nothing.
        this.lightningViewHolders = new ArrayList<>();

        startTimer();
    }

    /**
     * Maps the view types from getItemViewType to layouts. Type 0 and any unknown type share the
     * deal-of-the-day layout, type 1 is a lightning deal, type 2 is a best deal, and type 3 is a
     * header with nothing to bind.
     */
    public BaseDealViewHolder createDealViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseDealViewHolder viewholder;

        switch (viewType) {
            case 0:
                final View pdpHolder = inflater.inflate(R.layout.amz_deal_day_item, parent, false);
                viewholder = new DealOfDayViewHolder(pdpHolder);
                break;
            case 1:
                final View lightningView = inflater.inflate(R.layout.amz_lightning_item, parent, false);
                viewholder = new LightningDealViewHolder(lightningView);
                // Registered for countdown ticks at creation time. The same holder is then reused
                // for every lightning deal it gets bound to.
                synchronized (lightningViewHolders) {
                    lightningViewHolders.add((LightningDealViewHolder) viewholder);
                }
                break;
            case 2:
                final View bestDealView = inflater.inflate(R.layout.amz_best_deal_item, parent, false);
                viewholder = new BestDealViewHolder(bestDealView);
                break;
            case 3:
                final View upcomingView = inflater.inflate(R.layout.amz_upcoming_header, parent, false);
                viewholder = new HeaderViewHolder(upcomingView);
                break;
            default:
                final View dealView = inflater.inflate(R.layout.amz_deal_day_item, parent, false);
                viewholder = new DealOfDayViewHolder(dealView);
                break;
        }

        return viewholder;
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, so "lightning_deal" gives 1. Any type not listed falls back to 0,
        // the same look as a deal of the day.
        Deal deal = deals.get(position);
        if (deal.getDealType().equalsIgnoreCase("DEAL_OF_THE_DAY"))
            return 0;
        else if (deal.getDealType().equalsIgnoreCase("LIGHTNING_DEAL"))
            return 1;
        else if (deal.getDealType().equalsIgnoreCase("BEST_DEAL"))
            return 2;
        else if (deal.getDealType().equalsIgnoreCase("HEADER"))
            return 3;
        else
            return 0;
    }

    /**
     * Recomputes the view type from the position. It matches the type RecyclerView created this
     * holder for, so each cast below holds. Each field's shown and hidden state is set on every
     * bind because holders are reused for other deals.
     */
    public void bindDealViewHolder(BaseDealViewHolder holder, int position) {
        final Deal deal = deals.get(position);
        switch (getItemViewType(position)) {
            case 0:
                final DealOfDayViewHolder pdpHolder = (DealOfDayViewHolder) holder;

                // Picasso shows the placeholder while loading and on error. With no URL, the
                // placeholder is set directly so a reused holder does not keep an earlier deal's
                // image.
                if (deal.getImageUrl() != null && !deal.getImageUrl().isEmpty()) {
                    Picasso.with(pdpHolder.q.getContext())
                            .load(deal.getImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(pdpHolder.q);
                } else {
                    pdpHolder.q.setImageResource(R.drawable.placeholder);
                }

                if (deal.getDealTitle() != null && !deal.getDealTitle().isEmpty()) {
                    pdpHolder.p.setText(deal.getDealTitle());
                    pdpHolder.p.setVisibility(View.VISIBLE);
                } else {
                    pdpHolder.p.setVisibility(View.GONE);
                }

                // A price counts only if it is non-empty and is neither "NA" nor "0.0", and it
                // must then parse as a double. It is formatted as currency for the default locale:
                // for example, "12.5" under Locale.US gives "$12.50".
                String priceText = "";
                if (deal.getDealPrice() != null && !deal.getDealPrice().isEmpty() && !deal.getDealPrice().equalsIgnoreCase("NA") && !deal.getDealPrice().equalsIgnoreCase("0.0")) {
                    priceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getDealPrice()));
                }

                if (!priceText.isEmpty()) {
                    pdpHolder.s.setVisibility(View.VISIBLE);
                    pdpHolder.s.setText(priceText);
                } else
                    pdpHolder.s.setVisibility(View.GONE);

                if (deal.getListPrice() != null && !deal.getListPrice().isEmpty() && !deal.getListPrice().equalsIgnoreCase("NA") && !deal.getListPrice().equalsIgnoreCase("0.0")) {
                    String originalPriceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getListPrice()));
                    // OR adds the strike-through bit and keeps the other paint flags, so binding
                    // the same view again leaves it set once.
                    pdpHolder.t.setPaintFlags(pdpHolder.t.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    pdpHolder.t.setText(originalPriceText);
                    pdpHolder.t.setVisibility(View.VISIBLE);
                } else {
                    pdpHolder.t.setVisibility(View.GONE);
                    pdpHolder.t.setVisibility(View.GONE);
                }


                // The discount text is not parsed. It goes as-is into the amz_percentage_discount
                // format string.
                if (deal.getDiscount() != null && !deal.getDiscount().isEmpty() && !deal.getDiscount().equalsIgnoreCase("NA")) {
                    pdpHolder.u.setText(activity.getString(R.string.amz_percentage_discount, deal.getDiscount()));
                    pdpHolder.u.setVisibility(View.VISIBLE);
                } else {
                    pdpHolder.u.setVisibility(View.GONE);
                }

                // A new listener is set on every bind and captures this deal. The click is tracked
                // with the deal's category before the deal URL is opened with a view intent.
                pdpHolder.r.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackingHelper.trackClick(activity, "android_amazon_deal", deal.getCategory());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getDealUrl())));
                    }
                });
                break;

            case 1: //LIGHTNING DEAL
                final LightningDealViewHolder lightningHolder = (LightningDealViewHolder) holder;

                // Must run on every bind so a reused holder counts toward this deal's times. It
                // also updates the label at once instead of waiting for the next tick.
                lightningHolder.setDates(deal.getDealStartTime(), deal.getDealEndTime());

                if (deal.getImageUrl() != null && !deal.getImageUrl().isEmpty()) {
                    Picasso.with(lightningHolder.s.getContext())
                            .load(deal.getImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(lightningHolder.s);
                } else {
                    lightningHolder.s.setImageResource(R.drawable.placeholder);
                }

                if (deal.getDealTitle() != null && !deal.getDealTitle().isEmpty()) {
                    lightningHolder.q.setText(deal.getDealTitle());
                    lightningHolder.q.setVisibility(View.VISIBLE);
                } else {
                    lightningHolder.q.setVisibility(View.GONE);
                }

                priceText = "";
                if (deal.getDealPrice() != null && !deal.getDealPrice().isEmpty() && !deal.getDealPrice().equalsIgnoreCase("NA") && !deal.getDealPrice().equalsIgnoreCase("0.0")) {
                    priceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getDealPrice()));
                }

                if (!priceText.isEmpty()) {
                    lightningHolder.t.setVisibility(View.VISIBLE);
                    lightningHolder.t.setText(priceText);
                } else
                    lightningHolder.t.setVisibility(View.GONE);

                // The view found by label ends up shown if a list price or a discount is present.
                // This branch can hide it with INVISIBLE, which keeps its space, and the discount
                // branch below can show it again.
                if (deal.getListPrice() != null && !deal.getListPrice().isEmpty() && !deal.getListPrice().equalsIgnoreCase("NA") && !deal.getListPrice().equalsIgnoreCase("0.0")) {
                    lightningHolder.u.setVisibility(View.VISIBLE);
                    lightningHolder.v.setVisibility(View.VISIBLE);
                    String originalPriceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getListPrice()));
                    lightningHolder.u.setPaintFlags(lightningHolder.u.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    lightningHolder.u.setText(originalPriceText);
                } else {
                    lightningHolder.u.setVisibility(View.GONE);
                    lightningHolder.v.setVisibility(View.INVISIBLE);
                }


                // This only ever turns the label on, so a list price shown above keeps it visible
                // even when the discount is "NA".
                if (deal.getDiscount() != null && !deal.getDiscount().isEmpty() && !deal.getDiscount().equalsIgnoreCase("NA")) {
                    lightningHolder.w.setVisibility(View.VISIBLE);
                    lightningHolder.v.setVisibility(View.VISIBLE);
                    lightningHolder.w.setText(activity.getString(R.string.amz_percentage_discount, deal.getDiscount()));
                } else {
                    lightningHolder.w.setVisibility(View.GONE);
                }

                lightningHolder.p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackingHelper.trackClick(activity, "android_amazon_deal", deal.getCategory());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getDealUrl())));
                    }
                });
                break;

            case 2: // BEST DEALS
                // Same price and list-price rules as the other kinds, but a missing price is
                // INVISIBLE rather than GONE, so its space in the row stays taken.
                final BestDealViewHolder bestHolder = (BestDealViewHolder) holder;

                if (deal.getImageUrl() != null && !deal.getImageUrl().isEmpty()) {
                    Picasso.with(bestHolder.r.getContext())
                            .load(deal.getImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(bestHolder.r);
                } else {
                    bestHolder.r.setImageResource(R.drawable.placeholder);
                }

                if (deal.getDealTitle() != null && !deal.getDealTitle().isEmpty()) {
                    bestHolder.q.setText(deal.getDealTitle());
                    bestHolder.q.setVisibility(View.VISIBLE);
                } else {
                    bestHolder.q.setVisibility(View.GONE);
                }

                priceText = "";
                if (deal.getDealPrice() != null && !deal.getDealPrice().isEmpty() && !deal.getDealPrice().equalsIgnoreCase("NA") && !deal.getDealPrice().equalsIgnoreCase("0.0")) {
                    priceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getDealPrice()));
                }

                if (!priceText.isEmpty()) {
                    bestHolder.s.setText(priceText);
                    bestHolder.s.setVisibility(View.VISIBLE);
                } else
                    bestHolder.s.setVisibility(View.INVISIBLE);

                if (deal.getListPrice() != null && !deal.getListPrice().isEmpty() && !deal.getListPrice().equalsIgnoreCase("NA") && !deal.getListPrice().equalsIgnoreCase("0.0")) {
                    String originalPriceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getListPrice()));
                    bestHolder.t.setPaintFlags(bestHolder.t.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    bestHolder.t.setText(originalPriceText);
                    bestHolder.t.setVisibility(View.VISIBLE);
                    bestHolder.v.setVisibility(View.VISIBLE);
                } else {
                    bestHolder.t.setVisibility(View.GONE);
                    bestHolder.v.setVisibility(View.INVISIBLE);
                }


                // This branch runs last, so it alone decides the label. For example, a list price
                // present with discount "NA" leaves the label INVISIBLE, even though the branch
                // above showed it.
                if (deal.getDiscount() != null && !deal.getDiscount().isEmpty() && !deal.getDiscount().equalsIgnoreCase("NA")) {
                    bestHolder.u.setText(activity.getString(R.string.amz_percentage_discount, deal.getDiscount()));
                    bestHolder.u.setVisibility(View.VISIBLE);
                    bestHolder.v.setVisibility(View.VISIBLE);
                } else {
                    bestHolder.u.setVisibility(View.GONE);
                    bestHolder.v.setVisibility(View.INVISIBLE);
                }

                bestHolder.p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackingHelper.trackClick(activity, "android_amazon_deal", deal.getCategory());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getDealUrl())));
                    }
                });
                break;

            // Header rows have no fields to bind.
            case 3:
                break;

            default:
                // Binds the same six views as case 0 for a deal-of-the-day holder.
                final DealOfDayViewHolder defaultHolder = (DealOfDayViewHolder) holder;

                if (deal.getImageUrl() != null && !deal.getImageUrl().isEmpty()) {
                    Picasso.with(defaultHolder.q.getContext())
                            .load(deal.getImageUrl())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(defaultHolder.q);
                } else {
                    defaultHolder.q.setImageResource(R.drawable.placeholder);
                }

                if (deal.getDealTitle() != null && !deal.getDealTitle().isEmpty()) {
                    defaultHolder.p.setText(deal.getDealTitle());
                    defaultHolder.p.setVisibility(View.VISIBLE);
                } else {
                    defaultHolder.p.setVisibility(View.VISIBLE);
                }

                priceText = "";
                if ((deal.getDealPrice() != null && !deal.getDealPrice().isEmpty() && !deal.getDealPrice().equalsIgnoreCase("NA")) || !deal.getDealPrice().equalsIgnoreCase("0.0")) {
                    priceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getDealPrice()));
                }

                if (!priceText.isEmpty()) {
                    defaultHolder.s.setVisibility(View.VISIBLE);
                    defaultHolder.s.setText(priceText);
                } else
                    defaultHolder.s.setVisibility(View.GONE);

                if ((deal.getListPrice() != null && !deal.getListPrice().isEmpty() && !deal.getListPrice().equalsIgnoreCase("NA")) || !deal.getListPrice().equalsIgnoreCase("0.0")) {
                    String originalPriceText = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(Double.parseDouble(deal.getListPrice()));
                    defaultHolder.t.setPaintFlags(defaultHolder.t.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    defaultHolder.t.setText(originalPriceText);
                    defaultHolder.t.setVisibility(View.VISIBLE);
                } else {
                    defaultHolder.t.setVisibility(View.GONE);
                }


                if (deal.getDiscount() != null && !deal.getDiscount().isEmpty() && !deal.getDiscount().equalsIgnoreCase("NA")) {
                    defaultHolder.u.setText(activity.getString(R.string.amz_percentage_discount, deal.getDiscount()));
                    defaultHolder.u.setVisibility(View.VISIBLE);
                } else {
                    defaultHolder.u.setVisibility(View.GONE);
                }

                defaultHolder.r.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackingHelper.trackClick(activity, "android_amazon_deal", deal.getCategory());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getDealUrl())));
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    /**
     * Schedules a fixed-delay task on a background Timer thread, first at once and then every 1000
     * ms. The task only posts refreshRunnable, so updateCountdown runs on the handler's thread.
     */
    private void startTimer() {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(refreshRunnable);
            }
        }, 0, 1000);
    }

    /**
     * Cancels the timer and drops its cancelled tasks. A cancelled Timer accepts no new tasks, and
     * only the constructor calls startTimer, so the countdown stays stopped for this adapter.
     * Until this is called, the timer thread keeps posting every second.
     */
    public void stopTimer() {
        refreshTimer.cancel();
        refreshTimer.purge();
    }

    /**
     * Common type so creation and binding can pass any of the holders through one signature.
     */
    class BaseDealViewHolder extends RecyclerView.ViewHolder {
        BaseDealViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderViewHolder extends BaseDealViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its six views once, when the holder is created. Binding puts the deal price in
     * tv_price, the struck-through list price in tv_discount and the discount in tv_percent.
     */
    private class DealOfDayViewHolder extends BaseDealViewHolder {
        private TextView p;
        private ImageView q;
        private View r;
        private TextView s;
        private TextView t;
        private TextView u;

        DealOfDayViewHolder(View itemView) {
            super(itemView);

            p = itemView.findViewById(R.id.tv_title);
            q = itemView.findViewById(R.id.iv_item);
            r = itemView.findViewById(R.id.rl_image);
            s = itemView.findViewById(R.id.tv_price);
            t = itemView.findViewById(R.id.tv_discount);
            u = itemView.findViewById(R.id.tv_percent);
        }
    }

    private class BestDealViewHolder extends BaseDealViewHolder {
        private TextView q;
        private ImageView r;
        private View p;
        private TextView s;
        private TextView t;
        private TextView u;
        private TextView v;

        BestDealViewHolder(View itemView) {
            super(itemView);

            q = itemView.findViewById(R.id.tv_title);
            r = itemView.findViewById(R.id.iv_item);
            p = itemView.findViewById(R.id.rl_image);
            s = itemView.findViewById(R.id.tv_price);
            t = itemView.findViewById(R.id.tv_discount);
            u = itemView.findViewById(R.id.tv_percent);
            v = itemView.findViewById(R.id.label);
        }
    }

    /**
     * Besides its views, keeps the raw start and end strings, so each tick can rebuild the text of
     * the view found by tv_date_deal. It is an inner class, so it reads the adapter's activity for
     * string resources.
     */
    private class LightningDealViewHolder extends BaseDealViewHolder {
        private TextView q;
        private ImageView s;
        private TextView r;
        private View p;
        private TextView t;
        private TextView u;
        private TextView w;
        private TextView v;

        private String startDate;
        private String endDate;

        LightningDealViewHolder(View itemView) {
            super(itemView);

            q = itemView.findViewById(R.id.tv_title);
            s = itemView.findViewById(R.id.iv_item);
            r = itemView.findViewById(R.id.tv_date_deal);
            p = itemView.findViewById(R.id.rl_image);
            t = itemView.findViewById(R.id.tv_price);
            u = itemView.findViewById(R.id.tv_discount);
            w = itemView.findViewById(R.id.tv_percent);
            v = itemView.findViewById(R.id.label);
        }

        void setDates(String start, String end) {
            startDate = start;
            endDate = end;
            updateCountdown();
        }

        /**
         * Reparses both strings in the yyyy-MM-dd HH:mm:ss pattern on every call. It returns
         * without touching the label if either string is missing or DateUtils2 returns null for
         * it.
         */
        void updateCountdown() {

            if (startDate == null || startDate.isEmpty() || endDate == null || endDate.isEmpty())
                return;

            Date now = new Date();
            Date startTime = DateUtils2.parseDate(startDate, "yyyy-MM-dd HH:mm:ss");
            Date endTime = DateUtils2.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");

            if (startTime == null || endTime == null)
                return;

            // Three states. Before the start, it shows the start hour and day. Between start and
            // end, it shows the time left. Once the end time is reached, it shows the expired
            // text. A time equal to the end counts as expired, and a time equal to the start
            // counts as not started.
            if (now.before(endTime)) {
                if (now.after(startTime)) {
                    long durationMs = endTime.getTime() - now.getTime();
                    r.setText(activity.getString(R.string.amz_deal_end_time, formatDuration(durationMs)));
                } else {
                    String hour = DateUtils2.convertDateFormat(startDate, "yyyy-MM-dd HH:mm:ss", "h:mm");
                    // The day and short month come out as "dd-MMM". The dash is then swapped for a
                    // space and the text lowercased before it fills the start-time string.
                    String date = DateUtils2.convertDateFormat(startDate, "yyyy-MM-dd HH:mm:ss", "dd-MMM").replace("-", " ").toLowerCase();
                    r.setText(activity.getString(R.string.amz_deal_start_time, hour, date));
                }
            } else {
                r.setText(R.string.amz_expired_offer);
            }
        }

        /**
         * Splits the milliseconds into days, hours, minutes and seconds using integer division and
         * remainder. The constant 86400000 fits in an int. For example, 90061000 ms is 1 day, 1 h,
         * 1 min and 1 s.
         */
        private String formatDuration(long durationMs) {
            long days = durationMs / (1000 * 60 * 60 * 24);
            long hours = (durationMs % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = ((durationMs % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (((durationMs % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

            // The day part is added only when days is non-zero. Minutes and seconds are padded to
            // two digits but hours are not, so 90061000 gives "1 giorni ,1:01:01" and 3725000
            // gives "1:02:05".
            if (days != 0)
                return days + " giorni ," + hours + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
            else
                return hours + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }
    }
}
