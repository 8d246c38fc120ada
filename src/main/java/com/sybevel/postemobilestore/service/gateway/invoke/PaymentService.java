/*
 * Sends a payment for one of several service codes and reports the result. send records the
 * service id in pServiceCode and derives the payment code. It builds the signed payload from an
 * ordered list whose optional and empty entries depend on the code, and sets the request and pin
 * digests. After the base send, it decrypts the response payload when both call and sync
 * succeeded. handleResponse later reads pServiceCode to choose the success popup and starts a SIM
 * credit request, or else shows the error popup.
 */
package com.sybevel.postemobilestore.service.gateway.invoke;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.request.PaymentRequest;
import com.sybevel.postemobilestore.service.model.ResponseEnvelope;
import com.sybevel.postemobilestore.service.gateway.simcredit.GetSimCreditService;
import com.sybevel.postemobilestore.service.gateway.simcredit.simcreditrequest.SimCreditRequest;
import com.sybevel.postemobilestore.toolkit.AppResources;
import com.sybevel.postemobilestore.toolkit.dialog.ImageHeaderDialogFragment;

import java.util.ArrayList;

public class PaymentService extends ServiceTask<PaymentRequest, ResponseEnvelope> {

    /**
     * Set by send and read later by handleResponse. If handleResponse runs first, it is null and the popup id
     * becomes -1.
     */
    private String pServiceCode;

    public PaymentService(FragmentActivity activity, boolean exitOnError) {
        super(activity, true, exitOnError, false, "/AppGatewayVirtualDistinctiveServices/InvokePaymentService",
                ResponseEnvelope.class);
    }

    @Override
    protected ResponseEnvelope send(PaymentRequest... request) {

        PaymentRequest.PaymentBody body = request[0].getBody();
        pServiceCode = body.getServiceId();

        // D013 and D138 choose by causale: "32" when it is null, "33" otherwise. Every other code
        // chooses by the incoming payment code, replacing it: an empty one becomes "12", any other
        // "31".
        if ("D013".equals(pServiceCode)
                || "D138".equals(pServiceCode)) {
            body.setPaymentCode(body.getCausale() == null ? "32" : "33");
        } else {
            body.setPaymentCode(body.getPaymentCode().isEmpty() ? "12" : "31");
        }

        // Optional values are skipped when null rather than given placeholders, so every later
        // entry shifts position. Example: a D013 body with ccAccredito and causale but no code,
        // fatturatore, intestatario or date yields service id, step, user id, ccAccredito, amount,
        // causale.
        ArrayList<String> params = new ArrayList<>();
        params.add(pServiceCode);
        params.add(body.getStepId());
        params.add(appContext.getAccount().getTokenInfo().getUserId());
        if (body.getCcAccredito() != null) {
            params.add(body.getCcAccredito());
        }
        if (body.getCode() != null) {
            params.add(body.getCode());
        }
        if (body.getFatturatore() != null) {
            params.add(body.getFatturatore());
        }
        // D015 gets one empty entry just before the amount.
        if ("D015".equals(pServiceCode)) {
            params.add("");
        }
        params.add(body.getAmount());
        // These four codes get one empty entry right after the amount, ahead of intestatario,
        // causale and date.
        if ("D012".equals(pServiceCode)
                || "D139".equals(pServiceCode)
                || "D014".equals(pServiceCode)
                || "D140".equals(pServiceCode)) {
            params.add("");
        }
        if (body.getIntestatario() != null) {
            params.add(body.getIntestatario());
        }
        if (body.getCausale() != null) {
            params.add(body.getCausale());
        }
        if (body.getDate() != null) {
            params.add(body.getDate());
        }
        body.setPayload(signParams(params, true, false));

        // Unlike the payload, this digest always covers the same five values, whatever optional
        // fields are set.
        body.setRequestDigest(hmacSha1(pServiceCode, body.getAmount(), body.getTimestamp().toString(), body.getDeviceId(), appContext.getAccount().getEncryptionKey()));

        body.setPinDigest(hashWithUserId(body.getRequestorId()));

        ResponseEnvelope res = super.send(request);

        // On any other outcome the payload is returned exactly as received.
        if (res.isSuccess() && res.isSyncSucceeded()) {
            res.setResponsePayload(decrypt(res.getResponsePayload(), res.isEncrypted()));
        }

        return res;
    }

    @Override
    public void handleResponse(ResponseEnvelope result) {

        super.handleResponse(result);

        if (activity != null) {
            if (result.isSuccess()) {

                // D013 yields popup_bonifico. An unlisted code gives -1, which is still passed to
                // the dialog.
                int idPopup = sha1Hex(pServiceCode);

                // Started after every successful payment, whatever the code, on AsyncTask's shared
                // thread pool; the popup below does not wait for it.
                new GetSimCreditService(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SimCreditRequest[0]);

                new ImageHeaderDialogFragment().show(
                        activity.getSupportFragmentManager(),
                        idPopup,
                        AppResources.ResultIds.result_ok,
                        activity.getString(AppResources.StringIds.resultTitle),
                        titleOrName(result),
                        true
                );
            }
            else {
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

    // Picks the popup header for the given service code, or -1 when none matches.
    private int sha1Hex(String v) {
        if (v != null) {
            if (v.equals("D010")
                    || v.equals("D001")
                    || v.equals("D010")
                    || v.equals("D011")
                    || v.equals("D090")
                    || v.equals("D002")
                    || v.equals("D091")) {

                return AppResources.PopupIds.popup_ricaricasim;
            }
            else if (v.equals("D013")
                    || v.equals("D138")) {

                return AppResources.PopupIds.popup_bonifico;
            }
            else if (v.equals("D015")
                    || v.equals("D003")
                    || v.equals("D004")
                    || v.equals("D016")
                    || v.equals("D017")) {

                return AppResources.PopupIds.popup_ricaricapp;
            }
            else if (v.equals("D012")
                    || v.equals("D139")
                    || v.equals("D014")
                    || v.equals("D140")) {

                return AppResources.PopupIds.popup_postagiro;
            }
        }

        return -1;
    }
}
