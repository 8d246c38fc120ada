/*
 * Sends analytics events that carry fixed action strings. trackEvent builds a new Google Analytics
 * tracker from the analytics XML configuration and uses action "creation"; the other methods pass
 * the category, their own action and the data label to the app object reached through
 * BaseActivity.
 */
package com.sybevel.postemobilestore.core.actions;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class TrackingHelper {

    public static void trackEvent(Context context, String category, String data){
        try{
            GoogleAnalytics.getInstance(context)
                    .newTracker(R.xml.analytics)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction("creation")
                            .setLabel(data)
                            .build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackOpen(Activity activity, String category, String data){
        // An activity that is not a BaseActivity makes the cast throw ClassCastException, which,
        // like any send failure, is only printed; the click, button click and purchase methods
        // behave the same way.
        try{
            ((BaseActivity)activity).getApp().trackEvent(category,"open", data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackClick(Activity activity, String category, String data){
        try {
            ((BaseActivity) activity).getApp().trackEvent(category,"click", data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackButtonClick(Activity activity, String category, String data){
        try {
            ((BaseActivity) activity).getApp().trackEvent(category,"button_click", data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackPurchase(Activity activity, String category, String data){
        try{
            ((BaseActivity)activity).getApp().trackEvent(category,"acquisto", data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
