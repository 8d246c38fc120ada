/*
 * Callback interface passed the current and previous scroll values on each scroll change.
 */
package com.sybevel.postemobilestore.toolkit.listener;

public interface ScrollCallback {

    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
