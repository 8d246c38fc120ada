/*
 * Computes, from the screen size and a slide direction, the four float offsets that each animation
 * phase passes to AnimationHelper. The constructor derives a pixel margin, a usable height and a
 * width once. The three getters then pick fixed patterns of those values for N, S, E or W. Any
 * other direction, or a null one, returns null, which makes FrameAnimator hide its view.
 */
package com.sybevel.postemobilestore.animation;

import android.annotation.TargetApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevel.postemobilestore.gui.activities.BaseActivity;

@TargetApi(17)
class SlideOffsets {

    private String direction;
    private int width;
    private int height;
    private int margin;

    SlideOffsets(BaseActivity activity, String direction, int margin){
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);

        // 8 is added before scaling, e.g. a margin of 100 becomes 108.
        margin = margin + 8;

        // Devices with hardware back and home keys have no navigation bar
        if(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // Scaled by density and rounded: at density 2.0, 108 gives (int)216.5 = 216. A
            // 1920-pixel-tall screen then yields a height of (int)(1920 - 604.8) = 1315.
            this.margin = (int)((margin * metrics.density) + 0.5f);
            this.height = (int)(metrics.heightPixels - (this.margin * 2.8));
        } else {
            // Without hardware keys the real metrics are used and more is subtracted: 216 * 3.5 =
            // 756, so 1920 gives a height of 1164.
            this.margin = (int)((margin * realMetrics.density) + 0.5f);
            this.height = (int)(realMetrics.heightPixels - (this.margin * 3.5));
        }

        // Width always comes from the real metrics, e.g. 1080 - 216 = 864.
        this.width = realMetrics.widthPixels - this.margin;
        this.direction = direction;
    }

    float[] getStartOffsets() {
        // Matching is exact and case-sensitive, so "n" returns null.
        if (direction != null) {
            if ("N".equals(direction)) {
                return new float[]{0, 0, height, height};
            } else if ("S".equals(direction)) {
                return new float[]{0, 0, -margin, -margin};
            } else if ("E".equals(direction)) {
                return new float[]{-width, -width, 0, 0};
            } else if ("W".equals(direction)) {
                return new float[]{0, 0, 0, 0};
            }
        }

        return null;
    }

    float[] getAnimationOffsets() {
        if (direction != null) {
            if ("N".equals(direction)) {
                return new float[]{0, 0, height, 0};
            } else if ("S".equals(direction)) {
                return new float[]{0, 0, -margin, 0};
            } else if ("E".equals(direction)) {
                // With width 864, E gives {-864, 0, 0, 0} here, while its start offsets are {-864,
                // -864, 0, 0}.
                return new float[]{-width, 0, 0, 0};
            } else if ("W".equals(direction)) {
                return new float[]{0, -width, 0, 0};
            }
        }

        return null;
    }

    float[] getEndOffsets() {
        if (direction != null) {
            if ("N".equals(direction)) {
                return new float[]{0, 0, 0, 0};
            } else if ("S".equals(direction)) {
                return new float[]{0, 0, 0, 0};
            } else if ("E".equals(direction)) {
                return new float[]{0, 0, 0, 0};
            } else if ("W".equals(direction)) {
                // W is the only direction with nonzero end offsets; N, S and E all end at zeros.
                return new float[]{-width, -width, 0, 0};
            }
        }

        return null;
    }
}
