/*
 * Form for creating or editing a company badge card, with an optional scanned badge id and a
 * cropped face photo. An EDIT_MODE extra holding a DocumentCard makes it first load that card's
 * CompanyPerson JSON and stored photo into the form. On save it validates, collects a
 * CompanyPerson and passes it, with the Base64 photo, to updateCard or addCard. The scanner view
 * and the form scroll view are shown alternately, and the camera runs only while the scanner is
 * visible and the form hidden.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.CompanyPerson;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AddBadgeCardActivity extends DocumentActivity implements
        View.OnClickListener, DateLimitPickerFragment.DateChosenListener,
        ZXingScannerView.ResultHandler {

    //region Components
    ScrollView scrollView;

    ImageView faceImage;
    ImageView barcodeImage;
    //endregion

    //region Data
    private String faceImageBase64;
    /**
     * Last scanned barcode text, also copied into the badge id field.
     */
    private String barcodeValue;
    /**
     * Scanner mode is recognised by this view being visible while the scroll view is gone.
     */
    private ZXingScannerView scannerView;

    EditText companyField;
    EditText nameField;
    EditText surnameInput;
    EditText birthDateField;
    EditText birthPlaceField;
    Spinner genderSpinner;
    EditText provinceField;
    EditText employerIdField;
    EditText badgeIdField;
    /**
     * Bound to et_address; its text is stored as the address of the CompanyPerson.
     */
    EditText surnameField;
    EditText extraValueField;
    EditText extraLabelField;

    /**
     * Parsed data of the card being edited; set only in edit mode.
     */
    CompanyPerson badgeData;

    Button saveButton;
    ImageButton scannerButton;

    SimpleDateFormat dateFormat;

    private SharedPreferences preferences;

    /**
     * Keeps the camera error toast to at most one per activity instance.
     */
    private boolean cameraErrorShown;
    private List<EditText> editTexts;

    /**
     * Validator for whichever extra field is currently required. It is kept so its error can be
     * cleared on the next save attempt.
     */
    private FieldValidator labelValidator;
    private ValidatorList validators;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.badge_card_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        //region FindViews
        scrollView = (ScrollView) findViewById(R.id.sv_scroll);
        faceImage = (ImageView) findViewById(R.id.iv_face);
        barcodeImage = (ImageView) findViewById(R.id.iv_barcode);

        scannerButton = (ImageButton) findViewById(R.id.ib_scanner);
        final ImageButton attachFaceButton = (ImageButton) findViewById(R.id.ib_camera);

        saveButton = (Button) findViewById(R.id.btn_save);

        nameField = (EditText) findViewById(R.id.et_name);
        surnameInput = (EditText) findViewById(R.id.et_surname);
        birthDateField = (EditText) findViewById(R.id.et_birth_date);
        birthPlaceField = (EditText) findViewById(R.id.et_birth_place);
        provinceField = (EditText) findViewById(R.id.et_birth_province);
        genderSpinner = (Spinner) findViewById(R.id.sp_gender);
        employerIdField = (EditText) findViewById(R.id.et_employer_id);
        badgeIdField = (EditText) findViewById(R.id.et_badge_id);
        companyField = (EditText) findViewById(R.id.et_company);
        surnameField = (EditText) findViewById(R.id.et_address);
        extraValueField = (EditText) findViewById(R.id.et_extra_1);
        extraLabelField = (EditText) findViewById(R.id.et_extra_label_1);

        // Clicks on save, birth date, scanner and attach-photo all go to onClick, which switches
        // on the view id.
        saveButton.setOnClickListener(this);
        birthDateField.setOnClickListener(this);
        scannerButton.setOnClickListener(this);
        attachFaceButton.setOnClickListener(this);
        //endregion

        //region Fields checked for duplicate values
        editTexts = new LinkedList<>();
        // Only one field is registered, so the pairwise check in hasNoDuplicateFields has no pair
        // to compare and passes.
        editTexts.add(extraLabelField);
        //endregion

        //region Validators List
        validators = new ValidatorList();
        // The badge id is the only field validated by this list; the extra label/value pair is
        // checked separately in validateExtraFields.
        validators.add(new FieldValidator(this, badgeIdField, true, 0));
        //endregion

        final String[] gender = new String[]{"M", "F"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_14sp_layout, gender);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
        //region Edit mode
        if (getIntent().hasExtra("EDIT_MODE")) {
            // Runs after all views are found and the gender adapter is set, because loading the
            // card writes into those views and selects a spinner position.
            finishWithResult();
        }
        //endregion
        //region Barcode Scanner Initial Set-up...
        scannerView = (ZXingScannerView) findViewById(R.id.zXingScannerView);
        // Registers this activity as the scan callback only when the layout shows the scanner. Any
        // exception hides the scanner and shows the camera error once.
        try {
            if (scannerView.getVisibility() == View.VISIBLE) {
                scannerView.setResultHandler(this);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            setScannerVisible(false);
            if (!cameraErrorShown) {
                Toast.makeText(this, getString(R.string.cameraError), Toast.LENGTH_SHORT).show();
                cameraErrorShown = true;
            }
        }
        //endregion
        PermissionPopup permission = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), CAMERA_PERMISSIONS);
        if (permission != null) {
            showRationale = true;
            rationaleImageUrl = permission.getImage_url();
            rationaleTitle = permission.getTitle();
            rationaleMessage = permission.getMessage();
            positiveLabel = permission.getOk_button();
            negativeLabel = permission.getCancel_button();
        }
        // Inherited snackbar settings and root layout used by the camera permission flow.
        snackbarDuration = 0;
        messageResId = R.string.permissionMessageCamera;
        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the info item; selecting it displays the DrivingLicenseInfo text.
        menu.findItem(R.id.info).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                showInfo(R.string.DrivingLicenseInfo);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region Set Scanner Visibility
    private void setScannerVisible(boolean isVisible) {
        if (isVisible) {
            scannerView.setVisibility(View.VISIBLE);
        } else {
            scannerView.setVisibility(View.GONE);
        }
    }
    //endregion

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on pause and restarted on resume only in scanner mode; errors are
        // only logged.
        if (scannerView.getVisibility() == View.VISIBLE && scrollView.getVisibility() == View.GONE) {
            try {
                scannerView.stopCamera();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scannerView.getVisibility() == View.VISIBLE && scrollView.getVisibility() == View.GONE) {
            try {
                scannerView.startCamera();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.et_birth_date:
                // The current time is passed both as the picker's limit and as its preselected
                // date.
                Calendar c = Calendar.getInstance();
                showDatePicker(R.id.et_birth_date, c.getTime().getTime(),
                        c.getTime());
                break;
            case R.id.btn_save:
                // The checks short-circuit in order: required badge id, extra label/value pairing,
                // then duplicates. Nothing is saved if any of them fails, and the EDIT_MODE extra
                // decides between updating and adding.
                if (validators.validate() && validateExtraFields() && hasNoDuplicateFields()) {
                    if (getIntent().hasExtra("EDIT_MODE"))
                        updateCard(collectCardData(), faceImageBase64);
                    else
                        addCard(collectCardData(), faceImageBase64);
                }
                break;
            case R.id.ib_scanner:
                // Hides the form before showing the scanner, so onPause and onResume treat the
                // screen as scanner mode. If starting the camera throws, the scanner is hidden and
                // the error toast is shown once.
                scrollView.setVisibility(View.GONE);
                setScannerVisible(true);
                try {
                    if (scannerView.getVisibility() == View.VISIBLE) {
                        scannerView.startCamera();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    setScannerVisible(false);
                    if (!cameraErrorShown) {
                        Toast.makeText(this, getString(R.string.cameraError), Toast.LENGTH_SHORT).show();
                        cameraErrorShown = true;
                    }
                }
                break;
            case R.id.ib_camera:
                // Photo capture starts with the inherited camera permission request.
                requestCameraPermission();
                break;
        }
    }

    private void showDatePicker(int viewId, long maxDate, Date selectedDate) {
        // The picker is tagged with its class name. The chosen date comes back through
        // onDateChosen with the given view id.
        DateLimitPickerFragment newFragment = DateLimitPickerFragment.newInstanceWithLimit(this, viewId, maxDate, selectedDate, true);
        newFragment.show(getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
    }

    @Override
    public void onDateChosen(int viewId, int dayOfMonth, int month, int year) {
        Calendar chosenDate = Calendar.getInstance();
        chosenDate.set(year, month, dayOfMonth, 0, 0, 0);
        // Only the formatted dd/MM/yyyy text is written to the birth date field, and the date is
        // later saved as that text.
        String print = DateUtils2.formatDateTime("dd/MM/yyyy", dayOfMonth, month, year, 0, 0, 0);
        birthDateField.setText(print);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 200 and RESULT_OK starts the cropper on the picked image with
        // a fixed 5:6 rectangle. Both bounds are 81 dp converted to pixels; at density 2.0, for
        // example, 81 dp gives 162 px, used as both the minimum crop size and the requested output
        // size.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            Resources r = getResources();
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, r.getDisplayMetrics()));
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, r.getDisplayMetrics()));
            CropImage.activity(imageUri)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setMultiTouchEnabled(false)
                    .setFixAspectRatio(true)
                    .setAspectRatio(5, 6)
                    .setMinCropResultSize(width, height)
                    .setRequestedSize(width, height)
                    .start(this);
        } else if (requestCode == 203) {
            // The crop result is read before resultCode is checked. On success the image is loaded
            // from its Uri and shown. It is then compressed as JPEG at quality 50 and
            // Base64-encoded with newlines removed, so the stored string is a single line.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap original = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    faceImage.setImageBitmap(original);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    original.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    this.faceImageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
                } catch (IOException e) {
                    // On an IOException, and for result code 204, the default user image is shown
                    // and faceImageBase64 keeps its previous value.
                    faceImage.setImageResource(R.drawable.default_user_img);
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                faceImage.setImageResource(R.drawable.default_user_img);
            }
        }
    }
    @Override
    public void handleResult(Result result) {
        // A scan stops the camera and returns to the form. It also copies the text into the badge
        // id field and renders it as an 800×100 Code 128 image. An encoding error is only logged,
        // leaving the previous barcode image.
        barcodeValue = result.getText();

        try {
            scannerView.stopCamera();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setScannerVisible(false);
        scrollView.setVisibility(View.VISIBLE);
        badgeIdField.setText(barcodeValue);

        //region Create barcode image
        try {
            Bitmap b = ImageUtils.createBarcodeBitmap(barcodeValue, BarcodeFormat.CODE_128, 800, 100);
            barcodeImage.setImageBitmap(b);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        //endregion
    }

    //region Handling Back Button Pressed
    @Override
    public void onBackPressed() {
        // In scanner mode, back closes the scanner and shows the form instead of leaving the
        // activity.
        if (scannerView.getVisibility() == View.VISIBLE) {
            try {
                if (scannerView.getVisibility() == View.VISIBLE) {
                    scannerView.setVisibility(View.GONE);
                    scannerView.stopCamera();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            scrollView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
    //endregion

    //region Load the card being edited
    private void finishWithResult() {
        // Loads the card passed as EDIT_MODE and keeps its record id in the inherited requestCode.
        // Its additionalInfo JSON is parsed into a CompanyPerson, whose fields are copied into the
        // form.
        Gson gson = new Gson();
        DocumentCard c = (DocumentCard) getIntent().getSerializableExtra("EDIT_MODE");
        requestCode = c.getRecordId();
        badgeData = gson.fromJson(c.getAdditionalInfo(), CompanyPerson.class);
        // The photo is looked up in shared preferences under the signed-in account's getIccid()
        // value joined with the card's additional file name.
        String image = preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + c.getAdditionalFile(), "");
        byte[] decodedImage = Base64.decode(image, Base64.DEFAULT);
        // The image is decoded and shown, and its Base64 text kept for saving, when a string is
        // stored under that key or decoding yields bytes.
        if (preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + c.getAdditionalFile(), null) != null || decodedImage.length != 0) {
            faceImage.setImageBitmap(BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length));
            faceImageBase64 = preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + c.getAdditionalFile(), null);
        }
        companyField.setText(badgeData.getCompany());
        nameField.setText(badgeData.getName());
        surnameInput.setText(badgeData.getSurname());
        birthPlaceField.setText(badgeData.getBirthPlace());
        // "M" selects index 0; any other value, including null, selects "F".
        genderSpinner.setSelection("M".equals(badgeData.getGender()) ? 0 : 1);
        provinceField.setText(badgeData.getProvince());
        birthDateField.setText(badgeData.getBirthDate());
        employerIdField.setText(badgeData.getMatricola());
        badgeIdField.setText(badgeData.getId());
        surnameField.setText(badgeData.getAddress());
        try {
            // The barcode image is rebuilt from the stored id; an encoding error is logged and the
            // image is left unchanged.
            Bitmap b = ImageUtils.createBarcodeBitmap(badgeData.getId(), BarcodeFormat.CODE_128, 800, 100);
            barcodeImage.setImageBitmap(b);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The form has one extra label/value pair, so only index 0 of the custom-field map's keys
        // and values is shown; further entries are not loaded.
        if (badgeData.getCustomField() != null && !badgeData.getCustomField().isEmpty()) {
            String[] keys = badgeData.getCustomField().keySet().toArray(new String[badgeData.getCustomField().size()]);
            String[] values = badgeData.getCustomField().values().toArray(new String[badgeData.getCustomField().size()]);
            for (int i = 0; i < badgeData.getCustomField().size(); i++) {
                if (i == 0) {
                    extraLabelField.setText(keys[i]);
                    extraValueField.setText(values[i]);
                }
            }
        }
    }
    //endregion

    private CompanyPerson collectCardData() {
        // Empty fields are not set on the CompanyPerson, so they keep its defaults. Gender is
        // always set, because the spinner holds only "M" or "F".
        CompanyPerson companyPerson = new CompanyPerson();

        if (!TextUtils.isEmpty(companyField.getText()))
            companyPerson.setCompany(companyField.getText().toString());
        if (!TextUtils.isEmpty(nameField.getText()))
            companyPerson.setName(nameField.getText().toString());
        if (!TextUtils.isEmpty(surnameInput.getText()))
            companyPerson.setSurname(surnameInput.getText().toString());
        if (!TextUtils.isEmpty(birthPlaceField.getText()))
            companyPerson.setBirthPlace(birthPlaceField.getText().toString());
        if (!TextUtils.isEmpty(genderSpinner.getSelectedItem().toString()))
            companyPerson.setGender(genderSpinner.getSelectedItem().toString());
        if (!TextUtils.isEmpty(provinceField.getText()))
            companyPerson.setProvince(provinceField.getText().toString());
        if (!TextUtils.isEmpty(birthDateField.getText()))
            companyPerson.setBirthDate(birthDateField.getText().toString());
        if (!TextUtils.isEmpty(employerIdField.getText()))
            companyPerson.setMatricola(employerIdField.getText().toString());
        if (!TextUtils.isEmpty(badgeIdField.getText()))
            companyPerson.setId(badgeIdField.getText().toString());
        if (!TextUtils.isEmpty(surnameField.getText()))
            companyPerson.setAddress(surnameField.getText().toString());
        // A custom field is stored only when both label and value are filled; validateExtraFields
        // has already rejected a half-filled pair.
        if (!TextUtils.isEmpty(extraLabelField.getText()) && !TextUtils.isEmpty(extraValueField.getText()))
            companyPerson.putCustomField(extraLabelField.getText().toString(), extraValueField.getText().toString());
        return companyPerson;
    }

    private boolean hasNoDuplicateFields() {
        // Compares each non-empty field's text with every later field and returns false on the
        // first equal pair. An empty field starts no comparisons of its own.
        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            if (editText != null && !TextUtils.isEmpty(editText.getText())) {
                for (int j = i + 1; j < editTexts.size(); j++) {
                    EditText nextEditText = editTexts.get(j);
                    if (TextUtils.equals(editText.getText(), nextEditText.getText()))
                        return false;
                }
            }
        }
        return true;
    }

    private boolean validateExtraFields() {

        // Clears the error shown by the previous save attempt before validating again.
        if (labelValidator != null)
            labelValidator.clearError();

        // almeno uno è pieno
        if (!TextUtils.isEmpty(extraLabelField.getText())) {
            labelValidator = new FieldValidator(this, extraValueField, true, 0, false);

            if (!labelValidator.validate())
                return false;
        }

        if (!TextUtils.isEmpty(extraValueField.getText())) {
            labelValidator = new FieldValidator(this, extraLabelField, true, 0, false);
            // When both are filled, this second validator replaces the first and its result is
            // returned.
            return labelValidator.validate();
        }

        return true;
    }
}
