/*
 * Hosts a single document fragment full screen, with the action bar hidden. It reads the card and
 * a show-back flag from the launching intent and builds the fragment through
 * DocumentFragment.create. It copies the flag into the fragment's arguments and adds the fragment
 * with a flip animation whose direction follows the flag. As CardActionListener, it receives the
 * palette from the fragment and tints the img_alpha view with the palette's dominant colour.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.graphics.Palette;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class FullScreenDocumentActivity extends BaseActivity implements Palette.PaletteAsyncListener, CardActionListener {

    private DocumentCard card;
    private boolean flippedRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreencard_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        card = (DocumentCard) getIntent().getSerializableExtra("card");
        flippedRight = getIntent().getBooleanExtra(DocumentCardLandingActivity.SHOW_BACK_KEY, false);


        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate. The fields above are still set first.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = DocumentFragment.create(card);
        // Relies on create having attached an arguments bundle; the flag is added to that bundle
        // so the fragment can read it.
        Bundle bundle = fragment.getArguments();
        bundle.putBoolean(DocumentCardLandingActivity.SHOW_BACK_KEY, flippedRight);
        fragment.setArguments(bundle);

        FragmentTransaction ft =getFragmentManager().beginTransaction();

        if (flippedRight) {
            ft.setCustomAnimations(R.animator.card_flip_right_in,
                    R.animator.card_flip_right_out);
        } else {
            ft.setCustomAnimations(R.animator.card_flip_left_in,
                    R.animator.card_flip_left_out);
        }
        ft.add(R.id.relativeLayoutContainer, fragment).commit();
    }

    @Override
    public void onCardAction(Palette palette, int r) {
        try {
            findViewById(R.id.img_alpha).setBackgroundColor(ImageUtils.getDominantColor(palette));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onGenerated(Palette palette) {
        onCardAction(palette, -1);
    }
}
