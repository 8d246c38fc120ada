/*
 * Opens the add screen for an option identified by the "id" and "name" extras, but only after a
 * login. It starts LoginActivity for a result. A PM profile then gets a progress dialog and a
 * customer SIM sync. After the sync it either refreshes assets first, when the session has no
 * subscriber id, or goes straight to openAddAction. Other profiles are sent to a landing page, and
 * a cancelled login cancels this activity too.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.LandingpageActivity;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.service.asset.RetrieveAssetTask;
import com.sybevel.postemobilestore.service.asset.response.CustomerAssetResponse;
import com.sybevel.postemobilestore.service.d.customersim.RetrieveCustomerSimTask;
import com.sybevel.postemobilestore.service.d.customersim.model.CustomerSimResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.toolkit.dialog.ProgressDialogFragment;

public class OptionRetrieveDataActivity extends BaseActivity {

    private long id;
    private String name;

    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The customer id of the stored account is copied into the session's ICCID before the
        // login screen starts.
        getApp().getAccountSession().setIccid(getApp().getAuthStore().getAccount().getUserAccessInfo().getCustomerId());

        // Long.parseLong throws NumberFormatException when the "id" extra is missing or not a
        // decimal number.
        id = Long.parseLong(getIntent().getStringExtra("id"));
        name = getIntent().getStringExtra("name");

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, LoginActivity.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for any other request code does nothing, and result codes other than OK or
        // CANCELED leave the activity open.
        if(resultCode == RESULT_OK){
            if(requestCode == LoginActivity.getRequestCode()){
                if(getApp().getAuthStore().getAccount().getUserAccessInfo().isPmProfile()){
                    progressDialog = new ProgressDialogFragment();
                    progressDialog.displayMessage(getSupportFragmentManager(),R.string.prgsMessage, false);
                    LoadAccountTask loadAccountTask = new LoadAccountTask();
                    loadAccountTask.execute();
                } else {
                    Intent intent = new Intent(this,LandingpageActivity.class);
                    // A non-PM profile lands on the page with key "pmint_160" instead of the add
                    // screen, and this activity closes.
                    intent.putExtra("landingpage","pmint_160");
                    startActivity(intent);
                    finish();
                }
            }
        } else if(resultCode == RESULT_CANCELED)  {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class LoadAccountTask extends RetrieveCustomerSimTask{

        public LoadAccountTask() {
            super(OptionRetrieveDataActivity.this,false,true,false);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((CustomerSimResponse) result);
        }

        @Override
        public void handleResponse(CustomerSimResponse response) {
            super.handleResponse(response);
            // The account check in proceedAfterSync runs only after a successful SIM sync.
            if(response.isSuccessful()){
                proceedAfterSync();
            }
        }

    }

    public void proceedAfterSync(){
        // With no installed asset id yet, the assets are refreshed before the add screen opens.
        if (getApp().getAccountSession().getSubscriberIdOrNull()==null){
            RefreshDataTask refreshTask = new RefreshDataTask();
            refreshTask.execute();
        } else {
            openAddAction();
        }
    }

    protected void openAddAction(){
        // Calling finish first takes this activity off the back stack, so leaving the add screen
        // does not return here; the new activity still starts.
        finish();
        // The option carries only the product id and name from the intent, which are what
        // OptionActionActivity needs for its title and requests.
        OptionInfo optionInfo = new OptionInfo();
        optionInfo.setProductId(id);
        optionInfo.setOptionName(name);

        Intent intent = new Intent(this, OptionActionActivity.class);
        intent.putExtra("Action", "Add");
        intent.putExtra("option", optionInfo);
        startActivity(intent);
    }

    private class RefreshDataTask extends RetrieveAssetTask {
        @Override
        public void onPostExecute(Object result) {
            handleResponse((CustomerAssetResponse)result);
        }

        public RefreshDataTask() {
            super(OptionRetrieveDataActivity.this, false, false);
        }

        @Override
        public void handleResponse(CustomerAssetResponse response) {
            super.handleResponse(response);
            // The progress dialog is closed whether or not the refresh succeeds, and any exception
            // from dismiss is logged and ignored so the add screen can still open.
            if(progressDialog!=null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(response.isSuccessful()) {
                openAddAction();
            }
        }
    }

}
