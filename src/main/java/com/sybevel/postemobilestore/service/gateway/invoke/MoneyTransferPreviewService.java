/*
 * Fills in the request body for a money transfer preview, sends it through the inherited
 * ServiceTask send, and turns a successful reply into a plain-text amount breakdown. The body is
 * completed in a fixed order before super.send runs: step id, pin digest, a payload signed from an
 * ordered parameter list, then the request digest. On success, six money fields go through
 * decrypt. The nation and requestor id from the request are then copied onto the response.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.MoneyTransferPreviewRequest;
import com.sybevel.postemobilestore.service.model.PaymentAmountResponse;

import java.util.ArrayList;

public class MoneyTransferPreviewService extends ServiceTask<MoneyTransferPreviewRequest, PaymentAmountResponse> {

    /**
     * Protected, so it can only be created from this package or through a subclass. The flags and
     * endpoint path go to the ServiceTask constructor unchanged.
     */
    protected MoneyTransferPreviewService(FragmentActivity activity) {
        super(activity, true, false, false, "/AppGatewayVirtualDistinctiveServices/InvokeMoneyTransferPreviewService",
                PaymentAmountResponse.class);
    }

    @Override
    protected PaymentAmountResponse send(MoneyTransferPreviewRequest... requests) {

        MoneyTransferPreviewRequest.MoneyTransferPreviewBody body = requests[0].getBody();

        // Step "00" must be set before the parameter list is built, because it is read back as the
        // second payload entry below.
        body.setStepId("00");
        body.setPinDigest(hashWithUserId(body.getRequestorId()));

        ArrayList<String> params = new ArrayList<>();
        params.add(body.getServiceId());
        params.add(body.getStepId());
        params.add(appContext.getAccount().getTokenInfo().getUserId());
        params.add(body.getAmount());
        body.setPayload(signParams(params, true, false));

        body.setRequestDigest(hmacSha1(
                body.getServiceId(),
                body.getAmount(),
                body.getNation(),
                body.getTimestamp().toString(),
                body.getDeviceId(),
                appContext.getAccount().getEncryptionKey()));

        PaymentAmountResponse response = super.send(requests);

        if (response.isSuccess()) {
            // Each field is passed together with the response's own isEncrypted flag, so decrypt
            // decides per call whether anything needs decoding.
            response.setAmount(decrypt(response.getAmount(), response.isEncrypted()));
            response.setCurrency(decrypt(response.getCurrency(), response.isEncrypted()));
            response.setEuroAmount(decrypt(response.getEuroAmount(), response.isEncrypted()));
            response.setFee(decrypt(response.getFee(), response.isEncrypted()));
            response.setRateOfExchange(decrypt(response.getRateOfExchange(), response.isEncrypted()));
            response.setTotalAmount(decrypt(response.getTotalAmount(), response.isEncrypted()));
            // Cleared once the fields are decrypted, so the response now holds them in plain text.
            response.setEncrypted(false);
            response.setDescription(body.getNation());
            response.setReference(body.getRequestorId());
        }

        return response;
    }
}
