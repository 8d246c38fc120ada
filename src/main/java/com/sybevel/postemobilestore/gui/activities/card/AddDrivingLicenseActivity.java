/*
 * Android form screen that collects driving-licence details and a cropped face photo and hands
 * them, as an IssuedDocument plus a Base64 JPEG string, to the inherited addCard or updateCard.
 * onCreate binds the views, registers the validator and fills the licence-type spinner; when the
 * intent carries an "EDIT_MODE" extra, finishWithResult then pre-fills every field from that
 * DocumentCard and an image kept in shared preferences. Date fields open a DateLimitPickerFragment
 * whose onDateChosen callback writes formatted text back into the field with the matching id. The
 * photo arrives through onActivityResult in two rounds: a result with code 200 launches the
 * cropper, and a result with code 203 decodes the crop into the view and the imageBase64 field
 * that save reads.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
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
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.IssuedDocument;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered as the click listener for the save button, the camera button and the three date
 * fields, and as the callback receiver for the date picker dialogs.
 */
public class AddDrivingLicenseActivity extends DocumentActivity implements View.OnClickListener, DateLimitPickerFragment.DateChosenListener {

    EditText nameInput, surnameInput, birthPlaceInput, birthDateInput, emissionDateInput, expirationDateInput,
            addressInput, licenseNumberInput, releasedByInput;

    ImageView faceImage;

    Button saveButton;

    /**
     * Backs the spinner adapter, so spinner positions and list indexes are the same; saving reads
     * a type by position and edit mode finds a position by type string.
     */
    private ArrayList<String> licenseTypes;

    Spinner licenseTypeSpinner;

    /**
     * Set only in edit mode from the card's JSON; saving builds a fresh object instead of reusing
     * this one.
     */
    IssuedDocument drivingLicense;

    /**
     * Holds only the licence-number validator, so that field alone decides whether save proceeds.
     */
    private ValidatorList fieldValidator;
    /**
     * Stays null until a crop succeeds or edit mode loads a stored image; whatever it holds at
     * save time is passed on unchanged.
     */
    private String imageBase64;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driving_license_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        faceImage = (ImageView) findViewById(R.id.iv_face);

        nameInput = (EditText) findViewById(R.id.et_name);
        surnameInput = (EditText) findViewById(R.id.et_surname);
        birthPlaceInput = (EditText) findViewById(R.id.et_birth_place);
        birthDateInput = (EditText) findViewById(R.id.et_birth_date);
        emissionDateInput = (EditText) findViewById(R.id.et_emission_date);
        expirationDateInput = (EditText) findViewById(R.id.et_expiration_date);
        addressInput = (EditText) findViewById(R.id.et_address);
        licenseTypeSpinner = (Spinner) findViewById(R.id.sp_license_type);
        licenseNumberInput = (EditText) findViewById(R.id.et_license_number);
        releasedByInput = (EditText) findViewById(R.id.et_releasedby);
        ImageButton cameraBtn = (ImageButton) findViewById(R.id.ib_camera);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        cameraBtn.setOnClickListener(this);

        birthDateInput.setOnClickListener(this);
        emissionDateInput.setOnClickListener(this);
        expirationDateInput.setOnClickListener(this);

        fieldValidator = new ValidatorList();

        // Only the licence number is checked; all other fields may be left empty.
        fieldValidator.add(new FieldValidator(this, licenseNumberInput, true, 0));

