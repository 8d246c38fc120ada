package com.sybevel.postemobilestore.toolkit.activities.coachmark;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One-time coachmarks: an image or a layout laid over the whole screen, removed by a tap. Each
 * key is remembered in the "PM_Coachmark" preferences once shown.
 */
public class CoachmarkLauncher {

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("PM_Coachmark", Context.MODE_PRIVATE);
    }

    public static boolean wasShown(Context c, String key) {
        return prefs(c).getBoolean(key, false);
    }

    private static void markShown(Context c, String key) {
        prefs(c).edit().putBoolean(key, true).apply();
    }

    /** True only the first time it is asked for key (the key is then marked shown). */
    public static boolean shouldShowCoachmark(Context c, String key) {
        if (wasShown(c, key))
            return false;
        markShown(c, key);
        return true;
    }

    public static void showWithImage(Activity activity, int drawableResId, String key) {
        ImageView image = new ImageView(activity);
        image.setImageResource(drawableResId);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        show(activity, image, key);
    }

    public static void showWithLayout(Activity activity, String key, int layoutResId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        show(activity, activity.getLayoutInflater().inflate(layoutResId, content, false), key);
    }

    private static void show(final Activity activity, final View overlay, final String key) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(overlay);
            }
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        markShown(activity, key);
    }
}
