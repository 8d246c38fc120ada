/*
 * Shows a paged image tutorial once per key, driven by intent extras such as those TutorialHelper
 * puts. onCreate decides whether to show it and builds the buttons and a ViewPager fed by
 * TutorialPagerAdapter. onPageSelected and onClick then keep the button labels and the page
 * indicator in step with the current page. Every exit goes through finish(), which stores the
 * tutorial key in preferences, so later launches without the force flag finish at once.
 */
package com.sybevel.postemobilestore.toolkit.activities.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

/**
 * Tutorial activity showing a pager of images with backward/forward buttons.
 */
public class ToolkitBaseActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    protected Button backwardButton;
    protected Button forwardButton;
    protected Button closeButton;
    boolean forceShow;
    private int[] imageIds;
    private ViewPager pager;
    private LinearLayout ovalLayout;
    private String tutorialKey;
    private String skipText;
    private String forwardText;
    private String backwardText;
    private String doneText;

    /**
     * Casting the hash code to short and taking its absolute value after promotion to int gives a
     * code from 0 to 32768, small enough for the Fragment startActivityForResult call in
     * TutorialHelper.
     */
    public static int getTutorialRequestCode() {
        /* Kept within the short range */
        return (int) (Math.abs((short) ToolkitBaseActivity.class.hashCode()));
    }

    /**
     * Shows the tutorial if it is forced or not shown yet, otherwise finishes; call
     * <code>super()</code> and customize views after calling it.
     *
     * @param state Saved state
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Intent intent = getIntent();
        if (intent != null) {
            // TutorialHelper never sets this flag, so a caller wanting a repeat showing must add
            // the extra itself; the flag also decides whether the close button is shown.
            forceShow = intent.getBooleanExtra("FORCE_SHOW_TUTORIAL_KEY", false);
            tutorialKey = intent.getStringExtra("TUTORIAL_KEY");
            // An already shown tutorial finishes at once unless forced, and that finish() stores
            // the key again.
            if (forceShow || !TutorialHelper.isTutorialShown(this, tutorialKey)) {
                setContentView(AppResources.Layout.tutorial_slide_page_activity);

                String backwardButtonText = intent.getStringExtra("TUTORIAL_BUTTON_TEXT_KEY");
                skipText = getString(AppResources.StringRes.skip);
                forwardText = getString(AppResources.StringRes.forward);
                backwardText = getString(AppResources.StringRes.backward);
                doneText = getString(AppResources.StringRes.fattone);

                imageIds = intent.getIntArrayExtra("IMAGE_ARRAY_KEY");
                // The extra is a color resource id, resolved here to a color value; without it the
                // buttons use black text.
                int color = android.support.v4.content.ContextCompat.getColor(this, intent.getIntExtra("BUTTON_TEXT_COLOR_KEY", android.R.color.black));

                ovalLayout = (LinearLayout) findViewById(AppResources.Id.linearLayoutOval);
                closeButton = (Button) findViewById(AppResources.Id.closeButton);

                // The close button exists only for forced showings, optionally relabelled from the
                // extra; otherwise it is removed from the layout.
                if (forceShow) {
                    if (backwardButtonText != null && !backwardButtonText.isEmpty()) {
                        closeButton.setText(backwardButtonText);
                    }
                    closeButton.setOnClickListener(this);
                } else {
                    closeButton.setVisibility(View.GONE);
                }

                backwardButton = (Button) findViewById(AppResources.Id.backwardButton);
                backwardButton.setTextColor(color);
                backwardButton.setOnClickListener(this);

                forwardButton = (Button) findViewById(AppResources.Id.forwardButton);
                forwardButton.setText(forwardText);
                forwardButton.setTextColor(color);
                forwardButton.setOnClickListener(this);

                pager = (ViewPager) findViewById(AppResources.Id.pager_tutorial);
                TutorialPagerAdapter adapter = new TutorialPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(adapter);
                pager.addOnPageChangeListener(this);

                // With several images the back button starts as skip and the indicator marks page
                // 0. With one image the back button and indicator are hidden, and the forward
                // button, reading done and stretched to full width, is the only way out.
                if (imageIds.length > 1) {
                    backwardButton.setText(skipText);
                    forwardButton.setText(forwardText);
                    showIndicator(0);
                } else {
                    backwardButton.setVisibility(View.GONE);
                    ovalLayout.setVisibility(View.GONE);
                    forwardButton.setText(doneText);
                    forwardButton.setLayoutParams(new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    forwardButton.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit path ends here, so the key is stored as shown whether the user skipped,
        // finished or closed.
        if (tutorialKey != null && !tutorialKey.isEmpty()) {
            TutorialHelper.markTutorialShown(this, tutorialKey);
        }
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Hook run just before finish when the close button of a forced showing is pressed; empty by
     * default.
     */
    protected void onCloseTutorial() {

    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 offers skip on the back button and later pages offer back. The last page turns
        // forward into done: with three images, page 1 reads forward and page 2 reads done.
        if (i == 0) {
            backwardButton.setText(skipText);
            forwardButton.setText(forwardText);
        } else {
            backwardButton.setText(backwardText);

            if (i == (imageIds.length - 1)) {
                forwardButton.setText(doneText);
            } else {
                forwardButton.setText(forwardText);
            }
        }

        if (imageIds.length > 1) {
            showIndicator(i);
        }
    }

    @Override
    public void onClick(View view) {
        // Back on the first page and forward on the last page both finish the tutorial instead of
        // moving the pager.
        int currentPage = pager.getCurrentItem();
        if (view.getId() == backwardButton.getId()) {
            if (currentPage != 0) {
                pager.setCurrentItem(currentPage - 1);
            } else {
                finish();
            }
        } else if (view.getId() == forwardButton.getId()) {
            if (currentPage != (imageIds.length - 1)) {
                pager.setCurrentItem(currentPage + 1);
            } else {
                finish();
            }
        } else if (view.getId() == closeButton.getId()) {
            if (forceShow) {
                onCloseTutorial();
            }
            finish();
        }
    }

    private void showIndicator(int index) {
        // Redraws the indicator with one dot per image, marking index as current, using the
        // tutorial dot layout and the grey and yellow circle drawables.
        ActivityHelper.showPageIndicator(this, ovalLayout, imageIds.length, index,
                AppResources.Layout.tutorial_oval_image_view, -1, AppResources.Drawable2.circle_shape_grey,
                AppResources.Drawable2.circle_shape_yellow);
    }

    /**
     * Slide adapter.
     */
    class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a new TutorialSlideFragment whose only argument is the image resource under
         * IMAGE_KEY, the key that fragment reads. As a FragmentStatePagerAdapter it may drop
         * off-screen pages and rebuild them through here.
         */
        @Override
        public Fragment getItem(int i) {
            Bundle args = new Bundle();
            args.putInt("IMAGE_KEY", imageIds[i]);

            TutorialSlideFragment f = new TutorialSlideFragment();
            f.setArguments(args);

            return f;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }
    }
}
