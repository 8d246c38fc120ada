/*
 * Serves one page per name in the list, each built as a new ItemImageFragment from that name, with
 * the page count following the list size. As a FragmentStatePagerAdapter, it may destroy fragments
 * that go out of view and rebuild them through getItem.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sybevel.postemobilestore.gui.activities.amazon.fragments.ItemImageFragment;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> categoryNames;

    public CategoryPagerAdapter(FragmentManager fm,ArrayList<String> categoryNames) {
        super(fm);
        this.categoryNames=categoryNames;
    }
    @Override
    public Fragment getItem(int position) {
        return ItemImageFragment.newInstance(categoryNames.get(position));
    }
    @Override
    public int getCount() {
        return categoryNames.size();
    }
}
