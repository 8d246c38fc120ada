/*
 * Shows the final banner cached for an animation version: it fades the banner in, holds it for the
 * configured delay, then fades it out. The three frame image views are cleared and hidden both
 * when the fade-out starts and when it ends. The drawable is loaded once in the constructor, so
 * isReady reports whether the banner was already cached when this animator was built.
 */
package com.sybevel.postemobilestore.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.util.AnimationHelper;

class BannerAnimator {

    private ImageView firstView;
    private ImageView secondView;
    private ImageView thirdView;
    private ImageView bannerView;
    /**
     * Fade length, fixed here for both the fade-in and the fade-out.
     */
    private int duration;
    /**
     * How long the banner stays fully shown between the fades; zero or less skips the banner
     * entirely.
     */
    private int delay;
    private Drawable drawable;

    BannerAnimator(BaseActivity activity, int frameVersion, int bannerDelay, ImageView firstView, ImageView secondView, ImageView thirdView, ImageView bannerView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.bannerView = bannerView;

        this.duration = 1000;
        this.delay = bannerDelay;

        this.drawable = FrameLoader.loadBanner(activity, frameVersion);
    }

    void play() {
        try {
            // A missing banner or a non-positive delay falls through to hiding the banner view,
            // and so does any exception thrown while starting the fades.
            if (drawable != null && delay > 0) {
                bannerView.setImageDrawable(drawable);
                bannerView.setVisibility(View.VISIBLE);
                AnimationHelper.fadeImage(true, bannerView, duration, new AnimationHelper.AnimationEndListener() {
                    @Override
                    public void onAnimationFinished(Animation animation) {
                        // postDelayed holds the fully faded-in banner for delay milliseconds, e.g.
                        // 3000 keeps it up three seconds before the fade-out starts.
                        bannerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Hiding the frame views here stops the end idle phase, which
                                // plays alongside the banner, once the hold time is over.
                                hideViews();

                                AnimationHelper.fadeImage(false, bannerView, duration, new AnimationHelper.AnimationEndListener(){
                                    @Override
                                    public void onAnimationFinished(Animation animation){
                                        hideViews();
                                        bannerView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, delay);
                    }
                });

                // Returning skips the final GONE, which therefore runs only on the skip and
                // exception paths.
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        bannerView.setVisibility(View.GONE);
    }

    boolean isReady() {
        return drawable != null;
    }

    private void hideViews() {
        firstView.clearAnimation();
        firstView.setVisibility(View.GONE);
        secondView.clearAnimation();
        secondView.setVisibility(View.GONE);
        thirdView.clearAnimation();
        thirdView.setVisibility(View.GONE);
    }

}
