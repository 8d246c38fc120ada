/*
 * Displays one document card behind a PIN check and lets the user flip, enlarge, edit or delete
 * it. The card comes from the launching intent's card extra. Until PinPushActivity returns
 * RESULT_OK, each onResume reopens the PIN prompt, and a cancelled prompt closes the screen. After
 * verification the card fragment is added to the card_choise container, and flipping replaces it
 * with a fragment that shows the other side. Deletion goes through a confirmation dialog and
 * DeleteDocumentTask, which on success leaves secure mode and finishes.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs.FullScreenDocumentActivity;
import com.sybevel.postemobilestore.gui.activities.core.PinPushActivity;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.RemoveCardTask;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialogFragment;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.io.ByteArrayOutputStream;

public class DocumentCardLandingActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnClickListener,
        CardActionListener, CardClickListener {

    /**
     * Key used both in the flip fragment's arguments and in the full-screen intent to ask for the
     * back side of the card.
     */
    public static String SHOW_BACK_KEY = "show_back";

    /**
     * Hook run when the edit button is pressed; edit does nothing while no listener has been set
     * via setListener.
     */
    public interface RefreshCallback {
        public void onRefresh();
    }

    private DocumentCard card;
    private ImageButton flipButton;
    /**
     * Which side is shown: false for the front, true for the back. It is toggled by the flip
     * button and passed to the full-screen view.
     */
    private boolean flipped = false;
    /**
     * Set only by a successful PIN result; it keeps onResume from prompting again.
     */
    private boolean pinVerified = false;
    private RefreshCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.document_landing);

        // May be null if the intent has no card extra; only the title step checks for that.
        card = (DocumentCard) getIntent().getSerializableExtra("card");
        if (card != null) {
        	setTitle(card.getLabel());
        }
        
        Button deleteButton = (Button) findViewById(R.id.btn_delete);
        Button editButton = (Button) findViewById(R.id.btn_edit);

        flipButton = (ImageButton) findViewById(R.id.ib_flip);
        ImageButton fullScreenButton = (ImageButton) findViewById(R.id.ib_fullscreen);

        flipButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(R.string.document_card_landing_label);
        }

        flipped = false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onActivityResult runs before onResume, so pinVerified is already true when onResume
        // checks it, and the prompt is not reopened.
        if (resultCode == RESULT_OK){
            // An OK result from the document edit screen closes this screen as well.
            if (requestCode == DocumentActivity.getRequestCode()) {
                finish();
            } else if (requestCode == PinPushActivity.getRequestCode()) {
            	pinVerified = true;
                try {
                	// The fragment is added through the framework fragment manager; the flip path
                	// later replaces whatever sits in card_choise.
                	getFragmentManager().beginTransaction().add(R.id.card_choise, DocumentFragment.create(card)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        } else if (resultCode == RESULT_CANCELED){
        	// Cancelling the PIN prompt leaves without showing the card; a cancelled result for
        	// any other request code is ignored.
        	if (requestCode == PinPushActivity.getRequestCode()) {
        		finish();
        	}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Prompts on the first display and on every return to the foreground until the PIN has
        // been verified.
        if(!pinVerified){
        	launchPinPrompt();	
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu must already contain the info item; findItem would return null otherwise and
        // this call would throw.
        menu.findItem(R.id.info).setVisible(false);
        return true;
    }

    @Override
    public void onCardAction(android.support.v7.graphics.Palette palette, int textColor) {
        try {
            // Tints the overlay with the palette's dominant colour; any failure is only logged.
            findViewById(R.id.img_alpha).setBackgroundColor(ImageUtils.getDominantColor(palette));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                MessageDialogFragment dialog = new MessageDialogFragment();
                // Confirmation comes first; deletion happens only when onClick(DialogInterface,
                // int) receives BUTTON_POSITIVE.
                dialog.show(getSupportFragmentManager(), getString(R.string.delete_document_title), getString(R.string.delete_document_description));
                break;
            case R.id.btn_edit:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case R.id.ib_fullscreen:
                Bitmap fullConverted = ImageUtils.getViewBitmap((RelativeLayout) findViewById(R.id.relativeLayoutCard));
                ByteArrayOutputStream fullStream = new ByteArrayOutputStream();
                fullConverted.compress(Bitmap.CompressFormat.PNG, 100, fullStream);
                // The full-screen view gets the card and the current side, so it opens on the side
                // the user is looking at.
                startActivity(new Intent(this, FullScreenDocumentActivity.class).putExtra("card", card).putExtra(SHOW_BACK_KEY, flipped));
                break;
            case R.id.ib_flip:
                // The side is toggled before the fragment is built, so the new fragment shows the
                // side just switched to.
                flipped = !flipped;
                Fragment fragment = DocumentFragment.create(card);
                // DocumentFragment.create must already set an arguments bundle; a null bundle
                // would make the next line throw.
                Bundle arguments = fragment.getArguments();
                arguments.putBoolean(SHOW_BACK_KEY, flipped);
                fragment.setArguments(arguments);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // Right-hand animations are used when turning to the back, left-hand ones when
                // turning to the front.
                if (flipped)
                    transaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out);
                else
                    transaction.setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out);

                transaction.replace(R.id.card_choise, fragment).commit();
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The card is read again from the intent rather than taken from the field.
            deleteDocument((DocumentCard) getIntent().getSerializableExtra("card"));
        }
    }

    protected void deleteDocument(DocumentCard card) {
        DeleteDocumentTask task = new DeleteDocumentTask();
        // Arguments go in this order: ICCID, MSISDN, card id, record id, all as strings.
        task.execute(((PMApp) getApplication()).getAuthStore().getAccount().getUserAccessInfo().getIccid(),
                ((PMApp) getApplication()).getAuthStore().getMsisdn(),
                Integer.toString(card.getCardId()),
                Integer.toString(card.getRecordId()));
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(RefreshCallback listener) {
        this.listener = listener;
    }

    /**
     * flipButton is assigned in onCreate, so this must not be called before onCreate has run.
     */
    public void hideFlipButton() {
        flipButton.setVisibility(View.GONE);
    }

    private void launchPinPrompt() {
		Intent pinActivity = new Intent(this, PinPushActivity.class);
		pinActivity.putExtra("ENCRYPTED", true);
		pinActivity.putExtra("DISPOSITIVE", false);
		pinActivity.putExtra("summary", getString(R.string.document_pinpushactivity_title));
		pinActivity.putExtra("description", getString(R.string.document_pinpushactivity_description));
		pinActivity.putExtra("traffic", true);
		// The outcome returns to onActivityResult under PinPushActivity.getRequestCode(), where OK
		// marks the PIN as verified and cancel closes the screen.
		startActivityForResult(pinActivity, PinPushActivity.getRequestCode());
	}

	@Override
	public void onCardClick(AbstractCard abstractCard, View view) {
		
	}

    private class DeleteDocumentTask extends RemoveCardTask {
        DeleteDocumentTask() {
            super(DocumentCardLandingActivity.this);
        }

        @Override
        public void onPostExecute(ServiceResponse result) {
            // The base handling runs first; on an error result the screen stays open.
            super.onPostExecute(result);

            // On success the user is told, secure mode is switched off and the screen closes.
            if (!result.getError()) {
                Toast.makeText(DocumentCardLandingActivity.this, getString(R.string.delete_document_succesful), Toast.LENGTH_SHORT).show();
                ((PMApp) getApplication()).setSecureMode(false);
                finish();
            }
        }
    }

}
