package com.sybevel.postemobilestore.toolkit.activities.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

/**
 * Makes it possible the launch of a <code>ToolkitBaseActivity</code>.
 */
public class TutorialHelper {

    /**
     * Marks a tutorial as shown via an unique identifier.
     *
     * @param c   Activity
     * @param key Tutorial unique key
     */
    static void markTutorialShown(Activity c, String key) {
        // Uses the same preferences file as isTutorialShown, so renaming only one makes tutorials
        // show again. apply writes asynchronously.
        SharedPreferences prefs = c.getSharedPreferences("PM_Tutorial", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * Loads a boolean value relative to the fact tutorial has been shown.
     *
     * @param c   Activity
     * @param key Tutorial unique key
     * @return Shown or not yet
     */
    public static boolean isTutorialShown(Activity c, String key) {
        SharedPreferences prefs = c.getSharedPreferences("PM_Tutorial", Context.MODE_PRIVATE);
        // A key that was never marked reads as not shown.
        return prefs.getBoolean(key, false);
    }

    /**
     * Starts a default tutorial activity.
     *
     * @param activity      Activity
     * @param activityToRun Custom activity to run
     * @param tutorialKey   Tutorial unique identifier, used also to mark preference as shown
     * @param btnToModify   Close button text
     * @param textColor     Buttons text color
     * @param imageIds      image resource IDs
     */
    public static void startTutorial(Activity activity, Class<?> activityToRun, String tutorialKey, String btnToModify, int textColor, int... imageIds) {
        // These extra keys must match those read in ToolkitBaseActivity.onCreate.
        // FORCE_SHOW_TUTORIAL_KEY is not set, so the tutorial only shows while its key is
        // unmarked.
        Intent intent = new Intent(activity, activityToRun);
        intent.putExtra("TUTORIAL_KEY", tutorialKey);
        intent.putExtra("TUTORIAL_BUTTON_TEXT_KEY", btnToModify);
        intent.putExtra("BUTTON_TEXT_COLOR_KEY", textColor);
        intent.putExtra("IMAGE_ARRAY_KEY", imageIds);
        activity.startActivity(intent);
    }

    /**
     * Starts a default tutorial activity for result.
     *
     * @param fragment      Fragment
     * @param context       Context
     * @param activityToRun Custom activity to run
     * @param tutorialKey   Tutorial unique identifier, used also to mark preference as shown
     * @param btnToModify   Close button text
     * @param textColor     Buttons text color
     * @param imageIds      image resource IDs
     */
    public static void startTutorialForResult(Fragment fragment, Context context, Class<?> activityToRun, String tutorialKey, String btnToModify, int textColor, int... imageIds) {
        Intent intent = new Intent(context, activityToRun);
        intent.putExtra("TUTORIAL_KEY", tutorialKey);
        intent.putExtra("TUTORIAL_BUTTON_TEXT_KEY", btnToModify);
        intent.putExtra("BUTTON_TEXT_COLOR_KEY", textColor);
        intent.putExtra("IMAGE_ARRAY_KEY", imageIds);
        // The request code comes from getTutorialRequestCode, so the caller can match the result
        // in onActivityResult, and the code fits the 16 bits support fragments accept.
        fragment.startActivityForResult(intent, ToolkitBaseActivity.getTutorialRequestCode());
    }
}
