/*
 * Shows the details of one purchase, chosen by the purchaseKey extra, in one of two layouts picked
 * by the fromMyAcquisti extra: a full view with the purchase date when opened from the purchases
 * list, or a view with only the code otherwise. onCreate wires the section toggles and buttons,
 * then starts ProductDetailTask, which asks the server for the PIN of the purchase using the SIM
 * serial. When that answer arrives, the PIN, instructions and price are filled in and the code
 * dialog is built. A ProductInfoTask is then chained with the answer's service category id to
 * fetch the banners, support text and title. purchaseCode and codeDialog are shared between these
 * steps and the recover button.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.InquiryPinTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.CatalogTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.CatalogRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.InquiryPinRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.CatalogResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.PinInquiryResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;

public class AcquistoActivity extends BaseActivity {

    /**
     * Expanded state of the two collapsible sections; both start false, so the first tap on each
     * header opens it.
     */
    private boolean assistenzaExpanded, istruzioniExpanded;
    private TextView assistenzaButton, istruzioniButton, detailsTitle, istruzioniDetailsText, assistenzaDetailsText, assistenzaText, purchaseDateText;
    private Bundle extras;
    private boolean fromMyAcquisti;
    private ServiceCategory productInfo;
    /**
     * purchaseCode stays null until ProductDetailTask succeeds, and the recover button checks it
     * before showing codeDialog.
     */
    private String purchaseKey, purchaseDate, purchaseCode;
    /**
     * Built by showCodeDialog but not shown there; kept so the recover button can show the same
     * dialog again.
     */
    private android.support.v7.app.AlertDialog.Builder codeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miei_acquisti_detail);
        getSupportActionBar().setElevation(0.0f);

        extras = getIntent().getExtras();

        // Expects the launching intent to carry extras; purchaseKey is sent in the PIN inquiry
        // started at the end of onCreate.
        purchaseKey = extras.getString("purchaseKey");
        fromMyAcquisti = extras.getBoolean("fromMyAcquisti");
        assistenzaButton = (TextView) findViewById(R.id.assistenza);
        istruzioniButton = (TextView) findViewById(R.id.istruzioni);
        istruzioniDetailsText = (TextView) findViewById(R.id.txt_istruzioni_details);
        assistenzaDetailsText = (TextView) findViewById(R.id.txt_assistenza_details);
        detailsTitle = (TextView) findViewById(R.id.details_title);
        assistenzaText = (TextView) findViewById(R.id.assistenza);
        purchaseDateText = (TextView) findViewById(R.id.txt_codice_image);

        assistenzaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the header background and the visibility of the
                // details panel both follow the new state.
                assistenzaExpanded = !assistenzaExpanded;
                updateToggleBackground(v, assistenzaExpanded);
                if (assistenzaExpanded) {
                    ((LinearLayout) findViewById(R.id.assistenza_details)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) findViewById(R.id.assistenza_details)).setVisibility(View.GONE);
                }
            }
        });

        istruzioniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                istruzioniExpanded = !istruzioniExpanded;
                updateToggleBackground(v, istruzioniExpanded);
                if (istruzioniExpanded) {
                    ((LinearLayout) findViewById(R.id.istruzioni_details)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) findViewById(R.id.istruzioni_details)).setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.details_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the PIN shown in the title; returning false leaves the long press
                // unconsumed.
                copyToClipboard(AcquistoActivity.this, detailsTitle.getText().toString());
                return false;
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the shop asking for its second tab; if a CategoryActivity is already
                // in the task, CLEAR_TOP removes the activities above it, this one included.
                startActivity(new Intent(AcquistoActivity.this, CategoryActivity.class).putExtra("SELECTED_TAB", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        findViewById(R.id.btn_recupera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // purchaseCode and codeDialog are set together in ProductDetailTask.showResult, so
                // a non-null code means the dialog exists; before a successful answer the tap does
                // nothing.
                if (purchaseCode != null) {
                    codeDialog.show();
                }
            }
        });

        // From the purchases list: show the date and full details, and hide the close button and
        // instructions. Otherwise: show only the code with activation text and a dimmed banner,
        // and hide the recover button.
        if (fromMyAcquisti) {

            // If this extra is missing, string concatenation makes the label end with "null".
            purchaseDate = extras.getString("purchase.date");
            purchaseDateText.setText(getString(R.string.data_acquisto) + " " + purchaseDate);

            findViewById(R.id.btn_close).setVisibility(View.GONE);
            findViewById(R.id.txt_codice).setVisibility(View.GONE);
            purchaseDateText.setVisibility(View.VISIBLE);
            findViewById(R.id.details_only_code).setVisibility(View.GONE);
            findViewById(R.id.details_full).setVisibility(View.VISIBLE);
            findViewById(R.id.istruzioni_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_recupera).setVisibility(View.GONE);
            findViewById(R.id.details_only_code).setVisibility(View.VISIBLE);
            findViewById(R.id.details_full).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.assistenza)).setText(getString(R.string.attivazione_assistenza));
            ((ImageView) findViewById(R.id.top_banner)).setAlpha(0.5f);
            findViewById(R.id.small_banner).setVisibility(View.GONE);
        }
        // Starts the chain: the PIN inquiry runs first, and only its successful answer starts
        // ProductInfoTask.
        new ProductDetailTask().execute(new InquiryPinRequest[]{new InquiryPinRequest(getApp().getAuthStore().getSimSerial(), purchaseKey)});
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never simply pops this screen; it returns to the shop with
        // CLEAR_TOP and no SELECTED_TAB extra.
        startActivity(new Intent(this, CategoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Loads the catalog entry of the purchased product; it is started only from
     * ProductDetailTask.showResult, with the category id taken from the PIN answer.
     */
    private class ProductInfoTask extends CatalogTask {

        public ProductInfoTask() {
            super(AcquistoActivity.this, true, true);
        }

        @Override
        public void onPostExecute(Object obj) {
            CatalogResponse result = (CatalogResponse) obj;
            showResult(result);
        }

        @Override
        public void showResult(CatalogResponse result) {
            // The base task handles the response first; the screen is filled only when getError is
            // false.
            super.showResult(result);
            if (!result.getError()) {
                // Only the first entry of the response is used.
                productInfo = result.getResponse().get(0);
                if (productInfo != null) {
                    // Image paths are appended to the server base URL after the static resources
                    // prefix, e.g. a banner path "/b.png" loads base +
                    // "/applicationStoreResources/staticresources/b.png".
                    ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(AcquistoActivity.this).getHttpUrl()
                            + "/applicationStoreResources/staticresources" + productInfo.getBannerImage(), (ImageView) findViewById(R.id.top_banner));
                    ImageLoader.getInstance().displayImage(ServerEndpoints.getInstance(AcquistoActivity.this).getHttpUrl()
                            + "/applicationStoreResources/staticresources" + productInfo.getSquareImage(), (ImageView) findViewById(R.id.small_banner));
                    assistenzaDetailsText.setText(productInfo.getAssistanceText());
                    // A fresh purchase shows the product title and the success message; from the
                    // purchases list the title stays the list's name.
                    if (!fromMyAcquisti) {
                        setTitle(productInfo.getTitle());
                        findViewById(R.id.msg_success).setVisibility(View.VISIBLE);
                    } else {
                        setTitle(getString(R.string.category_miei_aquisti));
                    }
                    ((TextView) findViewById(R.id.details_title_full)).setText(productInfo.getName());
                }
            }
        }
    }

    /**
     * Queries the PIN of the purchase; on success it fills the code part of the screen and chains
     * ProductInfoTask.
     */
    public class ProductDetailTask extends InquiryPinTask {

        public ProductDetailTask() {
            super(AcquistoActivity.this, true, true);
        }

        @Override
        public void onPostExecute(Object obj) {
            PinInquiryResponse result = (PinInquiryResponse) obj;
            showResult(result);
        }

        @Override
        public void showResult(PinInquiryResponse result) {
            super.showResult(result);
            // On error or an empty result nothing is filled, purchaseCode stays null and the
            // recover button stays inert.
            if (!result.getError() && result.getFirstResult() != null) {
                purchaseCode = result.getFirstResult().getPinCode();
                detailsTitle.setText(result.getFirstResult().getPinCode());
                istruzioniDetailsText.setText(result.getFirstResult().getReceiptLine());
                ((TextView) findViewById(R.id.details_price)).setText(result.getFirstResult().getFormattedAmount() + "€");
                // Only builds the dialog; it is shown later from the recover button.
                showCodeDialog(getString(R.string.il_tuo_codice), purchaseCode);
                // Chained here because the catalog query needs the service category id from the
                // PIN answer.
                CatalogRequest catalogRequest = new CatalogRequest(getApp().getAuthStore().getSimSerial(), Integer.valueOf(result.getFirstResult().getServiceCategoryId()), false);
                new ProductInfoTask().execute(new CatalogRequest[]{catalogRequest});
            }
        }
    }

    /**
     * Swaps the header background between the expanded and collapsed drawables; the view passed
     * must be a TextView.
     */
    private void updateToggleBackground(View view, boolean expanded) {
        TextView textView = (TextView) view;
        if (expanded) {
            textView.setBackgroundResource(R.drawable.arrow_bottom_bordered_def);
        } else {
            textView.setBackgroundResource(R.drawable.group_indicator);
        }
    }

    /**
     * Hands the text to any app that accepts ACTION_SEND with text/plain, chosen by the system.
     */
    private void shareText(String text) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void copyToClipboard(Context context, String text) {
        // Before Honeycomb only the older text clipboard exists; from Honeycomb on, a ClipData
        // labelled "Copied Text" is set as the primary clip. The toast is shown in both cases.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(AcquistoActivity.this, getString(R.string.codice_copiato), Toast.LENGTH_SHORT).show();
    }

    /**
     * message is final because the share listener captures it; Share dismisses the dialog and then
     * sends the code, while OK only dismisses it.
     */
    private void showCodeDialog(String title, final String message) {
        codeDialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.PosteDialogCompat)
                .setTitle(title)
                .setMessage(message).setPositiveButton(R.string.condividi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        shareText(message);
                    }
                }).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
    }
}