        // Copied into an ArrayList so the same list serves the adapter, get by position and
        // indexOf by value.
        licenseTypes = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.dl_types)));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.et_spinner_item, licenseTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        licenseTypeSpinner.setAdapter(adapter);

        // Runs after the adapter is set and preferences is assigned, because finishWithResult
        // selects a spinner entry and reads preferences.
        if (getIntent().hasExtra("EDIT_MODE")) {
            finishWithResult();
        }

        PermissionPopup popupItem = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), CAMERA_PERMISSIONS);

        // Without a remote popup item the rationale fields keep whatever values the parent class
        // gave them.
        if (popupItem != null) {

            showRationale = true;
            rationaleImageUrl = popupItem.getImage_url();
            rationaleTitle = popupItem.getTitle();
            rationaleMessage = popupItem.getMessage();
            positiveLabel = popupItem.getOk_button();
            negativeLabel = popupItem.getCancel_button();
        }

        // These inherited fields configure the camera permission flow that the camera button
        // starts through requestCameraPermission.
        snackbarDuration = 0;
        messageResId = R.string.permissionMessageCamera;
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // Assumes the parent already inflated a menu containing the info item; findItem would
        // otherwise return null.
        menu.findItem(R.id.info).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.info:
                showInfo(R.string.DrivingLicenseInfo);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:

                if (fieldValidator.validate()) {
                    // The same extra that triggered pre-filling in onCreate selects update over
                    // add; a failed validation does nothing here.
                    if (getIntent().hasExtra("EDIT_MODE")) {
                        updateCard(buildDrivingLicense(), imageBase64);
                    } else {
                        addCard(buildDrivingLicense(), imageBase64);
                    }
                }
                break;

            case R.id.et_birth_date:
                Calendar c = Calendar.getInstance();

                // Each date picker gets the current time as both its limit and its initial date;
                // only the last flag differs, false for the expiration field.
                showDatePicker(R.id.et_birth_date, c.getTime().getTime(), c.getTime(), true);
                break;

            case R.id.et_emission_date:

                c = Calendar.getInstance();

                showDatePicker(R.id.et_emission_date, c.getTime().getTime(), c.getTime(), true);
                break;

            case R.id.et_expiration_date:

                c = Calendar.getInstance();

                showDatePicker(R.id.et_expiration_date, c.getTime().getTime(), c.getTime(), false);
                break;
            case R.id.ib_camera:

                requestCameraPermission();

                break;
        }
    }

    private void showDatePicker(int inputId, long maxDate, Date initialValue, boolean isOld) {
        DateLimitPickerFragment datePickerFragment = DateLimitPickerFragment.newInstanceWithLimit(this, inputId, maxDate, initialValue, isOld);

        datePickerFragment.show(getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
    }

    @Override
    public void onDateChosen(int inputResId, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);

        // The chosen parts are turned into dd/MM/yyyy text, and that text is later copied
        // unchanged into the IssuedDocument.
        String date = DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0,0,0);

        // Ids other than the three date fields are ignored.
        switch (inputResId) {
            case R.id.et_birth_date:
                birthDateInput.setText(date);
                break;
            case R.id.et_emission_date:
                emissionDateInput.setText(date);
                break;
            case R.id.et_expiration_date:
                expirationDateInput.setText(date);
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            Resources resource = getResources();
            // Converts 81 dp to pixels for the current screen, e.g. 162 px at density 2.0; both
            // dimensions use the same value.
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, resource.getDisplayMetrics()));
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, resource.getDisplayMetrics()));

            // Starts the cropper on the picked image; its outcome returns to this method as the
            // 203 branch.
            CropImage.activity(imageUri)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setMultiTouchEnabled(false)
                    .setFixAspectRatio(true)
                    .setAspectRatio(5, 6)
                    .setMinCropResultSize(width, height)
                    .setRequestedSize(width, height)
                    .start(this);
        } else if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                Uri resultUri = result.getUri();
                try {
                    Bitmap face = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    faceImage.setImageBitmap(face);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the crop as JPEG at quality 50 before Base64 so the stored string
                    // stays small.
                    face.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                    byte[] b = baos.toByteArray();
                    // Base64.DEFAULT wraps lines, so newlines are stripped to keep a single-line
                    // string.
                    imageBase64 = Base64.encodeToString(b, Base64.DEFAULT).replaceAll("\n","");

                } catch (IOException e) {
                    // On a read failure the default picture is shown while imageBase64 keeps its
                    // previous value.
                    faceImage.setImageResource(R.drawable.default_user_img);
                    e.printStackTrace();
                }

            } else if (resultCode == 204) {
                // A crop result code of 204 also resets only the picture, leaving imageBase64 as
                // it was.
                faceImage.setImageResource(R.drawable.default_user_img);
            }
        }
    }

    /**
     * Pre-fills the form for editing: the card's JSON additional info gives the text fields and
     * spinner type, and the stored image is looked up under the SIM ICCID joined with the card's
     * additional file name.
     */
    private void finishWithResult() {
        Gson gson = new Gson();

        DocumentCard documentCard = (DocumentCard) getIntent().getSerializableExtra("EDIT_MODE");

        // The card's record id is stored in the inherited requestCode field.
        requestCode = documentCard.getRecordId();

        drivingLicense = gson.fromJson(documentCard.getAdditionalInfo(), com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.IssuedDocument.class);

        // A missing key yields an empty string, which decodes to a zero-length array.
        String imageBase64 = preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + documentCard.getAdditionalFile(), "");

        byte[] image = Base64.decode(imageBase64, Base64.DEFAULT);

        // If the key exists, even holding an empty string, this branch runs; decodeByteArray then
        // returns null and the view is cleared.
        if (preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + documentCard.getAdditionalFile(), null) != null || image.length != 0) {
            Bitmap imageToShow = BitmapFactory.decodeByteArray(image, 0, image.length);
            faceImage.setImageBitmap(imageToShow);
            // Keeping the stored string lets a save without a new photo carry the existing image;
            // the local of the same name shadows this field.
            this.imageBase64 = preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + documentCard.getAdditionalFile(), null);
        }

        nameInput.setText(drivingLicense.getName());
        surnameInput.setText(drivingLicense.getSurname());
        addressInput.setText(drivingLicense.getAddress());
        birthDateInput.setText(drivingLicense.getBirthDate());
        birthPlaceInput.setText(drivingLicense.getBirthPlace());
        emissionDateInput.setText(drivingLicense.getEmissionDate());
        expirationDateInput.setText(drivingLicense.getExpirationDate());
        licenseNumberInput.setText(drivingLicense.getNumber());
        // The stored type is matched by string equality against the resource list to find its
        // spinner position.
        licenseTypeSpinner.setSelection(licenseTypes.indexOf(drivingLicense.getType()));
        releasedByInput.setText(drivingLicense.getReleasedBy());

    }

    /**
     * Builds a new document from the form; a setter is called only for a non-empty field, so empty
     * inputs leave those properties at the object's defaults.
     */
    private IssuedDocument buildDrivingLicense() {

        IssuedDocument drivingLicense = new IssuedDocument();

        if (!TextUtils.isEmpty(nameInput.getText()))
            drivingLicense.setName(nameInput.getText().toString());

        if (!TextUtils.isEmpty(surnameInput.getText()))
            drivingLicense.setSurname(surnameInput.getText().toString());

        if (!TextUtils.isEmpty(addressInput.getText().toString()))
            drivingLicense.setAddress(addressInput.getText().toString());

        if (!TextUtils.isEmpty(birthDateInput.getText()))
            drivingLicense.setBirthDate(birthDateInput.getText().toString());

        if (!TextUtils.isEmpty(birthPlaceInput.getText()))
            drivingLicense.setBirthPlace(birthPlaceInput.getText().toString());

        if (!TextUtils.isEmpty(emissionDateInput.getText()))
            drivingLicense.setEmissionDate(emissionDateInput.getText().toString());

        if (!TextUtils.isEmpty(expirationDateInput.getText()))
            drivingLicense.setExpirationDate(expirationDateInput.getText().toString());

        if (!TextUtils.isEmpty(licenseNumberInput.getText()))
            drivingLicense.setNumber(licenseNumberInput.getText().toString());

        // Type is set unconditionally from the spinner's current position, since a selection
        // always exists once the list has entries.
        drivingLicense.setType(licenseTypes.get(licenseTypeSpinner.getSelectedItemPosition()));

        if (!TextUtils.isEmpty(releasedByInput.getText()))
            drivingLicense.setReleasedBy(releasedByInput.getText().toString());


        return drivingLicense;
    }
}
