/*
 * Runs a deprecated form for entering a generic identity document: a title, personal data, gender,
 * up to four label/value custom fields, an id, a face photo and a barcode. The ZXing scanner view
 * takes the place of the scrolling form while a scan runs. handleResult puts the scanned text into
 * the id field and draws it as a CODE_128 image. A face photo goes through two activity results
 * (request code 200, then 203 from the cropper) and ends up in imageBase64 as Base64 JPEG text.
 * With an EDIT_MODE extra, finishWithResult fills the form from the stored card. Save turns the
 * inputs into a TitledPerson through buildDocumentData and hands it, with the image text, to the
 * inherited updateCard or addCard.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.Manifest;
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
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.permissions.PermissionPopup;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.TitledPerson;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@Deprecated
public class AddGenericDocumentActivity extends DocumentActivity implements View.OnClickListener, DateLimitPickerFragment.DateChosenListener, ZXingScannerView.ResultHandler
{
    ImageView faceImage;
    ImageView barcodeImage;
    Button saveButton;
    ImageButton scannerButton;
    EditText documentTitleInput;
    EditText nameInput;
    EditText surnameInput;
    EditText birthDateInput;
    EditText birthPlaceInput;
    EditText extra1Input;
    EditText extra2Input;
    EditText extra3Input;
    EditText extra4Input;
    EditText extraLabel1Input;
    EditText extraLabel2Input;
    EditText extraLabel3Input;
    EditText extraLabel4Input;
    EditText idInput;
    Spinner genderSpinner;
    ScrollView scrollView;
    /**
     * Base64 JPEG text of the face photo with line breaks removed, or the stored text of an edited
     * card; it stays null until one of those is set, and it is passed as is on save.
     */
    private String imageBase64;
    private SharedPreferences preferences;
    TitledPerson documentData;
    private ZXingScannerView scannerView;
    /**
     * The same one-permission array is used for the remote-config popup lookup and for the
     * permission request.
     */
    private static final String[] CAMERA_PERMISSIONS2 = {Manifest.permission.CAMERA};
    /**
     * Last scanned barcode text, or the stored barcode when editing; buildDocumentData saves it
     * even if drawing the barcode image failed.
     */
    private String barcodeValue;
    /**
     * Keeps the camera-error toast to at most one per activity instance, whichever of onCreate or
     * the scanner button hits the error first.
     */
    private boolean cameraErrorShown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_document_layout);

        // finishWithResult reads stored face images from these default preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        faceImage = (ImageView) findViewById(R.id.iv_face);
        barcodeImage = (ImageView) findViewById(R.id.iv_barcode);
        scannerButton = (ImageButton) findViewById(R.id.ib_scanner);
        saveButton = (Button) findViewById(R.id.btn_save);
        documentTitleInput = (EditText) findViewById(R.id.et_document_title);
        nameInput = (EditText) findViewById(R.id.et_name);
        surnameInput = (EditText) findViewById(R.id.et_surname);
        birthDateInput = (EditText) findViewById(R.id.et_birth_date);
        birthPlaceInput = (EditText) findViewById(R.id.et_birth_place);
        extra1Input = (EditText) findViewById(R.id.et_extra_1);
        extra2Input = (EditText) findViewById(R.id.et_extra_2);
        extra3Input = (EditText) findViewById(R.id.et_extra_3);
        extra4Input = (EditText) findViewById(R.id.et_extra_4);
        extraLabel1Input = (EditText) findViewById(R.id.et_extra_label_1);
        extraLabel2Input = (EditText) findViewById(R.id.et_extra_label_2);
        extraLabel3Input = (EditText) findViewById(R.id.et_extra_label_3);
        extraLabel4Input = (EditText) findViewById(R.id.et_extra_label_4);
        idInput = (EditText) findViewById(R.id.et_id);
        genderSpinner = (Spinner) findViewById(R.id.sp_gender);
        scrollView = (ScrollView) findViewById(R.id.sv_scroll);

        saveButton.setOnClickListener(this);
        birthDateInput.setOnClickListener(this);
        scannerButton.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        scannerView = (ZXingScannerView) findViewById(R.id.zXingScannerView);
        // The result handler is attached only if the layout shows the scanner from the start. On
        // an exception the scanner is hidden and the error toast is shown once.
        try
        {
            if(scannerView.getVisibility() == View.VISIBLE)
                scannerView.setResultHandler(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setScannerVisible(false);
            if(!cameraErrorShown)
            {
                Toast.makeText(this, getString(R.string.cameraError), Toast.LENGTH_SHORT).show();
                cameraErrorShown = true;
            }
        }

        // Position 0 is "M" and position 1 is "F". finishWithResult depends on this order when it
        // picks the selection.
        String[] spinnerArray = new String[]{"M", "F"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);

        // This has to come after the spinner adapter is set, because finishWithResult calls
        // setSelection on the spinner.
        if (getIntent().hasExtra("EDIT_MODE"))
            finishWithResult();

        // If the remote config has popup texts for the camera permission, the inherited rationale
        // fields are filled from them; otherwise they are left as they are.
        PermissionPopup permissionPopup = RemoteConfigReader.getPermissionPopupItem(getApp().getRemoteConfig(), CAMERA_PERMISSIONS2);
        if(permissionPopup != null)
        {
            showRationale = true;

            rationaleImageUrl = permissionPopup.getImage_url();
            rationaleTitle = permissionPopup.getTitle();
            rationaleMessage = permissionPopup.getMessage();
            positiveLabel = permissionPopup.getOk_button();
            negativeLabel = permissionPopup.getCancel_button();
        }
        // The inherited permission fields and rootLayout are assigned before
        // setPermissionsAndRequest is called.
        snackbarDuration = 0;
        messageResId = R.string.permissionMessageCamera;

        rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        setPermissionsAndRequest(CAMERA_PERMISSIONS2);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_face:
                requestCameraPermission();
                break;
            // The picker opens at the current time, and today is passed as the limiting date.
            case R.id.et_birth_date:
                Calendar todayDate = Calendar.getInstance();
                showDatePicker(R.id.et_birth_date, todayDate.getTime().getTime(), todayDate.getTime(), true);
                break;
            // The form is hidden while the scanner fills the screen; handleResult or onBackPressed
            // bring it back. If the camera throws, only the scanner is hidden again, and the error
            // toast appears at most once.
            case R.id.ib_scanner:
                scrollView.setVisibility(View.GONE);
                setScannerVisible(true);
                try
                {
                    if(scannerView.getVisibility() == View.VISIBLE)
                        scannerView.startCamera();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    setScannerVisible(false);
                    if(!cameraErrorShown)
                    {
                        Toast.makeText(this, getString(R.string.cameraError), Toast.LENGTH_SHORT).show();
                        cameraErrorShown = true;
                    }
                }
                break;
            case R.id.btn_save:
                // Whether to update or add depends only on the EDIT_MODE extra. imageBase64 can
                // still be null if no photo was set.
                if(getIntent().hasExtra("EDIT_MODE"))
                    updateCard(buildDocumentData(), imageBase64);
                else
                    addCard(buildDocumentData(), imageBase64);
                break;
            default:
                break;
        }
    }

    /**
     * The scanner view is shown only when the permission was granted, and this happens before the
     * base class handles the result.
     */
    @Override
    protected void handlePermissionResult(boolean denied)
    {
        setScannerVisible(!denied);
        super.handlePermissionResult(denied);
    }

    private void setScannerVisible(boolean visible)
    {
        if(visible)
            scannerView.setVisibility(View.VISIBLE);
        else
            scannerView.setVisibility(View.GONE);
    }

    private void showDatePicker(final int destinationViewId, final long dateTime, final Date minDate, final boolean onlyFuture)
    {
        DateLimitPickerFragment.newInstanceWithLimit(this, destinationViewId, dateTime, minDate, onlyFuture).show(getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
    }

    /**
     * The tag is the destination view id given to showDatePicker. Only the birth date field is
     * filled; any other tag is ignored.
     */
    @Override
    public void onDateChosen(final int tag, final int day, final int month, final int year)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        String formattedDate = DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0, 0, 0);
        switch (tag)
        {
            case R.id.et_birth_date:
                birthDateInput.setText(formattedDate);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the camera and switches back to the form, then writes the scanned text into the id
     * field. It then renders an 800x100 CODE_128 bitmap. If the text cannot be encoded, the
     * WriterException is logged and the earlier barcode image stays.
     */
    @Override
    public void handleResult(Result rawResult)
    {
        barcodeValue = rawResult.getText();

        try
        {
            scannerView.stopCamera();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setScannerVisible(false);
        scrollView.setVisibility(View.VISIBLE);
        idInput.setText(barcodeValue);

        try
        {
            Bitmap bitmaps = ImageUtils.createBarcodeBitmap(barcodeValue, BarcodeFormat.CODE_128, 800, 100);
            barcodeImage.setImageBitmap(bitmaps);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A scan that was running when the activity paused starts again.
        if (scannerView.getVisibility() == View.VISIBLE && scrollView.getVisibility() == View.GONE)
        {
            // Camera errors on resume are only logged, so the activity still resumes.
            try
            {
                scannerView.startCamera();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The camera is stopped before the base pause runs, whether or not the scanner is showing.
     * Errors are logged so the pause always reaches super.
     */
    @Override
    protected void onPause()
    {
        try
        {
            scannerView.stopCamera();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * While the scanner is visible, Back closes it and shows the form again instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        if (scannerView.getVisibility() == View.VISIBLE)
        {
            try
            {
                if(scannerView.getVisibility() == View.VISIBLE)
                {
                    scannerView.setVisibility(View.GONE);
                    scannerView.stopCamera();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            scrollView.setVisibility(View.VISIBLE);
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is taken as a picked image, and its URI is sent to the cropper. Both
        // aspect values are borderWidth, so the ratio is always 1:1. The minimum size is 81dp by
        // 81dp in pixels; for example, at density 2.0 that is 162x162 px, with an aspect of 2:2.
        if (requestCode == 200 && resultCode == RESULT_OK)
        {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            Resources resources = getResources();
            int borderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics()));
            int cropRectH = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, resources.getDisplayMetrics()));
            int squareWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, resources.getDisplayMetrics()));
            CropImage.activity(imageUri)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setMultiTouchEnabled(false)
                    .setFixAspectRatio(true)
                    .setAspectRatio(borderWidth, borderWidth)
                    .setMinCropResultSize(squareWidth, cropRectH)
                    .start(this);
        }
        else if (requestCode == 203)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                Uri resultUri = result.getUri();
                try
                {
                    // The cropped image is shown and then compressed to JPEG at quality 50. It is
                    // Base64-encoded with newlines removed, so the stored text is one line.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    faceImage.setImageBitmap(bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] byteArrayImage = baos.toByteArray();

                    imageBase64 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT).replaceAll("\n", "");
                }
                catch (IOException e)
                {
                    // If loading fails, the default picture is shown, but imageBase64 keeps its
                    // previous value.
                    faceImage.setImageResource(R.drawable.default_user_img);
                    e.printStackTrace();
                }

            }
            else if (resultCode == 204)
                faceImage.setImageResource(R.drawable.default_user_img);
        }
    }

    /**
     * Fills the form from the DocumentCard in the EDIT_MODE extra. The inherited requestCode
     * becomes the card's record id, and the card's additional info is parsed from JSON as a
     * TitledPerson.
     */
    private void finishWithResult()
    {
        Gson gson = new Gson();

        DocumentCard documentCard = (DocumentCard) getIntent().getSerializableExtra("EDIT_MODE");
        requestCode = documentCard.getRecordId();
        documentData = gson.fromJson(documentCard.getAdditionalInfo(), TitledPerson.class);

        // The face image is stored in the preferences under a prefixed key
        String imageBase64 = preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + documentCard.getAdditionalFile(), "");

        // If there is no entry under this key, the default "" is used instead.
        byte[] faceImageByte = Base64.decode(imageBase64, Base64.DEFAULT);

        // The picture is decoded and shown only when the stored text is not blank or the decoded
        // bytes are not empty. Only then is imageBase64 taken from the preferences.
        if((!preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + documentCard.getAdditionalFile(), "").trim().isEmpty()) || (faceImageByte.length != 0))
        {
            faceImage.setImageBitmap(BitmapFactory.decodeByteArray(faceImageByte, 0, faceImageByte.length));
            this.imageBase64 = preferences.getString(getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid() + documentCard.getAdditionalFile(), null);
        }

        documentTitleInput.setText(documentData.getTitle());
        surnameInput.setText(documentData.getSurname());
        nameInput.setText(documentData.getName());
        birthPlaceInput.setText(documentData.getBirthPlace());
        birthDateInput.setText(documentData.getBirthDate());
        // The selection is 0 only when the stored gender equals "M". Any other value, null
        // included, selects "F".
        genderSpinner.setSelection(genderSpinner.getItemAtPosition(0).equals(documentData.getGender()) ? 0 : 1);
        idInput.setText(documentData.getId());
        // The stored barcode is kept so that saving without a new scan keeps it.
        barcodeValue = documentData.getBarcode();

        try
        {
            Bitmap bitmaps = ImageUtils.createBarcodeBitmap(barcodeValue, BarcodeFormat.CODE_128, 800, 100);
            barcodeImage.setImageBitmap(bitmaps);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }

        // Custom fields go into the four label/value pairs in the map's iteration order. Entries
        // after the fourth are not shown, so they are not saved again.
        if (documentData.getCustomField() != null && !documentData.getCustomField().isEmpty())
        {
            String[] keys = documentData.getCustomField().keySet().toArray(new String[documentData.getCustomField().size()]);
            String[] values = documentData.getCustomField().values().toArray(new String[documentData.getCustomField().size()]);

            for(int i=0; i<documentData.getCustomField().size(); i++)
            {
                if(i == 0)
                {
                    extraLabel1Input.setText(keys[i]);
                    extra1Input.setText(values[i]);
                }
                if(i == 1)
                {
                    extraLabel2Input.setText(keys[i]);
                    extra2Input.setText(values[i]);
                }

                if(i == 2)
                {
                    extraLabel3Input.setText(keys[i]);
                    extra3Input.setText(values[i]);
                }

                if(i == 3)
                {
                    extraLabel4Input.setText(keys[i]);
                    extra4Input.setText(values[i]);
                }
            }
        }
    }

    /**
     * Builds a new TitledPerson on every save. Text fields are set only when they are non-empty,
     * so a cleared input leaves that property unset. A custom field is added only when both its
     * label and its value are filled. Gender is always set, because the spinner only holds "M" and
     * "F".
     */
    private TitledPerson buildDocumentData()
    {
        TitledPerson documentData = new TitledPerson();

        // The scanned barcode, or the stored one when an edited card is saved without a scan.
        documentData.setBarcode(barcodeValue);

        if (!TextUtils.isEmpty(documentTitleInput.getText()))
            documentData.setTitle(documentTitleInput.getText().toString());
        if (!TextUtils.isEmpty(surnameInput.getText()))
            documentData.setSurname(surnameInput.getText().toString());
        if (!TextUtils.isEmpty(nameInput.getText()))
            documentData.setName(nameInput.getText().toString());
        if (!TextUtils.isEmpty(birthPlaceInput.getText()))
            documentData.setBirthPlace(birthPlaceInput.getText().toString());
        if (!TextUtils.isEmpty(birthDateInput.getText()))
            documentData.setBirthDate(birthDateInput.getText().toString());
        if (!TextUtils.isEmpty(genderSpinner.getSelectedItem().toString()))
            documentData.setGender(genderSpinner.getSelectedItem().toString());

        if (!TextUtils.isEmpty(extraLabel1Input.getText()) && !TextUtils.isEmpty(extra1Input.getText()))
            documentData.putCustomField(extraLabel1Input.getText().toString(), extra1Input.getText().toString());
        if (!TextUtils.isEmpty(extraLabel2Input.getText()) && !TextUtils.isEmpty(extra2Input.getText()))
            documentData.putCustomField(extraLabel2Input.getText().toString(), extra2Input.getText().toString());
        if (!TextUtils.isEmpty(extraLabel3Input.getText()) && !TextUtils.isEmpty(extra3Input.getText()))
            documentData.putCustomField(extraLabel3Input.getText().toString(), extra3Input.getText().toString());
        if (!TextUtils.isEmpty(extraLabel4Input.getText()) && !TextUtils.isEmpty(extra4Input.getText()))
            documentData.putCustomField(extraLabel4Input.getText().toString(), extra4Input.getText().toString());

        if (!TextUtils.isEmpty(idInput.getText()))
            documentData.setId(idInput.getText().toString());

        return documentData;
    }
}
