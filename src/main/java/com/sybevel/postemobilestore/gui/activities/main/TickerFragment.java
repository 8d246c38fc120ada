/*
 * Shows a vertical news ticker in a RecyclerView. Default items bundled in the assets appear at
 * once. Then a JSON loader fetches "/newsTicker.json" and, if it returns data, replaces them with
 * only the items meant for Android and this app version. Each list shown is sorted by its order
 * field and gets a new adapter and layout manager. When a list has more than one item, a Timer
 * moves the adapter's position forward every three seconds and scrolls to it slowly. That timer is
 * the state shared between showTickers and onDestroyView, which cancels it.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.adapter.TickerAdapter;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.news.NewsItem;
import com.sybevel.postemobilestore.service.news.NewsTicker;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TickerFragment extends Fragment {

    /**
     * Set in onCreateView. showTickers and the timer ticks both use it, so they must run after the
     * view exists.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced on each showTickers call; timer ticks read whichever adapter is current.
     */
    private TickerAdapter adapter;
    /**
     * Holds the one schedule that showTickers replaces and onDestroyView cancels.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ticker_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_tickers);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The defaults skip the platform and version filter that applies to downloaded items.
        NewsTicker defaultTickers = readDefaultTickers();
        if (defaultTickers!=null)
            showTickers(defaultTickers.getNewsTicker());
        // Runs asynchronously. Its result arrives in onPostExecute and replaces the defaults.
        new NewsTickerLoadTask(getActivity()).execute();
    }

    private class NewsTickerLoadTask extends AsyncJsonLoader {

        NewsTickerLoadTask(FragmentActivity activity) {
            // The response is parsed into NewsTicker, which is why onPostExecute can cast its
            // data.
            super(activity, false, "/newsTicker.json", NewsTicker.class);
        }

        @Override
        public void onPostExecute(Object data) {
            // data may be null; filterAndShow then changes nothing on screen.
            filterAndShow((NewsTicker) data);
        }

        /**
         * showResult runs even when ticker is null. A null ticker leaves whatever is already
         * shown.
         */
        public void filterAndShow(NewsTicker ticker) {
            super.showResult(ticker);
            if (ticker!=null){
                List<NewsItem> goodTickers = null;
                try {
                    // Example: an "android" item with minVersionAndroid 33.0 is kept, and one
                    // needing 34.0 is dropped. An item whose platform is "ios" or null is skipped
                    // whatever its version.
                    float version = Float.parseFloat("33.6");
                    goodTickers = new LinkedList<>();
                    // Keep only the items meant for Android and for this app version
                    for(NewsItem item : ticker.getNewsTicker())
                        if (item.getPlatform()!=null && (item.getPlatform().equals("all") || item.getPlatform().equals("android"))){
                            if (version >= item.getMinVersionAndroid())
                                goodTickers.add(item);
                        }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // An empty filtered list is still shown, which clears the defaults.
                showTickers(goodTickers);
            }
        }
    }

    private void showTickers(List<NewsItem> goodTickers) {
        if (goodTickers != null) {
            try{
                // Sorts ascending by order. Example: orders 3, 1, 2 are shown as 1, 2, 3, since
                // subtracting gives a negative, zero or positive result.
                Collections.sort(goodTickers, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareItems((NewsItem)o1, (NewsItem)o2);
                    }
                    public int compareItems(NewsItem item1, NewsItem item2) {
                        return item1.getOrder() - item2.getOrder();
                    }
                });
                adapter = new TickerAdapter((AppCompatActivity) getActivity(), goodTickers);
                ScrollControlLayoutManager linearLayoutManager = new ScrollControlLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // With a single item, vertical scrolling is switched off and no timer is started.
                if(goodTickers.size() == 1) {
                    linearLayoutManager.setScrollEnabled(false);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                if (goodTickers.size() > 1) {
                    // Advance the ticker to the next item every 3 seconds
                    // A new list replaces the running timer, which onDestroyView also stops.
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    // A TimerTask runs on the Timer's own thread, so the position change is posted
                    // to the UI thread. The tick is skipped when getActivity() is null.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (TickerFragment.this.getActivity() != null) {
                                    TickerFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The position is only ever incremented here and never
                                            // reset.
                                            adapter.position++;
                                            recyclerView.smoothScrollToPosition(adapter.position);
                                        }
                                    });
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // With a delay of 0, the first step happens as soon as the task is scheduled,
                    // then every 3000 ms.
                    timer.schedule(task, 0, 3000);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks once the view they scroll is destroyed.
        if (timer != null) timer.cancel();
    }

    private NewsTicker readDefaultTickers() {
        try {
            InputStream is = getActivity().getAssets().open("defaultNewsTicker.json");
            // available() is taken as the whole asset's size, and a single read fills the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decodes with the platform default charset.
            String strJson = new String(buffer);
            NewsTicker data = new Gson().fromJson(strJson, NewsTicker.class);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            // A null result makes onActivityCreated skip the defaults.
            return null;
        }
    }

    /**
     * Linear layout manager whose vertical scrolling can be switched off and whose smooth scrolls
     * run slower.
     */
    private class ScrollControlLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        ScrollControlLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // When disabled, the RecyclerView ignores vertical drags and flings.
            return scrollEnabled && super.canScrollVertically();
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Delegates to the layout manager so the scroller knows which
                            // direction the target lies in.
                            return ScrollControlLayoutManager.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        // Slower scrolling than the default
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Time per pixel in milliseconds. Example: at 400 dpi this is 0.5 ms,
                            // so scrolling 100 pixels takes about 50 ms.
                            return 200f / displayMetrics.densityDpi;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }
    }

}
