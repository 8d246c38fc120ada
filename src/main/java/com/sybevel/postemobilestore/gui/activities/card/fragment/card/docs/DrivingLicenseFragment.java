/*
 * Displays a driving licence document. The licence details come as a JSON string in the serialized
 * DocumentCard argument; Gson parses them into an IssuedDocument and they are copied field by
 * field into text views. The face picture is read Base64-encoded from shared preferences, and the
 * card artwork is fetched from the server. After the artwork loads, its palette is extracted and
 * passed to the host activity through CardActionListener. Inside DocumentCardLandingActivity the
 * fragment acts as the refresh callback while resumed, and a refresh opens the licence editor on
 * the same card.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment.card.docs;

import android.content.Intent;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddDrivingLicenseActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.IssuedDocument;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

public class DrivingLicenseFragment extends DocumentFragment implements Palette.PaletteAsyncListener, View.OnClickListener, DocumentCardLandingActivity.RefreshCallback {


    private TextView surnameView, nameView, birthdateView, birthplaceView, releaseDateView,
            expirationDateView, residenceView, releasedByView, idView, typeView;

    private ImageView cardImage, faceView;

    private View rootView;
    /**
     * Null when there is no card argument or the card carries no additional info; fillFields then
     * sets nothing.
     */
    private IssuedDocument licenseInfo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The choice depends only on the host activity type. Both layouts must contain every id
        // that bindViews and fillFields use.
        if (getActivity() instanceof FullScreenDocumentActivity) {
            rootView = inflater.inflate(R.layout.driving_card_fullscreen, container, false);
        } else {
            rootView = inflater.inflate(R.layout.driving_card, container, false);
        }
        bindViews(rootView);
        // Enables the options callbacks below, which show and handle the info item.
        setHasOptionsMenu(true);


        // Assumes arguments exist; a fragment created without a bundle fails here before any view
        // is filled.
        if (getArguments().containsKey("card")){
            DocumentCard documentCard = (DocumentCard) getArguments().getSerializable("card");
            Gson gson = new Gson();
            if (documentCard != null && documentCard.getAdditionalInfo() != null) {
                licenseInfo  = gson.fromJson(documentCard.getAdditionalInfo(), IssuedDocument.class);
            }
        }

        fillFields();

        loadFaceImage();

        ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + card.getCardId() + ".png",
                cardImage, new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String s, View view) {}
                    // Only this success callback starts palette extraction, so nothing reaches
                    // onGenerated when the artwork fails to load.
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageUtils.extractPalette(cardImage.getDrawable(), DrivingLicenseFragment.this, true);
                        cardImage.setImageBitmap(bitmap);
                    }
                    @Override public void onLoadingFailed(String s, View view, FailReason failReason) {}
                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set on resume and cleared in onPause, so the landing activity calls
        // onRefresh only while this fragment is in the foreground. The flip button is hidden each
        // time the fragment resumes.
        if(getActivity() instanceof DocumentCardLandingActivity) {
            ((DocumentCardLandingActivity) getActivity()).setListener(this);
            ((DocumentCardLandingActivity) getActivity()).hideFlipButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() instanceof DocumentCardLandingActivity) {
            ((DocumentCardLandingActivity) getActivity()).setListener((DocumentCardLandingActivity.RefreshCallback) null);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.info).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.info) {
            ((BaseActivity) getActivity()).showInfo(R.string.DrivingLicenseInfo);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // Launched from the activity, so the request code and the result belong to the activity.
        // The card is passed unchanged under EDIT_MODE.
        getActivity().startActivityForResult(new Intent(getActivity(), AddDrivingLicenseActivity.class)
                .putExtra("EDIT_MODE", getArguments().getSerializable("card")), DocumentActivity.getRequestCode());
    }

    private void bindViews(View rootView) {

        // The artwork view is looked up as iv_card here, not image as in the other card fragments,
        // so the driving layouts must define that id.
        cardImage = (ImageView) rootView.findViewById(R.id.iv_card);
        faceView = (ImageView) rootView.findViewById(R.id.iv_face);
        surnameView = (TextView) rootView.findViewById(R.id.tv_surname);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        birthdateView = (TextView) rootView.findViewById(R.id.tv_birthdate);
        birthplaceView = (TextView) rootView.findViewById(R.id.tv_birthplace);
        releaseDateView = (TextView) rootView.findViewById(R.id.tv_releasedate);
        expirationDateView = (TextView) rootView.findViewById(R.id.tv_expirationdate);
        residenceView = (TextView) rootView.findViewById(R.id.tv_residence);
        releasedByView = (TextView) rootView.findViewById(R.id.tv_releasedBy);
        idView = (TextView) rootView.findViewById(R.id.tv_id);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
    }

    private void fillFields() {
        // Each value is set as it is; unlike the badge, nothing is combined or checked for null
        // field by field.
        if (licenseInfo != null) {
            surnameView.setText(licenseInfo.getSurname());
            nameView.setText(licenseInfo.getName());
            birthdateView.setText(licenseInfo.getBirthDate());
            birthplaceView.setText(licenseInfo.getBirthPlace());
            releaseDateView.setText(licenseInfo.getEmissionDate());
            expirationDateView.setText(licenseInfo.getExpirationDate());
            residenceView.setText(licenseInfo.getAddress());
            releasedByView.setText(licenseInfo.getReleasedBy());
            idView.setText(licenseInfo.getId());
            typeView.setText(licenseInfo.getType());
        }
    }

    // The face picture is kept Base64-encoded in the default shared preferences
    private void loadFaceImage() {
        // Looks up the preference stored under the account ICCID followed by the card's
        // getAdditionalFile() value. An absent entry defaults to an empty string, decodes to an
        // empty array and leaves the face view as inflated.
        String faceB64 = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(((BaseActivity) getActivity()).getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid()
                        + card.getAdditionalFile(),"");

        byte[] data = Base64.decode(faceB64, Base64.DEFAULT);

        if (data.length != 0) {
            faceView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    @Override
    public void onGenerated(final Palette palette) {
        // Failures from casting or calling the host, including a detached fragment with no
        // activity, are caught and only printed.
        try {
            ((CardActionListener) getActivity()).onCardAction(palette, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
