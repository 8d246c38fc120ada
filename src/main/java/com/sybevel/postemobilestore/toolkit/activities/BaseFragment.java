package com.sybevel.postemobilestore.toolkit.activities;

import android.support.v4.app.Fragment;

/**
 * Base project inner fragment
 */
public class BaseFragment extends Fragment {
    /**
     * Does nothing by default; subclasses may override it.
     * @param pos Page index
     */
    public void onPageChanged(int pos) {

    }
}
