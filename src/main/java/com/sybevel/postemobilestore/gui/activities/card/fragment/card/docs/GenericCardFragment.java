/*
 * Shows a generic document card. The card passed in the "card" argument carries JSON in its
 * additional info; that JSON is parsed into a TitledPerson and written into a fixed set of text
 * views, and the card picture is fetched from the server by card id. When the picture arrives, its
 * colours are extracted asynchronously and the resulting palette goes to the host activity through
 * onGenerated. While resumed, the fragment is the landing activity's refresh callback, so a
 * refresh opens the edit screen for this card; it also hides the flip button, as only one side
 * exists.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddGenericDocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.TitledPerson;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.LinkedList;
import java.util.List;

public class GenericCardFragment extends DocumentFragment implements Palette.PaletteAsyncListener, DocumentCardLandingActivity.RefreshCallback {

	private TextView titleView;

	private TextView nameView;

	private TextView surnameView;

	private TextView birthDateView;

	private TextView birthPlaceView;

	private TextView genderView;

	private TextView idView;

	private TextView customField0View;

	private TextView customField1View;

	private TextView customField2View;

	private TextView customField3View;

	private TextView barCodeView;

	private ImageView photoView;

	private TitledPerson cardInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.generic_card, container, false);

		// bindViews must run before bindCardData, which writes into the view fields it fills.
		bindViews(rootView);
		setHasOptionsMenu(true);
		// getArguments() must be non-null here. If the "card" key is missing or the card has no
		// additional info, cardInfo stays null and bindCardData leaves the layout's own texts in
		// place.
		if(getArguments().containsKey("card")) {
			DocumentCard card = (DocumentCard)getArguments().getSerializable("card");
			Gson gson = new Gson();
			if(card != null && card.getAdditionalInfo() != null) {
				cardInfo = gson.fromJson(card.getAdditionalInfo(), TitledPerson.class);
			}
		}

		bindCardData();

		// The URL is the server's HTTP base plus a fixed path plus the card id plus ".png", so id
		// 57 gives ".../card/384/57.png". The card read here is the class-level one, since the
		// local declared inside the if block is out of scope. Failure and cancellation do nothing,
		// so the view keeps whatever the layout shows.
		ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl()+"/applicationStoreResources/staticresources/card/384/"+card.getCardId()+".png", photoView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View view) {

			}

			@Override
			public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The palette is taken from the drawable currently in the view and reported later
				// to onGenerated; the loaded bitmap is then set explicitly.
				ImageUtils.extractPalette(photoView.getDrawable(), GenericCardFragment.this, true);
				photoView.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String uri, View view) {

			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a landing activity gets this fragment as its refresh callback; with any other host,
		// refresh is never triggered from here.
		if(getActivity() instanceof DocumentCardLandingActivity) {
			((DocumentCardLandingActivity)getActivity()).setListener(this);
			((DocumentCardLandingActivity)getActivity()).hideFlipButton();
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
		// The host's menu must contain the info item, otherwise findItem returns null and this
		// line throws.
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
		// Because startActivityForResult is called on the activity, the result arrives in the
		// activity's onActivityResult, not in this fragment's. The unchanged card is passed under
		// "EDIT_MODE".
		getActivity().startActivityForResult(new Intent(getActivity(), AddGenericDocumentActivity.class).putExtra("EDIT_MODE", getArguments().getSerializable("card")), DocumentActivity.getRequestCode());
	}

	private void bindViews(View v) {
		photoView = (ImageView)v.findViewById(R.id.image);
		titleView = (TextView)v.findViewById(R.id.tv_title);
		nameView = (TextView)v.findViewById(R.id.tv_name);
		surnameView = (TextView)v.findViewById(R.id.tv_surname);
		birthDateView = (TextView)v.findViewById(R.id.tv_birthdate);
		birthPlaceView = (TextView)v.findViewById(R.id.tv_birthplace);
		genderView = (TextView)v.findViewById(R.id.tv_gender);
		idView = (TextView)v.findViewById(R.id.tv_id);
		customField0View = (TextView)v.findViewById(R.id.tv_customfield0);
		customField1View = (TextView)v.findViewById(R.id.tv_customfield1);
		customField2View = (TextView)v.findViewById(R.id.tv_customfield2);
		customField3View = (TextView)v.findViewById(R.id.tv_customfield3);
		barCodeView = (TextView)v.findViewById(R.id.tv_barCode);
	}

	private void bindCardData() {
		if(cardInfo != null) {
			surnameView.setText(cardInfo.getSurname());
			nameView.setText(cardInfo.getName());
			birthDateView.setText(cardInfo.getBirthDate());
			birthPlaceView.setText(cardInfo.getBirthPlace());
			titleView.setText(cardInfo.getTitle());
			genderView.setText(cardInfo.getGender());
			idView.setText(cardInfo.getId());
			barCodeView.setText(cardInfo.getBarcode());
			String value;
			// The map's keys are copied into a list so they can be read by position. Up to four
			// entries are shown as "key: value" in the map's iteration order, and any further
			// entries are ignored. With two entries, fields 0 and 1 are filled and fields 2 and 3
			// keep their layout text.
			if(cardInfo.getCustomField() != null) {
				List<String> customFieldKeys = new LinkedList<String>(cardInfo.getCustomField().keySet());
				if(customFieldKeys.size() > 0)  {
					value = customFieldKeys.get(0)+": "+cardInfo.getCustomField().get(customFieldKeys.get(0));
					customField0View.setText(value);
				}
				if(cardInfo.getCustomField().size() > 1) {
					value = customFieldKeys.get(1)+": "+cardInfo.getCustomField().get(customFieldKeys.get(1));
					customField1View.setText(value);
				}
				if(cardInfo.getCustomField().size() > 2) {
					value = customFieldKeys.get(2)+": "+cardInfo.getCustomField().get(customFieldKeys.get(2));
					customField2View.setText(value);
				}
				if(cardInfo.getCustomField().size() > 3) {
					value = customFieldKeys.get(3)+": "+cardInfo.getCustomField().get(customFieldKeys.get(3));
					customField3View.setText(value);
				}
			}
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
