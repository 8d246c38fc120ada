/*
 * Drives the home screen animation across four image views. The constructor preloads cached
 * images, and start builds three frame animators and a banner animator from the full remote
 * configuration. If every animator found its images, start idle plays first, then the main
 * animation, then the banner and end idle together, each phase started from the previous phase's
 * end listener. If any images are missing, another preload runs so a later start can play. A click
 * on any view cancels the sequence through the shared cancelled flag, marks the version as shown
 * and opens the landing activity with the configuration.
 */
package com.sybevel.postemobilestore.animation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.animation.HomeAnimationLandingActivity;
import com.sybevel.postemobilestore.landing.model.AnimationConfig;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.toolkit.util.AnimationHelper;

public class HomeAnimationController implements View.OnClickListener {

    private BaseActivity activity;
    private ImageView startIdleImage;
    private ImageView animationImage;
    private ImageView endIdleImage;
    private ImageView finalBannerImage;

    private FrameAnimator startIdleAnimator;
    private FrameAnimator animationAnimator;
    private FrameAnimator endIdleAnimator;
    private BannerAnimator bannerAnimator;

    /**
     * Null until start reads it, so clicks before then do nothing.
     */
    private AnimationConfig config;
    /**
     * Set only by hideAll and never reset. The later phases check this flag, so any phase not yet
     * begun is skipped after a click or a failure.
     */
    private boolean cancelled = false;

    public HomeAnimationController(BaseActivity activity, View container) {
        this.activity = activity;

        startIdleImage = (ImageView) container.findViewById(R.id.imageView);
        startIdleImage.setOnClickListener(this);
        animationImage = (ImageView) container.findViewById(R.id.imageView2);
        animationImage.setOnClickListener(this);
        endIdleImage = (ImageView) container.findViewById(R.id.imageView3);
        endIdleImage.setOnClickListener(this);
        finalBannerImage = (ImageView) container.findViewById(R.id.imageViewFinalBanner);
        finalBannerImage.setOnClickListener(this);

        // Preloading here lets the cache be filled before start checks whether every animator is
        // ready.
        FrameLoader.preloadFrames(activity);
    }

    public void start() {
        if (activity == null || AnimationPrefs.wasShown(activity)) return;
        // Besides skipping older devices, this check guarantees API 21 or higher before
        // SlideOffsets calls getRealMetrics, which needs API 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        config = RemoteConfigReader.getAnimationFull(activity.getApp().getRemoteConfig());
        if (config != null && config.isAvailable(activity)) {
            // The margin of 100 becomes 108 inside SlideOffsets before it is scaled to pixels.
            SlideOffsets offsets = new SlideOffsets(activity, config.getDirection(), 100);

            startIdleAnimator = new FrameAnimator(activity, startIdleImage, config.getVersion(),
                    "start_idle_key", config.getStartIdleFramesCount(), config.getStartIdleDuration(), offsets.getStartOffsets());

            animationAnimator = new FrameAnimator(activity, animationImage, config.getVersion(),
                    "animation_key", config.getAnimationFramesCount(), config.getAnimationDuration(), offsets.getAnimationOffsets());

            endIdleAnimator = new FrameAnimator(activity, endIdleImage, config.getVersion(),
                    "end_idle_key", config.getEndIdleFramesCount(), config.getEndIdleDuration(), offsets.getEndOffsets());

            bannerAnimator = new BannerAnimator(activity, config.getVersion(), config.getBannerDuration(),
                    startIdleImage, animationImage, endIdleImage, finalBannerImage);

            // All four animators must have found their images. If any is missing, nothing plays
            // and preloadFrames runs again.
            if (startIdleAnimator.isReady() && animationAnimator.isReady() && endIdleAnimator.isReady() && bannerAnimator.isReady()) {
                playStartIdle();
            } else {
                FrameLoader.preloadFrames(activity);
            }
        }
    }

    private void playStartIdle() {
        try {
            // The version number as text is the tracking label, e.g. version 5 tracks "5".
            String trackEventIndex = config.getVersion() + "";
            TrackingHelper.trackEvent((Context) activity, "android_animazione", trackEventIndex);

            startIdleAnimator.play(new AnimationHelper.AnimationEndListener() {
                @Override
                public void onAnimationFinished(Animation animation) {
                    startIdleImage.clearAnimation();
                    startIdleImage.setVisibility(View.GONE);
                    // Each phase starts the next one from its end listener, so the order is fixed
                    // by these callbacks.
                    playAnimation();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            hideAll();
        }
    }

    private void playAnimation() {
        if (!this.cancelled) {
            animationAnimator.play(new AnimationHelper.AnimationEndListener() {
                @Override
                public void onAnimationFinished(Animation animation) {
                    animationImage.clearAnimation();
                    animationImage.setVisibility(View.GONE);
                    // The banner and end idle start together; the banner's hold timeout later
                    // hides the end idle view.
                    playBanner();
                    playEndIdle();
                }
            });
        }
    }

    private void playEndIdle() {
        if (!this.cancelled) {
            endIdleAnimator.play(new AnimationHelper.AnimationEndListener() {
                @Override
                public void onAnimationFinished(Animation animation) {
                    endIdleImage.clearAnimation();
                    endIdleImage.setVisibility(View.GONE);
                }
            });
        }
    }

    private void playBanner() {
        if (!this.cancelled) {
            bannerAnimator.play();
        }
    }

    @Override
    public void onClick(View v) {
        if (activity != null && config != null) {
            hideAll();
            // After this, wasShown is true for the version, so later start and preloadFrames calls
            // skip it.
            AnimationPrefs.markShown(activity, config.getVersion());

            Intent intent = new Intent(activity, HomeAnimationLandingActivity.class);
            // The configuration travels as an intent extra, so AnimationConfig must be a type that
            // putExtra accepts.
            intent.putExtra("H_A_L_Act", config);
            activity.startActivity(intent);
        }
    }

    /**
     * Also the failure path of playStartIdle, so cancelling and hiding always happen together.
     */
    private void hideAll() {
        this.cancelled = true;

        startIdleImage.clearAnimation();
        startIdleImage.setVisibility(View.GONE);
        animationImage.clearAnimation();
        animationImage.setVisibility(View.GONE);
        endIdleImage.clearAnimation();
        endIdleImage.setVisibility(View.GONE);
        finalBannerImage.clearAnimation();
        finalBannerImage.setVisibility(View.GONE);
    }

}
