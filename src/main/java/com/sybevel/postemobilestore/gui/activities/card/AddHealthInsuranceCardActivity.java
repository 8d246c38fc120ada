/*
 * Runs a form for entering or editing a health insurance card, stored as a FiscalCardHolder. It
 * has no photo, so save always passes an empty image string. The fiscal code field goes through a
 * ValidatorList before anything is saved. With an EDIT_MODE extra, finishWithResult fills the
 * inputs from the card's JSON and draws any stored barcode as a CODE_128 image. buildCardData
 * turns the inputs back into a holder for the inherited updateCard or addCard. Birth and
 * expiration dates come from DateLimitPickerFragment, and onDateChosen routes each date to its
 * field by view id.
 */
package com.sybevel.postemobilestore.gui.activities.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.DocumentCard;
import com.sybevel.postemobilestore.gui.utilities.FieldValidator;
import com.sybevel.postemobilestore.gui.utilities.ValidatorList;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.commands.FiscalCardHolder;
import com.sybevel.postemobilestore.toolkit.dialog.DateLimitPickerFragment;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.util.Calendar;
import java.util.Date;

public class AddHealthInsuranceCardActivity extends DocumentActivity implements View.OnClickListener, DateLimitPickerFragment.DateChosenListener
{
    private EditText cardNumberInput;
    private EditText fiscalCodeInput;
    private EditText nameInput;
    private EditText surnameInput;
    private EditText birthDateInput;
    private EditText birthPlaceInput;
    private EditText districtInput;
    private EditText instituteIdInput;
    private EditText expirationDateInput;
    private FiscalCardHolder cardData;
    private Spinner genderSpinner;
    private ImageView barcodeImage;
    private ScrollView scrollView;
    /**
     * Set only from the stored card when editing, so that saving an edit keeps the barcode.
     */
    private String barcodeValue;
    /**
     * Holds the single fiscal code validator; onClick checks it before saving.
     */
    private ValidatorList validators;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.health_insurance_card_layout);

        ImageView cardImage = (ImageView) findViewById(R.id.iv_card);
        Button saveButton = (Button) findViewById(R.id.btn_save);
        genderSpinner = (Spinner) findViewById(R.id.sp_gender);
        cardNumberInput = (EditText) findViewById(R.id.et_card_number);
        fiscalCodeInput = (EditText) findViewById(R.id.et_fiscal_code);
        nameInput = (EditText) findViewById(R.id.et_name);
        surnameInput = (EditText) findViewById(R.id.et_surname);
        birthPlaceInput = (EditText) findViewById(R.id.et_birth_place);
        districtInput = (EditText) findViewById(R.id.et_district);
        birthDateInput = (EditText) findViewById(R.id.et_birth_date);
        instituteIdInput = (EditText) findViewById(R.id.et_institute_id);
        expirationDateInput = (EditText) findViewById(R.id.et_expiration_date);
        barcodeImage = (ImageView) findViewById(R.id.iv_barcode);
        scrollView = (ScrollView) findViewById(R.id.sv_scroll);

        saveButton.setOnClickListener(this);
        cardImage.setOnClickListener(this);
        birthDateInput.setOnClickListener(this);
        expirationDateInput.setOnClickListener(this);

        String[] spinnerArray = new String[]{"M", "F"};
        // Position 0 is "M" and position 1 is "F"; finishWithResult relies on this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_14sp_layout, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);

        validators = new ValidatorList();
        validators.add(new FieldValidator(this, fiscalCodeInput, true, 0));

        // Called after the adapter and validators are set up, because finishWithResult selects a
        // spinner position.
        if (getIntent().hasExtra("EDIT_MODE"))
            finishWithResult();
    }

    /**
     * Makes the info menu item visible whenever the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.info).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.info:
                // The info action shows the text of the DrivingLicenseInfo resource.
                showInfo(R.string.DrivingLicenseInfo);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Both pickers open at the current time with today as the limit. The last argument is
            // false here and true for the birth date.
            case R.id.et_expiration_date:
                Calendar todayDate = Calendar.getInstance();
                showDatePicker(R.id.et_expiration_date, todayDate.getTime().getTime(), todayDate.getTime(), false);
                break;
            case R.id.et_birth_date:
                Calendar todayCal = Calendar.getInstance();
                showDatePicker(R.id.et_birth_date, todayCal.getTime().getTime(), todayCal.getTime(), true);
                break;
            case R.id.ib_scanner:
                scrollView.setVisibility(View.GONE);
                break;
            case R.id.btn_save:
                // Nothing is saved unless validation passes. The image argument is always "".
                if (validators.validate())
                {
                    if(getIntent().hasExtra("EDIT_MODE"))
                        updateCard(buildCardData(), "");
                    else
                        addCard(buildCardData(), "");
                }
                break;
            default:
                break;
        }
    }

    private void showDatePicker(final int destinationViewId, final long dateTime, final Date minDate, final boolean onlyFuture)
    {
        DateLimitPickerFragment fragment = DateLimitPickerFragment.newInstanceWithLimit(this, destinationViewId, dateTime, minDate, onlyFuture);
        fragment.show(getSupportFragmentManager(), DateLimitPickerFragment.class.getSimpleName());
    }

    @Override
    public void onDateChosen(final int tag, final int day, final int month, final int year)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        String formattedDate = DateUtils2.formatDateTime("dd/MM/yyyy", day, month, year, 0, 0, 0);
        switch (tag)
        {
            case R.id.et_expiration_date:
                expirationDateInput.setText(formattedDate);
                break;
            case R.id.et_birth_date:
                birthDateInput.setText(formattedDate);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the DocumentCard from the EDIT_MODE extra and sets the inherited requestCode to its
     * record id. It then parses its additional info as a FiscalCardHolder. Gender selects position
     * 0 only for "M".
     */
    private void finishWithResult()
    {
        Gson gson = new Gson();

        DocumentCard documentCard = (DocumentCard) getIntent().getSerializableExtra("EDIT_MODE");
        requestCode = documentCard.getRecordId();
        cardData = gson.fromJson(documentCard.getAdditionalInfo(), FiscalCardHolder.class);

        fiscalCodeInput.setText(cardData.getFiscalCode());
        genderSpinner.setSelection(genderSpinner.getItemAtPosition(0).equals(cardData.getGender()) ? 0 : 1);
        surnameInput.setText(cardData.getSurname());
        nameInput.setText(cardData.getName());
        birthPlaceInput.setText(cardData.getBirthPlace());
        districtInput.setText(cardData.getProvince());
        birthDateInput.setText(cardData.getBirthDate());
        instituteIdInput.setText(cardData.getReleasedBy());
        cardNumberInput.setText(cardData.getId());
        expirationDateInput.setText(cardData.getExpDate());
        barcodeValue = cardData.getBarcode();

        try
        {
            // The barcode is drawn only when one is stored. An encoding failure is logged, and the
            // image view is left unchanged.
            if (!TextUtils.isEmpty(barcodeValue))
            {
                Bitmap bitmaps = ImageUtils.createBarcodeBitmap(barcodeValue, BarcodeFormat.CODE_128, 800, 100);
                barcodeImage.setImageBitmap(bitmaps);
            }
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new holder on every save. The barcode is copied as it is, and other properties are
     * set only from non-empty inputs.
     */
    private FiscalCardHolder buildCardData()
    {
        FiscalCardHolder cardData = new FiscalCardHolder();

        cardData.setBarcode(barcodeValue);

        if (!TextUtils.isEmpty(fiscalCodeInput.getText()))
            cardData.setFiscalCode(fiscalCodeInput.getText().toString());
        if (!TextUtils.isEmpty(genderSpinner.getSelectedItem().toString()))
            cardData.setGender(genderSpinner.getSelectedItem().toString());
        if (!TextUtils.isEmpty(surnameInput.getText()))
            cardData.setSurname(surnameInput.getText().toString());
        if (!TextUtils.isEmpty(nameInput.getText()))
            cardData.setName(nameInput.getText().toString());
        if (!TextUtils.isEmpty(birthPlaceInput.getText()))
            cardData.setBirthPlace(birthPlaceInput.getText().toString());
        if (!TextUtils.isEmpty(districtInput.getText()))
            cardData.setProvince(districtInput.getText().toString());
        if (!TextUtils.isEmpty(birthDateInput.getText()))
            cardData.setBirthDate(birthDateInput.getText().toString());
        if (!TextUtils.isEmpty(instituteIdInput.getText()))
            cardData.setReleasedBy(instituteIdInput.getText().toString());
        if (!TextUtils.isEmpty(cardNumberInput.getText()))
            cardData.setId(cardNumberInput.getText().toString());
        if (!TextUtils.isEmpty(expirationDateInput.getText()))
            cardData.setExpDate(expirationDateInput.getText().toString());

        return cardData;
    }
}
