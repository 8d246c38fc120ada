/*
 * Fetches customer SIM data and reshapes it before keeping it in the session. sendRequest
 * delegates to fetchSimData, which builds a new UserSession carrying createRequestInfo(), passes
 * it to the base task's sendRequest and casts the result. On success, each SIM entry's indexed
 * values are resolved against the response-wide value list into a name-to-value map. Each entry is
 * then indexed in the response's SIM map by its "MSISDN" value. Finally the response goes to
 * session.putProfile under session.getIccid().
 */
package com.sybevel.postemobilestore.service.d.customersim;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.d.customersim.model.CustomerSimResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;
import com.sybevel.postemobilestore.service.d.customersim.model.SimValue;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

/**
 * Asynchronous task to retrieve customer SIM data
 *
 */
public class RetrieveCustomerSimTask extends BaseRequestTask<UserSession, CustomerSimResponse> {

  /**
   * The arguments are passed in the order showProgress, cancellable, cache, so this constructor
   * sets all three to true.
   */
  public RetrieveCustomerSimTask(FragmentActivity context) {
    super(context, true, true, true, "/AppGatewaySelfCareServices/RetrieveCustomerSimService", CustomerSimResponse.class);
  }

  public RetrieveCustomerSimTask(FragmentActivity context, boolean showProgress, boolean cancellable, boolean cache) {
    super(context, showProgress, cancellable, cache, "/AppGatewaySelfCareServices/RetrieveCustomerSimService", CustomerSimResponse.class);
  }


  @Override
  protected CustomerSimResponse sendRequest(UserSession[] objects) {
    return fetchSimData(objects);
  }


  /**
   * Fetches customer SIM data.
   *
   * @param objects the array of requests parameters
   * @return the {@link CustomerSimResponse} instance
   */
  protected CustomerSimResponse fetchSimData(UserSession... objects) {
    UserSession userSession = new UserSession();
    userSession.setUserData(createRequestInfo());

    // The cast holds only because CustomerSimResponse.class is handed to the base task in the
    // constructor.
    CustomerSimResponse response = (CustomerSimResponse) super.sendRequest(userSession);

    if (response.isSuccessful()) {

      /* --- reference data ---*/
      for (SimEntry simEntry : response.getListOfSim()) {

        for (SimValue simValue : simEntry.getSimValues()) {
          for (SimValue simValueAux : response.getSimValues()) {

            // The response-level list acts as a dictionary. If it holds index 3 with value
            // "MSISDN" and the entry holds index 3 with value "12345", the entry's map gets
            // "MSISDN" → "12345"; break keeps the first match.
            if (simValue.getValueIndex().equals(simValueAux.getValueIndex())) {
              simEntry.getValueMap().put(simValueAux.getValue(), simValue.getValue());
              break;
            }
          }
        }
        // An entry without an "MSISDN" value is keyed by null. Entries sharing a number overwrite
        // each other, so the last one wins.
        response.getSimMap().put(simEntry.getValueMap().get("MSISDN"), simEntry);
      }

      // Only successful responses are handed to the session; failures are returned untouched.
      session.putProfile(session.getIccid(), response);
    }


    return response;
  }
}
