/*
 * Checks a phone number typed by the user through ZennoVanCheckService and, on success, shows a
 * dialog with one of two messages chosen by the boolean in the response.
 */
package com.sybevel.postemobilestore.gui.activities.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.network.check.ZennoVanCheckService;
import com.sybevel.postemobilestore.service.network.check.request.ZennoVanCheckRequest;
import com.sybevel.postemobilestore.service.network.check.response.ZennoVanCheckResponse;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class ZennoVanCheckActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_postemobilecheck);
    }

    public void confirm(View view) {
        // The typed text is sent exactly as entered, with no trimming or format check on this
        // side.
        String userInput = ((EditText)findViewById(R.id.phone)).getText().toString();
        ZennoVanCheckRequest request = new ZennoVanCheckRequest(userInput);
        CheckZennoVanTask task = new CheckZennoVanTask();
        task.execute(request);
    }

    private class CheckZennoVanTask extends ZennoVanCheckService {

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ZennoVanCheckResponse)result);
        }

        public CheckZennoVanTask() {
            super(ZennoVanCheckActivity.this);
        }

        @Override
        public void handleResponse(ZennoVanCheckResponse response) {
            super.handleResponse(response);
            if (response.isSuccessful()) {
                // A true result picks isZennoVanTrue and a false one picks isZennoVanFalse;
                // nothing is shown when the call is unsuccessful.
                String text = getString(response.getZennoVan()?R.string.isZennoVanTrue:R.string.isZennoVanFalse);
                MessageDialog dialog = new MessageDialog();
                dialog.show(ZennoVanCheckActivity.this.getSupportFragmentManager(), getString(R.string.resultTitle), text,false);
            }
        }
    }

}
