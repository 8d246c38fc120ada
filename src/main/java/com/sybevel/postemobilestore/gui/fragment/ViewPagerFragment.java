/*
 * Fragment that keeps a page Bundle in a plain field, separate from its own arguments, and returns
 * the same object.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ViewPagerFragment extends Fragment {
    private Bundle pageArgs;

    public void setPageArgs(Bundle b) {
        this.pageArgs = b;
    }

    public Bundle getPageArgs() {
        return pageArgs;
    }
}
