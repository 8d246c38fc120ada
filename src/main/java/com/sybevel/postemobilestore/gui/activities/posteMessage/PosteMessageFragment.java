/*
 * Shows two list pages, news first and the notice board second, in a pager whose touch swiping is
 * blocked and whose tab strip is hidden, so only code can change the page, reaching the pager
 * through getViewPager. onCreateView builds both child fragments once and passes any tab number
 * from this fragment's arguments on to the notice board page. The pager adapter reads the same
 * fragments list, so the list order fixes the page indexes. On each page change, onPageSelected
 * collapses the search view of the page just left and, if the notice board has no items yet, asks
 * it to load.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.utilities.NotSwipeableViewPager;
import com.sybevel.postemobilestore.gui.activities.posteMessage.news.NewsFragment;
import com.sybevel.postemobilestore.gui.activities.posteMessage.noticeBoard.NoticeBoardFragment;
import com.sybevel.postemobilestore.service.remote.bacheca.response.SearchResponse;
import com.sybevel.postemobilestore.toolkit.adapter.FilterableAdapter;
import com.sybevel.postemobilestore.toolkit.fragment.SelectableListFragment;

import java.util.ArrayList;
import java.util.List;

public class PosteMessageFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Argument key read from this fragment's arguments and copied into the notice board page's
     * arguments; when the key is absent, 0 is used.
     */
    public static String TAB_NUMBER_KEY = "PMF_tab_number";

    private NotSwipeableViewPager      viewPager;
    /**
     * Index 0 holds the news page and index 1 the notice board page; onPageSelected and
     * getPageTitle depend on this order.
     */
    private List<SelectableListFragment> fragments = new ArrayList<SelectableListFragment>();

    private String newsTitle;
    private String noticeBoardTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.notice_board_news, container, false);

        newsTitle = getString(R.string.noticeBoardNews);
        noticeBoardTitle = getString(R.string.noticeBoard);

        NoticeBoardFragment fragment = new NoticeBoardFragment();
        Bundle args = getArguments();
        // The tab number is forwarded only when this fragment received arguments; otherwise the
        // notice board page gets none.
        if (args != null) {
            int tabNumber = getArguments().getInt(TAB_NUMBER_KEY, 0);
            Bundle newsBundleDefault = new Bundle(1);
            newsBundleDefault.putInt(TAB_NUMBER_KEY, tabNumber);
            fragment.setArguments(newsBundleDefault);
        }

        // The list is a field that outlives the view, so on a later onCreateView the first pair is
        // kept and the NoticeBoardFragment just built is not used.
        if (fragments.isEmpty()) {
            fragments.add(new NewsFragment());
            fragments.add(fragment);
        }

        viewPager = (NotSwipeableViewPager) rootView.findViewById(R.id.viewPager);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Swiping between pages is disabled
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch as handled, so the pager never receives it and
                // cannot scroll.
                return true;
            }
        });

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The strip is linked to the pager, so it still takes its titles from getPageTitle, but it
        // is not shown.
        tabLayout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the host to rebuild its options menu, so menu items added by the child pages are
        // refreshed once this view is gone.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPageSelected(int position) {
        // With exactly two pages the page left is the other one: selecting 1 gives 0 and selecting
        // 0 gives 1.
        int oldPageIndex = position == 0 ? 1 : 0;

        SelectableListFragment<?> listFrag =
                this.fragments.get(oldPageIndex);
        MenuItem old_item = listFrag.getSearchMenuItem();

        if (old_item != null) {
            MenuItemCompat.collapseActionView(old_item);
        }

        if (position == 1) {
            NoticeBoardFragment _fragment = (NoticeBoardFragment) this.fragments
                    .get(position);
            FilterableAdapter<SearchResponse.SearchPage.SearchItem> _adapter = _fragment.getAdapter();
            // Loads only when there is no adapter or it holds no items, so switching back and
            // forth does not fetch again.
            if (_adapter == null || _adapter.isEmpty()) {
                _fragment.loadData();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private class TabsPagerAdapter extends FragmentPagerAdapter {

        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title = "";

            if (position == 0) {
                title = newsTitle;
            }
            else if (position == 1) {
                title = noticeBoardTitle;
            }

            return title;
        }
    }

}
