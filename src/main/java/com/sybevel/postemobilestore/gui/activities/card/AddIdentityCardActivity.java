/*
 * Lets the user create or edit an identity card record through a form of text fields, two
 * two-choice spinners, three date fields filled by a date picker, and a cropped face photo. When
 * the launching intent carries an EDIT_MODE extra, finishWithResult fills the form from the
 * serialized DocumentCard and from a photo cached in default SharedPreferences; otherwise the form
 * starts empty. Picking a photo runs in two steps, first the image pick and then the crop, and
 * leaves a Base64 JPEG in encodedPhoto. On save, the validator is checked and buildCardData copies
 * the form into an IdentityCard. That card and encodedPhoto then go to the inherited updateCard or
 * addCard, chosen by the same EDIT_MODE extra.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.IdentityCard;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class AddIdentityCardActivity extends DocumentActivity implements View.OnClickListener, DateLimitPickerFragment.DateChosenListener {

    ImageView faceImage;
    EditText nameField, surnameField, heightField, nationField, birthDateField, birthPlaceField, emissionDateField, expirationDateField, birthCertificateField, fiscalCodeField, idNumberField, cityField, residenceCityField, addressField;
    Button saveButton;
    Spinner genderSpinner, expatriationSpinner;

    IdentityCard identityData;
    /**
     * Base64 JPEG of the face photo with no line breaks. It is set by a crop result or, in edit
     * mode, by the cached photo; if neither happened it stays null and save passes null.
     */
    private String encodedPhoto;

    /**
     * Checked on save; only the id number field is registered here.
     */
    private ValidatorList fieldValidators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_card_layout);

        faceImage = findViewById(R.id.iv_face);
        idNumberField = findViewById(R.id.et_id);
        cityField = findViewById(R.id.et_city);
        nameField = findViewById(R.id.et_name);
        fiscalCodeField = findViewById(R.id.et_fiscal_code);
        heightField = findViewById(R.id.et_height);
        residenceCityField = findViewById(R.id.et_residence_city);
        birthCertificateField = findViewById(R.id.et_birth_certificate);
        genderSpinner = findViewById(R.id.sp_gender);
        expatriationSpinner = findViewById(R.id.sp_expatriation);
        surnameField = findViewById(R.id.et_surname);
        birthPlaceField = findViewById(R.id.et_birth_place);
        birthDateField = findViewById(R.id.et_birth_date);
        emissionDateField = findViewById(R.id.et_emission_date);
        expirationDateField = findViewById(R.id.et_expiration_date);
        nationField = findViewById(R.id.et_nation);
        addressField = findViewById(R.id.et_address);

        saveButton = findViewById(R.id.btn_save);
        ImageButton cameraButton = findViewById(R.id.ib_camera);

        saveButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        birthDateField.setOnClickListener(this);
        emissionDateField.setOnClickListener(this);
        expirationDateField.setOnClickListener(this);

        String[] genderList = new String[]{"M", "F"};
        String[] expatriationList = new String[]{"SI", "NO"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_14sp_layout, genderList);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, R.layout.spinner_14sp_layout, expatriationList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(dataAdapter);
        expatriationSpinner.setAdapter(dataAdapter2);

        // Prefilling must run after both spinner adapters are set, because finishWithResult reads
        // item 0 of each spinner to choose its selection. Despite its name, it does not finish the
        // activity.
        if (getIntent().hasExtra("EDIT_MODE")) {
            finishWithResult();
        }

        fieldValidators = new ValidatorList();
        fieldValidators.add(new FieldValidator(this, idNumberField, true, 0));

        // Copies an optional remote-config popup for the camera permission into the inherited
        // rationale fields. With no matching item, those fields keep their base-class values and
        // showRationale is not set here.
        PermissionPopup permissionPopupItem = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), CAMERA_PERMISSIONS);
        if (permissionPopupItem != null) {
            showRationale = true;
            rationaleImageUrl = permissionPopupItem.getImage_url();
            rationaleTitle = permissionPopupItem.getTitle();
            rationaleMessage = permissionPopupItem.getMessage();
            positiveLabel = permissionPopupItem.getOk_button();
            negativeLabel = permissionPopupItem.getCancel_button();
        }
        snackbarDuration = 0;
        messageResId = R.string.permissionMessageCamera;
        rootLayout = findViewById(R.id.coordinatorLayout);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.info).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info) {
            showInfo(R.string.DrivingLicenseInfo);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_camera: {
                requestCameraPermission();
                break;
            }
            case R.id.btn_save: {

                // A failed validation returns before any card data is built, so nothing is sent.
                if (!fieldValidators.validate())
                    return;

                // The same EDIT_MODE extra that triggered prefilling chooses between updating the
                // existing record and adding a new one. Both calls receive encodedPhoto, which may
                // be null.
                if (getIntent().hasExtra("EDIT_MODE")) {
                    updateCard(buildCardData(), encodedPhoto);
                } else {
                    addCard(buildCardData(), encodedPhoto);
                }
                break;
            }
            case R.id.et_birth_date: {

                // Each date field opens the picker with the current moment as both the minimum (in
                // milliseconds) and the maximum (as a Date). Only the last flag differs: true for
                // the birth and emission dates, false for expiration.
                Calendar calendar = Calendar.getInstance();

                showDatePicker(R.id.et_birth_date, calendar.getTime().getTime(), calendar.getTime(), true);
                break;
            }
            case R.id.et_emission_date: {

                Calendar calendar = Calendar.getInstance();

                showDatePicker(R.id.et_emission_date, calendar.getTime().getTime(), calendar.getTime(), true);
                break;
            }
            case R.id.et_expiration_date: {

                Calendar calendar = Calendar.getInstance();

                showDatePicker(R.id.et_expiration_date, calendar.getTime().getTime(), calendar.getTime(), false);
                break;
            }
        }
    }


    /// Implementazione delle funzioni di callback utili per
    /// la gestione del calendario, utilizzato per cambiare
    /// le date presenti all'interno del CID

    // onDateChosen è la funzione che si occupa di settare il testo su un widget di testo
    // in particolare un EditText (si presume visto che da utilizzare si utilizza il metodo
    // setText(...)
    // in base al parametro widgetId si cambia la data presente all'interno del widget
    @Override
    public void onDateChosen(int widgetId, int day, int month, int year) {

        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0,0);

        // The field text comes from DateUtils2 using the ppicked day, month and year with the
        // pattern dd/MM/yyyy and zero time.
        String date = DateUtils2.formatDateTime(
                "dd/MM/yyyy",
                day,
                month,
                year,
                0,
                0,
                0);

        // A widget id that matches none of the three date fields leaves every field unchanged.
        switch (widgetId) {
            case R.id.et_birth_date:
                birthDateField.setText(date);
                break;
            case R.id.et_emission_date:
                emissionDateField.setText(date);
                break;
            case R.id.et_expiration_date:
                expirationDateField.setText(date);
                break;
        }
    }

    // showDatePicker è la funzione che permette di mostrare un widget per consentire all'utente di
    // selezionare una data
    // viene utilizzata quindi con onDateChosen
    private void showDatePicker(int idWidget, long minDate,Date maxDate, boolean select){
        // The fragment reports back through onDateChosen with the same widget id, which is how the
        // chosen date reaches the right field. The fragment is tagged with its class's simple
        // name.
        DateLimitPickerFragment.newInstanceWithLimit(this, idWidget, minDate, maxDate, select).show(getSupportFragmentManager(),
                DateLimitPickerFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 200: immagine selezionata, si avvia il ritaglio
        if (requestCode == 200 && resultCode == RESULT_OK) {

            // Resolves the picked image's Uri from the returned intent and hands it to the
            // cropper, whose own result comes back through this method.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            Resources r = getResources();

            // Converts 81 dp to pixels by screen density and rounds, e.g. density 2.625 gives
            // 212.625, rounded to 213. Width and height are equal and serve as both the minimum
            // crop size and the requested output size, while the crop frame is fixed at 5:6.
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, r.getDisplayMetrics()));
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, r.getDisplayMetrics()));

            CropImage.activity(imageUri).setCropShape(CropImageView.CropShape.RECTANGLE).
                    setMultiTouchEnabled(false).
                    setFixAspectRatio(true).
                    setAspectRatio(5, 6).
                    setMinCropResultSize(width, height).
                    setRequestedSize(width, height).
                    start(this);

        }
        // 203: risultato del ritaglio
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                try {

                    // Loads the cropped file from its Uri and shows it, then compresses it at JPEG
                    // quality 50 for encoding.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

                    faceImage.setImageBitmap(bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                    byte[] photoBytes = baos.toByteArray();

                    // Base64.DEFAULT wraps its output into lines, so the newlines are stripped to
                    // keep encodedPhoto a single-line string.
                    encodedPhoto = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                    encodedPhoto = encodedPhoto.replaceAll("\n", "");

                } catch (IOException e) {

                    // On a read failure the default picture is shown, but encodedPhoto keeps any
                    // earlier value.
                    faceImage.setImageResource(R.drawable.default_user_img);
                    e.printStackTrace();
                }

            } else if (resultCode == 204) {

                // With result code 204 the default picture is shown and encodedPhoto is left as it
                // was.
                faceImage.setImageResource(R.drawable.default_user_img);

            }

        }

    }


    private void finishWithResult() {

        Gson gson = new Gson();

        // The EDIT_MODE extra must be a serialized DocumentCard. Its record id becomes the
        // inherited requestCode, and its additionalInfo is JSON that Gson parses into the
        // IdentityCard whose getters fill the form.
        DocumentCard localCard = (DocumentCard) getIntent().getSerializableExtra("EDIT_MODE");

        requestCode = localCard.getRecordId();

        identityData = gson.fromJson(localCard.getAdditionalInfo(), IdentityCard.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The cached photo is stored in default SharedPreferences under the account's iccid joined
        // with the card's additionalFile. A missing entry is read as an empty string, which
        // decodes to zero bytes.
        byte[] photo = Base64.decode(prefs.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + localCard.getAdditionalFile(), ""), Base64.DEFAULT);

        // When an entry exists, the decoded bytes are shown and the same Base64 string is reused
        // as encodedPhoto. Saving without a new photo therefore sends the cached one again.
        if (prefs.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + localCard.getAdditionalFile(), null) != null || photo.length != 0) {
            faceImage.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
            encodedPhoto = prefs.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + localCard.getAdditionalFile(),  null);
        }

        // Position 0 is chosen only when the stored value equals the first item; any other value,
        // including null, selects position 1. For example, a stored "F" or a missing gender both
        // select "F", and a missing expatriation selects "NO".
        genderSpinner.setSelection((!genderSpinner.getItemAtPosition(0).equals(identityData.getGender()))? 1 : 0);
        expatriationSpinner.setSelection((!expatriationSpinner.getItemAtPosition(0).equals(identityData.getExpatriation()))? 1 : 0);

        cityField.setText(identityData.getCity());
        idNumberField.setText(identityData.getIdNumber());
        surnameField.setText(identityData.getSurname());
        nameField.setText(identityData.getName());
        birthPlaceField.setText(identityData.getBirthPlace());
        birthDateField.setText(identityData.getBirthDate());
        birthCertificateField.setText(identityData.getBirthCertificate());
        heightField.setText(identityData.getHeight());
        residenceCityField.setText(identityData.getResidenceCity());
        addressField.setText(identityData.getAddress());
        emissionDateField.setText(identityData.getEmissionDate());
        expirationDateField.setText(identityData.getExpirationDate());
        nationField.setText(identityData.getNationality());
        fiscalCodeField.setText(identityData.getFiscalCode());
    }

    private IdentityCard buildCardData() {

        // Each text field is copied only when non-empty, so an empty field leaves the matching
        // property as a new IdentityCard holds it.
        IdentityCard newCard = new IdentityCard();

        if (!TextUtils.isEmpty(cityField.getText()))
            newCard.setCity(cityField.getText().toString());
        if (!TextUtils.isEmpty(idNumberField.getText()))
            newCard.setIdNumber(idNumberField.getText().toString());
        // Each spinner always has one of its two items selected, so gender and expatriation are
        // always set.
        if (!TextUtils.isEmpty(genderSpinner.getSelectedItem().toString()))
            newCard.setGender(genderSpinner.getSelectedItem().toString());
        if (!TextUtils.isEmpty(surnameField.getText()))
            newCard.setSurname(surnameField.getText().toString());
        if (!TextUtils.isEmpty(nameField.getText()))
            newCard.setName(nameField.getText().toString());
        if (!TextUtils.isEmpty(birthPlaceField.getText()))
            newCard.setBirthPlace(birthPlaceField.getText().toString());
        if (!TextUtils.isEmpty(birthDateField.getText()))
            newCard.setBirthDate(birthDateField.getText().toString());
        if (!TextUtils.isEmpty(birthCertificateField.getText()))
            newCard.setBirthCertificate(birthCertificateField.getText().toString());
        if (!TextUtils.isEmpty(genderSpinner.getSelectedItem().toString()))
            newCard.setGender(genderSpinner.getSelectedItem().toString());
        if (!TextUtils.isEmpty(heightField.getText()))
            newCard.setHeight(heightField.getText().toString());
        if (!TextUtils.isEmpty(residenceCityField.getText()))
            newCard.setResidenceCity(residenceCityField.getText().toString());
        if (!TextUtils.isEmpty(addressField.getText()))
            newCard.setAddress(addressField.getText().toString());
        if (!TextUtils.isEmpty(emissionDateField.getText()))
            newCard.setEmissionDate(emissionDateField.getText().toString());
        if (!TextUtils.isEmpty(expirationDateField.getText()))
            newCard.setExpirationDate(expirationDateField.getText().toString());
        if (!TextUtils.isEmpty(nationField.getText()))
            newCard.setNationality(nationField.getText().toString());
        if (!TextUtils.isEmpty(expatriationSpinner.getSelectedItem().toString()))
            newCard.setExpatriation(expatriationSpinner.getSelectedItem().toString());
        if (!TextUtils.isEmpty(fiscalCodeField.getText()))
            newCard.setFiscalCode(fiscalCodeField.getText().toString());

        return newCard;
    }

}
