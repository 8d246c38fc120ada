/*
 * Plays one phase of the home animation. The constructor loads the cached frames into a
 * LevelListDrawable with one level per frame index. play sets that drawable into the image view
 * and hands it to AnimationHelper, which slides the view by four offsets and cycles through the
 * frames over the given duration.
 */
package com.sybevel.postemobilestore.animation;

import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.util.AnimationHelper;

class FrameAnimator {

    private ImageView imageView;
    private int frameCount;
    private int duration;
    private float[] offsets;
    private LevelListDrawable frames;

    FrameAnimator(BaseActivity activity, ImageView imageView, int frameVersion, String framePrefix, int frameCount, int duration, float[] offsets) {
        this.imageView = imageView;
        this.frameCount = frameCount;
        this.duration = duration;
        this.offsets = offsets;

        this.frames = FrameLoader.loadFrames(activity, frameVersion, framePrefix, frameCount);
    }

    void play(AnimationHelper.AnimationEndListener listener) {
        try {
            // Needs frames, a positive duration and exactly four offsets. Otherwise, or on any
            // exception, the view is hidden and the listener is never called, so any phase chained
            // from it does not start.
            if (frames != null && duration > 0 && offsets != null && offsets.length == 4) {
                imageView.setImageDrawable(frames);
                imageView.setVisibility(View.VISIBLE);
                AnimationHelper.slideAndCycleImage(frameCount, duration, listener, imageView, offsets[0], offsets[1], offsets[2], offsets[3]);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        imageView.setVisibility(View.GONE);
    }

    boolean isReady() {
        return frames != null;
    }
}
