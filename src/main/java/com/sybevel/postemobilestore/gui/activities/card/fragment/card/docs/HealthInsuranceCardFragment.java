/*
 * Shows a health insurance card, front or back, as chosen by the SHOW_BACK_KEY argument. The
 * card's additional-info JSON is parsed into a FiscalCardHolder; only the views of the chosen side
 * are filled, and the others are hidden. The picture for that side is loaded from the server. A
 * failed or cancelled load falls back to a bundled drawable for the same side, and a successful
 * one feeds palette extraction whose result goes to the host through onGenerated. While resumed,
 * the fragment is the landing activity's refresh callback, and a refresh opens the edit screen
 * with this card.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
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
import com.sybevel.postemobilestore.gui.activities.card.AddHealthInsuranceCardActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.FiscalCardHolder;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class HealthInsuranceCardFragment extends DocumentFragment implements Palette.PaletteAsyncListener, DocumentCardLandingActivity.RefreshCallback {

	private LinearLayout frontLayout;
	
	private LinearLayout backLayout;

	private LinearLayout frontLayout2;

	private ImageView photoView;
	
	private TextView fiscalCodeView;
	
	private TextView releasedByView;
	
	private TextView nameView;
	
	private TextView surnameView;
	
	private TextView birthPlaceView;
	
	private TextView provinceView;
	
	private TextView birthDateView;
	
	private TextView expDateView;
	
	private TextView idView;
	
	private TextView genderView;
	
	private TextView surnameBackView;
	
	private TextView nameBackView;
	
	private TextView birthDateBackView;

	private TextView expDateBackView;
	
	private TextView fiscalCodeBackView;

	private FiscalCardHolder insuranceInfo;

	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The full-screen host gets its own layout. Both layouts must contain every id looked up
		// in bindViews, because the side switch below touches the layouts unconditionally.
		if(getActivity() instanceof FullScreenDocumentActivity) {
			rootView = inflater.inflate(R.layout.health_insurance_card_fullscreen, container, false);
		} else {
			rootView = inflater.inflate(R.layout.health_insurance_card, container, false);
		}

		bindViews(rootView);
		setHasOptionsMenu(true);
		
		// If the "card" key is missing or the card has no additional info, insuranceInfo stays
		// null and neither bind method writes any text.
		if(getArguments().containsKey("card")) {
			DocumentCard card = (DocumentCard)getArguments().getSerializable("card");
			Gson gson = new Gson();
			if(card != null && card.getAdditionalInfo() != null) {
				insuranceInfo = gson.fromJson(card.getAdditionalInfo(), FiscalCardHolder.class);
			}
		}
		
		String cardId;
		// The back side hides both front layouts and asks for the image name with an "_r" suffix,
		// so card id 57 loads "57_r.png" instead of "57.png". The card used here is the
		// class-level one, as the local in the block above is out of scope.
		if(getArguments().getBoolean(DocumentCardLandingActivity.SHOW_BACK_KEY, false)) {
			frontLayout.setVisibility(View.GONE);
			frontLayout2.setVisibility(View.GONE);
			backLayout.setVisibility(View.VISIBLE);
			cardId = card.getCardId()+"_r";
			bindBackData();
		} else {
			backLayout.setVisibility(View.GONE);
			frontLayout.setVisibility(View.VISIBLE);
			frontLayout2.setVisibility(View.VISIBLE);
			cardId = card.getCardId()+"";
			bindFrontData();
		}


		ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + cardId + ".png", photoView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View view) {

			}

			@Override
			public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				// Falls back to the bundled picture for the side being shown, so the view is not
				// left empty.
				setPlaceholderImage();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The palette is read from the view's current drawable and delivered later to
				// onGenerated; the loaded bitmap is then set explicitly.
				ImageUtils.extractPalette(photoView.getDrawable(), HealthInsuranceCardFragment.this, true);
				photoView.setImageBitmap(loadedImage);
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
		// Only a landing activity receives this fragment as its refresh callback.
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
		// The host's menu must contain the info item, or findItem returns null and this throws.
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
		// The result goes to the activity's onActivityResult, because the activity starts the edit
		// screen with the unchanged card under "EDIT_MODE".
		getActivity().startActivityForResult(new Intent(getActivity(), AddHealthInsuranceCardActivity.class).putExtra("EDIT_MODE", getArguments().getSerializable("card")), DocumentActivity.getRequestCode());
	}
	
	/**
	 * The first lookup reads the rootView field rather than the parameter, so onCreateView must
	 * assign rootView before calling this.
	 */
	private void bindViews(View v) {
		photoView = (ImageView)rootView.findViewById(R.id.image);
		frontLayout = (LinearLayout)v.findViewById(R.id.linearLayoutFront);
		frontLayout2 = (LinearLayout)v.findViewById(R.id.linearLayoutFront2);
		backLayout = (LinearLayout)v.findViewById(R.id.linearLayoutBack);
		photoView = (ImageView)v.findViewById(R.id.image);
		fiscalCodeView  = (TextView)v.findViewById(R.id.tv_fiscalcode);
		releasedByView = (TextView)v.findViewById(R.id.tv_releasedby);
		nameView = (TextView)v.findViewById(R.id.tv_name);
		surnameView = (TextView)v.findViewById(R.id.tv_surname);
		birthPlaceView = (TextView)v.findViewById(R.id.tv_birthplace);
		provinceView = (TextView)v.findViewById(R.id.tv_province);
		birthDateView = (TextView)v.findViewById(R.id.tv_birthdate);
		expDateView = (TextView)v.findViewById(R.id.tv_expdate);
		idView = (TextView)v.findViewById(R.id.tv_id);
		genderView = (TextView)v.findViewById(R.id.tv_gender);
		surnameBackView = (TextView)v.findViewById(R.id.tv_surname_back);
		nameBackView = (TextView)v.findViewById(R.id.tv_name_back);
		birthDateBackView = (TextView)v.findViewById(R.id.tv_birthdate_back);
		expDateBackView = (TextView)v.findViewById(R.id.tv_expdate_back);
		fiscalCodeBackView = (TextView)v.findViewById(R.id.tv_fiscalcode_back);
	}
	
	/**
	 * Fills only the front views. With no parsed info the layout texts stay unchanged.
	 */
	private void bindFrontData() {
		if(insuranceInfo != null) {
			fiscalCodeView.setText(insuranceInfo.getFiscalCode());
			surnameView.setText(insuranceInfo.getSurname());
			nameView.setText(insuranceInfo.getName());
			birthPlaceView.setText(insuranceInfo.getBirthPlace());
			birthDateView.setText(insuranceInfo.getBirthDate());
			provinceView.setText(insuranceInfo.getProvince());
			expDateView.setText(insuranceInfo.getExpDate());
			genderView.setText(insuranceInfo.getGender());
		}
	}
	
	/**
	 * The back repeats name, surname, birth date, expiry and fiscal code in its own views, so the
	 * back side carries them even while the front views are hidden.
	 */
	private void bindBackData() {
		if(insuranceInfo != null) {
			releasedByView.setText(insuranceInfo.getReleasedBy());
			idView.setText(insuranceInfo.getId());
			nameBackView.setText(insuranceInfo.getName());
			surnameBackView.setText(insuranceInfo.getSurname());
			birthDateBackView.setText(insuranceInfo.getBirthDate());
			expDateBackView.setText(insuranceInfo.getExpDate());
			fiscalCodeBackView.setText(insuranceInfo.getFiscalCode());
		}
	}

	private void setPlaceholderImage() {
		// Reads the same argument as onCreateView, so the placeholder always matches the side
		// being shown.
		if(getArguments().getBoolean(DocumentCardLandingActivity.SHOW_BACK_KEY, false)) {
			photoView.setImageResource(R.drawable.card_insurance_back);
		} else {
			photoView.setImageResource(R.drawable.card_insurance);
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
