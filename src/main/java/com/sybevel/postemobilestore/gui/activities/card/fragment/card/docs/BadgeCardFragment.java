/*
 * Displays an employee badge document. The badge details arrive as a JSON string inside the
 * serialized DocumentCard argument; Gson parses them into a CompanyPerson and they are copied into
 * text views. The face picture is read from shared preferences, and the card artwork is loaded
 * from the server. A successful artwork load starts palette extraction, whose result goes to the
 * host activity as a CardActionListener. While resumed inside DocumentCardLandingActivity, the
 * fragment is that activity's refresh callback, and a refresh opens the badge editor for the same
 * card.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddBadgeCardActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentCardLandingActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.CardActionListener;
import com.sybevel.postemobilestore.gui.activities.card.fragment.card.DocumentFragment;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CompanyPerson;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.LinkedList;
import java.util.List;

public class BadgeCardFragment extends DocumentFragment implements Palette.PaletteAsyncListener, DocumentCardLandingActivity.RefreshCallback {


    private TextView companyView, nameView, birthdateView, birthplaceView, matricolaView, addressView, idBadgeView;
    private TextView customLabelView, customValueView;

    private ImageView cardImage, faceView;

    private LinearLayout customFieldLayout;

    /**
     * Stays null when the arguments hold no card or the card has no additional info; fillFields
     * then leaves every view untouched.
     */
    private CompanyPerson badgeInfo;

    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fullscreen layout is used only when hosted in FullScreenDocumentActivity. Both
        // layouts must provide the ids that bindViews looks up, or fillFields fails on a null
        // view.
        if (getActivity() instanceof FullScreenDocumentActivity) {
            rootView = inflater.inflate(R.layout.badge_card_fullscreen, container, false);
        } else {
            rootView = inflater.inflate(R.layout.badge_card, container, false);
        }
        bindViews(rootView);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called; they reveal
        // and handle the info item.
        setHasOptionsMenu(true);


        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle even when that bundle holds no card.
        if (getArguments().containsKey("card")){
            DocumentCard documentCard = (DocumentCard) getArguments().getSerializable("card");
            Gson gson = new Gson();
            if (documentCard != null && documentCard.getAdditionalInfo() != null) {
                badgeInfo = gson.fromJson(documentCard.getAdditionalInfo(), CompanyPerson.class);
            }
        }

        // Runs after bindViews and after badgeInfo is parsed, since it writes straight into the
        // bound views.
        fillFields();

        loadFaceImage();

        ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/card/384/" + card.getCardId() + ".png",
                cardImage, new ImageLoadingListener() {
                    @Override public void onLoadingStarted(String s, View view) {}
                    // Palette extraction starts only on a successful load, so a failed or
                    // cancelled load never reaches onGenerated.
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageUtils.extractPalette(cardImage.getDrawable(), BadgeCardFragment.this, true);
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
        // Registers as the refresh callback and hides the flip button only inside
        // DocumentCardLandingActivity. onPause clears the callback so the activity stops calling a
        // paused fragment.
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
        // The request is started from the activity, so its result goes to the activity's
        // onActivityResult. The original serialized card is passed under EDIT_MODE.
        getActivity().startActivityForResult(new Intent(getActivity(), AddBadgeCardActivity.class)
                .putExtra("EDIT_MODE", getArguments().getSerializable("card")), DocumentActivity.getRequestCode());
    }

    private void bindViews(View rootView) {
        customFieldLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutCustomField);
        cardImage = (ImageView) rootView.findViewById(R.id.image);
        faceView = (ImageView) rootView.findViewById(R.id.iv_face);
        companyView = (TextView) rootView.findViewById(R.id.tv_company);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        birthdateView = (TextView) rootView.findViewById(R.id.tv_birthdate);
        birthplaceView = (TextView) rootView.findViewById(R.id.tv_birthplace);
        matricolaView = (TextView) rootView.findViewById(R.id.tv_matricola);
        idBadgeView = (TextView) rootView.findViewById(R.id.tv_idbadge);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        customLabelView = (TextView) rootView.findViewById(R.id.tv_custom_label);
        customValueView = (TextView) rootView.findViewById(R.id.tv_custom_value);
    }

    private void fillFields() {
        if (badgeInfo != null) {

            String name = "";
            // Missing parts are skipped: name X with a null surname gives "X ", a null name with
            // surname Y gives "Y", and both null give an empty string. Birthplace and province
            // combine the same way.
            name = badgeInfo.getName() != null ? badgeInfo.getName() + " " : "";
            name += badgeInfo.getSurname() != null ? badgeInfo.getSurname() : "";
            nameView.setText(name);
            birthdateView.setText(badgeInfo.getBirthDate());
            String birthPlace = "";
            birthPlace = badgeInfo.getBirthPlace() != null ? badgeInfo.getBirthPlace() + " " : "";
            birthPlace += badgeInfo.getProvince() != null ? badgeInfo.getProvince() : "";
            birthplaceView.setText(birthPlace);
            companyView.setText(badgeInfo.getCompany());
            matricolaView.setText(badgeInfo.getMatricola());
            idBadgeView.setText(badgeInfo.getId());
            addressView.setText(badgeInfo.getAddress());

            // Only the first custom field is shown
            if (badgeInfo.getCustomField() != null) {
                // "First" means first in the map's key order. A non-null but empty map leaves the
                // custom row visible with the layout's own texts, while a null map hides the row.
                List<String> keys = new LinkedList<String>(badgeInfo.getCustomField().keySet());
                if (keys.size() > 0) {
                    customLabelView.setText(keys.get(0));
                    customValueView.setText(badgeInfo.getCustomField().get(keys.get(0)));
                }
            } else {
                customFieldLayout.setVisibility(View.GONE);
            }
        }
    }

    // The face picture is kept Base64-encoded in the default shared preferences
    private void loadFaceImage() {
        // The preference key is the account's ICCID followed by the card's getAdditionalFile()
        // value. A missing entry falls back to an empty string, which decodes to zero bytes and
        // leaves the face view unchanged.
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
        // A host activity that is not a CardActionListener, or a detached fragment, only results
        // in a printed stack trace.
        try {
            ((CardActionListener) getActivity()).onCardAction(palette, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
