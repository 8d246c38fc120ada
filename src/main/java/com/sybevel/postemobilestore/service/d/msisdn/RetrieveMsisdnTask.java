/*
 * Fetches option data for the session's current number and caches it in the session detail store.
 * fetchMsisdnData first clears the cached detail for that number, then builds an
 * InstalledAssetRequest from session.getSubscriberIdOrNull() and sends it through the base task.
 * On success, each option's attributes take their names from the response-wide attribute list and
 * are copied into the option's name-to-value map. The response is then timestamped and stored back
 * under the same number.
 */
package com.sybevel.postemobilestore.service.d.msisdn;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.d.msisdn.request.InstalledAssetRequest;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.MsisdnResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;
import com.sybevel.postemobilestore.service.session.UserSession;

public class RetrieveMsisdnTask extends BaseRequestTask<UserSession, MsisdnResponse> {

  public RetrieveMsisdnTask(FragmentActivity context) {
    super(context, true, true, true, "/AppGatewaySelfCareServices/RetrieveMsisdnOCService", MsisdnResponse.class);
  }


  @Override
  protected MsisdnResponse sendRequest(UserSession[] objects) {
    return fetchMsisdnData(objects);
  }


  protected MsisdnResponse fetchMsisdnData(UserSession... objects) {
    // Clearing before the call means a failed request leaves no older detail stored under this
    // number.
    session.putDetail(session.getMsisdn(), null);
    // The request is built from the installed asset id held by the session.
    InstalledAssetRequest msisdnRequest = new InstalledAssetRequest(session.getSubscriberIdOrNull());
    msisdnRequest.setUserData(createRequestInfo());

    MsisdnResponse response = (MsisdnResponse) super.sendRequest(msisdnRequest);

    if (response.isSuccessful()) {

      /* --- reference data ---*/
      for (OptionInfo optionInfo : response.getOptions()) {

        for (AttributeInfo attributeInfo : optionInfo.getAttributes()) {
          for (AttributeInfo attributeInfoAux : response.getAttributes()) {

            // A match also writes the name back into the option's own attribute, so both the
            // attribute and optionMap carry it; break stops at the first matching index.
            if (attributeInfo.getAttributeIndex().equals(attributeInfoAux.getAttributeIndex())) {
              attributeInfo.setAttributeName(attributeInfoAux.getAttributeName());
              optionInfo.getOptionMap().put(attributeInfoAux.getAttributeName(), attributeInfo.getAttributeValue());
              break;
            }
          }
        }
      }

      // The timestamp is set just before caching, so it records when this reply was stored.
      response.setTimestamp(System.currentTimeMillis());
      session.putDetail(session.getMsisdn(), response);
    }


    return response;
  }
}
