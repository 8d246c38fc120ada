/*
 * Sends a money transfer with step "12" and shows the outcome in a popup. send completes the body
 * and then defers to ServiceTask.send. It sets a pin digest, a payload signed from seven ordered
 * values, and a request digest over service id, transaction id, timestamp, device id and the
 * account's encryption key. handleResponse first lets the base class process the result. Then, if
 * an activity is attached, it shows the success popup only when both the call and the sync
 * succeeded, and the error popup otherwise.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.PinMoneyTransferRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.ImageHeaderDialogFragment;

import java.util.ArrayList;

public class MoneyTransferSendService extends ServiceTask<PinMoneyTransferRequest, ResponseEnvelope> {

    public MoneyTransferSendService(FragmentActivity activity) {
        super(activity, true, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeMoneyTransferSendService",
                ResponseEnvelope.class);
    }

    @Override
    protected ResponseEnvelope send(PinMoneyTransferRequest... request) {

        PinMoneyTransferRequest.PinMoneyTransferBody body = request[0].getBody();

        body.setStepId("12");
        body.setPinDigest(hashWithUserId(body.getRequestorId()));

        // Order matters: service id, step, user id, then the four data fields, handed to
        // signParams in exactly this sequence with flags true and false.
        ArrayList<String> params = new ArrayList<>();
        params.add(body.getServiceId());
        params.add(body.getStepId());
        params.add(appContext.getAccount().getTokenInfo().getUserId());
        params.add(body.getDataOne());
        params.add(body.getDataTwo());
        params.add(body.getDataThree());
        params.add(body.getDataFour());
        body.setPayload(signParams(params, true, false));

        body.setRequestDigest(hmacSha1(
                body.getServiceId(),
                body.getTransactionId(),
                body.getTimestamp().toString(),
                body.getDeviceId(),
                appContext.getAccount().getEncryptionKey()));

        return super.send(request);
    }

    @Override
    public void handleResponse(ResponseEnvelope result) {

        super.handleResponse(result);

        // Without an activity there is no fragment manager or string source, so no popup of either
        // kind is shown.
        if (activity != null) {
            if (result.isSuccess() && result.isSyncSucceeded()) {

                new ImageHeaderDialogFragment().show(
                        activity.getSupportFragmentManager(),
                        AppResources.PopupIds.popup_moneygram,
                        AppResources.ResultIds.result_ok,
                        activity.getString(AppResources.StringIds.resultTitle),
                        titleOrName(result),
                        true
                );
            }
            else {
                // Also reached when the call succeeded but the sync did not. Here the last
                // argument is the inherited exitOnError, while the success popup always passes
                // true.
                new ImageHeaderDialogFragment().show(
                        activity.getSupportFragmentManager(),
                        AppResources.PopupIds.popup_ko,
                        AppResources.ResultIds.result_ko,
                        activity.getString(AppResources.StringIds.resultTitle),
                        getErrorMessage(result),
                        exitOnError
                );
            }
        }
    }
}
