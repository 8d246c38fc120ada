/*
 * Shows an identity card, front or back, according to the SHOW_BACK_KEY argument. The card's
 * additional-info JSON is parsed into an IdentityCard, and the views of the chosen side are filled
 * while the others are hidden. On the front, a face picture stored Base64-encoded in default
 * shared preferences is decoded into the face view. The side's card picture is loaded from the
 * server: failure or cancellation shows a bundled placeholder, and success triggers palette
 * extraction reported to the host through onGenerated. While resumed, the fragment serves as the
 * landing activity's refresh callback, and a refresh opens the edit screen with this card.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.graphics.Palette;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddIdentityCardActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.IdentityCard;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class IdentityCardFragment extends DocumentFragment implements Palette.PaletteAsyncListener, DocumentCardLandingActivity.RefreshCallback {

	private LinearLayout frontLayout;
	
	private LinearLayout idLayout;
	
	private LinearLayout backLayout;

	private ImageView cardImageView;
	
	private ImageView faceImageView;
	
	private TextView idView;
	
	private TextView municipalityView;
	
	private TextView nameView;
	
	private TextView surnameView;
	
	private TextView birthDateView;
	
	private TextView birthPlaceView;
	
	private TextView residenceView;
	
	private TextView heightView;
	
	private TextView genderView;
	
	private TextView fiscalCodeView;
	
	private TextView birthCertView;
	
	private TextView addressView;
	
	private TextView issueDateView;
	
	private TextView expDateView;
	
	private TextView nationalityView;

	private TextView expatriationView;

	private IdentityCard identityInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView;
		// The full-screen host uses its own layout. Both layouts must provide the front, back and
		// id layouts and the birth-certificate view, as their visibility is set on either side.
		if(getActivity() instanceof FullScreenDocumentActivity) {
			rootView = inflater.inflate(R.layout.identity_card_fullscreen, container, false);
		} else {
			rootView = inflater.inflate(R.layout.identity_card, container, false);
		}

		bindViews(rootView);
		setHasOptionsMenu(true);
		
		// Without the "card" key or additional info, identityInfo stays null, so neither bind
		// method writes text or changes the face view's visibility.
		if(getArguments().containsKey("card")) {
			DocumentCard card = (DocumentCard)getArguments().getSerializable("card");
			Gson gson = new Gson();
			if(card != null && card.getAdditionalInfo() != null) {
				identityInfo = gson.fromJson(card.getAdditionalInfo(), IdentityCard.class);
			}
		}
		
		String imageName;
		// The back hides the front block, the id block and the birth-certificate line, and loads
		// the image with an "_r" suffix, so card id 57 loads "57_r.png". The card here is the
		// class-level one, since the local in the block above is out of scope.
		if(getArguments().getBoolean(DocumentCardLandingActivity.SHOW_BACK_KEY, false)) {
			frontLayout.setVisibility(View.GONE);
			birthCertView.setVisibility(View.GONE);
			idLayout.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);
			imageName = card.getCardId()+"_r";
			bindBackData();
		} else {
			backLayout.setVisibility(View.GONE);
			frontLayout.setVisibility(View.VISIBLE);
			idLayout.setVisibility(View.VISIBLE);
			birthCertView.setVisibility(View.VISIBLE);
			imageName = card.getCardId()+"";
			bindFrontData();
			// The face picture is decoded only for the front, since bindBackData hides the face
			// view.
			loadFaceFromPrefs();
		}
		
		ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl()+"/applicationStoreResources/staticresources/card/384/"+imageName+".png", cardImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View view) {

			}

			@Override
			public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				// Falls back to the bundled picture matching the shown side.
				setPlaceholderImage();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The palette is taken from the drawable in the view at this point and delivered
				// later to onGenerated; the loaded bitmap is then set.
				ImageUtils.extractPalette(cardImageView.getDrawable(), IdentityCardFragment.this, true);
				cardImageView.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String uri, View view) {
				setPlaceholderImage();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a landing activity gets this fragment as its refresh callback.
		if(getActivity() instanceof DocumentCardLandingActivity) {
			((DocumentCardLandingActivity)getActivity()).setListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getActivity() instanceof DocumentCardLandingActivity) {
			((DocumentCardLandingActivity)getActivity()).setListener((DocumentCardLandingActivity.RefreshCallback)null);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu must contain the info item, or findItem returns null and this throws.
		menu.findItem(R.id.info).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.info) {
			((BaseActivity)getActivity()).showInfo(R.string.DrivingLicenseInfo);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh() {
		// Started on the activity, so the edit result lands in the activity's onActivityResult.
		// The unchanged card travels under "EDIT_MODE".
		getActivity().startActivityForResult(new Intent(getActivity(), AddIdentityCardActivity.class).putExtra("EDIT_MODE", getArguments().getSerializable("card")), DocumentActivity.getRequestCode());
	}
	
	private void bindViews(View v) {
		frontLayout = (LinearLayout)v.findViewById(R.id.linearLayoutFront);
		backLayout = (LinearLayout)v.findViewById(R.id.linearLayoutBack);
		idLayout = (LinearLayout)v.findViewById(R.id.ll_id);
		cardImageView = (ImageView)v.findViewById(R.id.iv_card);
		faceImageView = (ImageView)v.findViewById(R.id.iv_face);
		idView = (TextView)v.findViewById(R.id.tv_id);
		municipalityView = (TextView)v.findViewById(R.id.tv_municipality);
		nameView = (TextView)v.findViewById(R.id.tv_name);
		surnameView = (TextView)v.findViewById(R.id.tv_surname);
		birthDateView = (TextView)v.findViewById(R.id.tv_birthdate);
		birthPlaceView = (TextView)v.findViewById(R.id.tv_birtplace);
		residenceView = (TextView)v.findViewById(R.id.tv_residence);
		heightView = (TextView)v.findViewById(R.id.tv_height);
		genderView = (TextView)v.findViewById(R.id.tv_gender);
		fiscalCodeView = (TextView)v.findViewById(R.id.tv_fiscalcode);
		birthCertView = (TextView)v.findViewById(R.id.tv_birthcert);
		addressView = (TextView)v.findViewById(R.id.tv_address);
		issueDateView = (TextView)v.findViewById(R.id.tv_issuedate);
		expDateView = (TextView)v.findViewById(R.id.tv_expdate);
		nationalityView = (TextView)v.findViewById(R.id.tv_nationality);
		expatriationView = (TextView)v.findViewById(R.id.tv_expatriation);
	}
	
	/**
	 * The face view is made visible only when parsed info exists; its bitmap comes separately from
	 * loadFaceFromPrefs.
	 */
	private void bindFrontData() {
		if(identityInfo != null) {
			faceImageView.setVisibility(View.VISIBLE);
			surnameView.setText(identityInfo.getSurname());
			idView.setText(identityInfo.getId());
			nameView.setText(identityInfo.getName());
			birthDateView.setText(identityInfo.getBirthDate());
			birthPlaceView.setText(identityInfo.getBirthPlace());
			municipalityView.setText(identityInfo.getCity());
			birthCertView.setText(identityInfo.getBirthCertificate());
			genderView.setText(identityInfo.getGender());
			heightView.setText(identityInfo.getHeight());
		}
	}

	/**
	 * Hides the face view, because the face belongs to the front side only.
	 */
	private void bindBackData() {
		if(identityInfo != null) {
			faceImageView.setVisibility(View.GONE);
			residenceView.setText(identityInfo.getResidenceCity());
			addressView.setText(identityInfo.getAddress());
			issueDateView.setText(identityInfo.getEmissionDate());
			expDateView.setText(identityInfo.getExpirationDate());
			nationalityView.setText(identityInfo.getNationality());
			expatriationView.setText(identityInfo.getExpatriation());
			fiscalCodeView.setText(identityInfo.getFiscalCode());
		}
	}
	
	/**
	 * The preference key joins the signed-in account's ICCID with the card's additional file
	 * value. The host must therefore be a BaseActivity with a logged-in account, or the cast or
	 * the chained getters fail.
	 */
	private void loadFaceFromPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The face picture is stored Base64-encoded under a per-user key
		String base64Face = prefs.getString(((BaseActivity)getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid()+card.getAdditionalFile(), "");
		// A missing entry yields the default, which decodes to zero bytes and leaves the face view
		// untouched. A stored value that is not valid Base64 makes decode throw
		// IllegalArgumentException, which nothing here catches.
		byte[] bytesFace = Base64.decode(base64Face, Base64.DEFAULT);
		if(bytesFace.length != 0) {
			// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which clears
			// the face view instead of showing a picture.
			faceImageView.setImageBitmap(BitmapFactory.decodeByteArray(bytesFace, 0, bytesFace.length));
		}
	}

	private void setPlaceholderImage() {
		// Uses the same argument as onCreateView, so the placeholder matches the side on screen.
		if(getArguments().getBoolean(DocumentCardLandingActivity.SHOW_BACK_KEY, false)) {
			cardImageView.setImageResource(R.drawable.card_identity_back);
		} else {
			cardImageView.setImageResource(R.drawable.card_identity);
		}
	}

	@Override
	public void onGenerated(Palette palette) {
		try {
			((CardActionListener)getActivity()).onCardAction(palette, -1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
