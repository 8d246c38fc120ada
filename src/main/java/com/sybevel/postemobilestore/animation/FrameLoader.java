/*
 * Downloads the home animation images into the image cache and reads them back as drawables.
 * preloadFrames caches each frame of the start idle, animation and end idle phases, plus the
 * banner, in a folder named after the configuration version. Each image is stored under its phase
 * key plus its index. loadFrames and loadBanner read back the same folder and names, so the keys
 * used for caching and loading must stay identical.
 */
package com.sybevel.postemobilestore.animation;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;

import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.landing.model.AnimationConfig;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.toolkit.util.ImageCache;

import java.util.List;

class FrameLoader {

    static void preloadFrames(BaseActivity activity) {
        // Skips preloading when there is no activity, when this version was already shown, or
        // below Lollipop; these are the same gates start applies.
        if (activity == null || AnimationPrefs.wasShown(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        AnimationConfig config = RemoteConfigReader.getAnimationFull(activity.getApp().getRemoteConfig());
        if (config != null && config.isAvailable(activity)) {
            int frameVersion = config.getVersion();
            loadFrameList(activity, frameVersion, config.getStartIdle(), "start_idle_key");
            loadFrameList(activity, frameVersion, config.getAnimation(), "animation_key");
            loadFrameList(activity, frameVersion, config.getEndIdle(), "end_idle_key");
            loadFrame(activity, frameVersion, config.getBannerLink(), "banner_key");

            // The basic configuration is cached as well when it is newer than the full one
            config = RemoteConfigReader.getAnimationBasic(activity.getApp().getRemoteConfig());
            if (config != null && config.isAvailable(activity)) {
                int bc_frameVersion = config.getVersion();
                // Only a strictly higher basic version is cached as well, into its own folder. For
                // example, full 3 with basic 4 fills both pmImagesV3 and pmImagesV4, while a basic
                // 3 or lower adds nothing.
                if (bc_frameVersion > frameVersion) {
                    loadFrameList(activity, bc_frameVersion, config.getStartIdle(), "start_idle_key");
                    loadFrameList(activity, bc_frameVersion, config.getAnimation(), "animation_key");
                    loadFrameList(activity, bc_frameVersion, config.getEndIdle(), "end_idle_key");
                    loadFrame(activity, bc_frameVersion, config.getBannerLink(), "banner_key");
                }
            }
        }
    }

    static LevelListDrawable loadFrames(BaseActivity activity, int frameVersion, String framePrefix, int frameCount) {
        String frameFolderName = FrameFolders.folderName(frameVersion);
        LevelListDrawable frames = new LevelListDrawable();

        // Every frame must be cached, otherwise no drawable is returned
        boolean lookedFrames = false;
        // With frameCount zero the loop never runs and lookedFrames stays false, so null is
        // returned.
        for (int i = 0; i < frameCount; i++) {
            Drawable drawable = ImageCache.loadCachedDrawable(activity, frameFolderName, framePrefix + i);
            if(drawable == null){
                lookedFrames = false;
                break;
            }
            // Each frame occupies level i alone, so setting level i on the drawable shows frame i.
            frames.addLevel(i, i, drawable);
            lookedFrames = true;
        }

        if(!lookedFrames)
            return null;

        return frames;
    }

    static Drawable loadBanner(BaseActivity activity, int frameVersion) {
        String frameFolderName = FrameFolders.folderName(frameVersion);
        return ImageCache.loadCachedDrawable(activity, frameFolderName, "banner_key");
    }

    private static void loadFrameList(BaseActivity activity, int frameVersion, List<DeepLink> deepLinks, String prefix) {
        if (deepLinks != null) {
            for (int i = 0; i < deepLinks.size(); i++) {
                // Names are the phase key plus the list position, e.g. animation_key0,
                // animation_key1, which is what loadFrames asks for with the same prefix.
                String frameName = prefix + i;
                loadFrame(activity, frameVersion, deepLinks.get(i), frameName);
            }
        }
    }

    private static void loadFrame(BaseActivity activity, int frameVersion, DeepLink deepLink, String frameName) {
        // Null links are skipped, and a failure on one image is printed and swallowed so the
        // remaining images still get cached.
        if (deepLink != null) {
            try {
                ImageCache.cacheImage(activity, deepLink.resolveUrl(activity), 100, FrameFolders.folderName(frameVersion), frameName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
