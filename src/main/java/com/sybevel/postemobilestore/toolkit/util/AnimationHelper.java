package com.sybevel.postemobilestore.toolkit.util;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationHelper {
    /**
     * Fade in or out an imageView
     */
    public static void fadeImage(final boolean fadeIn, ImageView v, int duration, final AnimationEndListener target) {
        Animation anim = null;
        if(fadeIn)
            anim = new AlphaAnimation(0.0f, 1.0f);
        else
            anim = new AlphaAnimation(1.0f, 0.0f);

        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // target is called without a null check, so it must not be null.
                target.onAnimationFinished(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(anim);
    }

    /**
     * Slide and cycle an image at the same time.
     * Both given image {@code v} level and {@code duration} of the animation should match, to have
     * a proper size/positions.
     *
     * @param levels how many levels will {@code v} image have (frames)
     * @param duration total duration of the animation
     * @param animationEnd listener which will be called when the animation is over
     * @param v target imageView for the animation
     */
    public static void slideAndCycleImage(final int levels, int duration,
                                          final AnimationEndListener animationEnd,
                                          final ImageView v,
                                          float fromXDelta, float toXDelta,
                                          float fromYDelta, float toYDelta) {

        final int animationDuration = duration; //msec
        final int frameDelay = calculateFrameDelay(levels, animationDuration); //msec
        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread,
        // normally the UI thread. Timer ticks from the timer's own thread are turned into
        // image-level changes there.
        Handler levelHandler = new Handler(new ImageLevelHandler(v, levels));
        // The first tick fires immediately, then one fires every frameDelay ms.
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                levelHandler.sendEmptyMessage(0);
            }
        }, 0, frameDelay);

        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        anim.setDuration(animationDuration);
        // Keeps the view at its translated end position. Without it the view jumps back to its
        // start when the animation ends.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timer.cancel();
                levelHandler.removeMessages(0);
                if(animationEnd != null)
                    animationEnd.onAnimationFinished(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(anim);
    }

    private static int calculateFrameDelay(int levels, int duration) {
        // Example: 10 levels over 1000 ms gives 100 + 15 = 115 ms per frame. levels must be
        // non-zero, or the division throws ArithmeticException.
        return (duration / levels) + 15;
    }


    public interface AnimationEndListener {
        void onAnimationFinished(Animation animation);
    }

    /**
     * Simple handler for handling cycle of imageView ImageLevels
     */
    private static class ImageLevelHandler implements Handler.Callback {
        private int frame = 0;
        private ImageView imageView;
        private int frameCount;

        ImageLevelHandler(ImageView imageView, int frameCount) {
            this.imageView = imageView;
            this.frameCount = frameCount;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only messages with what == 0 change the level, but every message is reported as
            // handled.
            if(msg.what == 0) {
                // Levels run 1..frameCount and then reset to 0, so one cycle has frameCount + 1
                // steps. The first message shows level 1.
                if (frame < frameCount) {
                    frame++;
                    imageView.setImageLevel(frame);
                } else {
                    frame = 0;
                    imageView.setImageLevel(frame);
                }
            }

            return true;
        }
    }
}
