/*
 * Callback that receives a single string result.
 */
package com.sybevel.postemobilestore.gui.listeners;

public interface StringCallback {
    void onResult(String result);
}
