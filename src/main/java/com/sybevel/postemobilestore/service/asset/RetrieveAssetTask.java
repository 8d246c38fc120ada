/*
 * Calls the customer asset service for the current session and reshapes its reply before returning
 * it. The request body is always a new UserSession whose user data comes from createRequestInfo,
 * so caller arguments are not read. On success, each SIM entry's value map is filled by matching
 * its value indexes against the reply's shared SimValues list. Each entry is then indexed by its
 * "MSISDN" key, and the session is updated.
 */
package com.sybevel.postemobilestore.service.asset;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.asset.response.CustomerAssetResponse;
import com.sybevel.postemobilestore.service.d.customersim.model.SimEntry;
import com.sybevel.postemobilestore.service.d.customersim.model.SimValue;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.session.UserSession;

import java.util.List;

public class RetrieveAssetTask extends BaseRequestTask<UserSession, CustomerAssetResponse> {

    /**
     * Passes true for all three base flags.
     */
    public RetrieveAssetTask(FragmentActivity supportFragmentManager) {
        super(supportFragmentManager, true, true, true,
                "/AppGatewaySelfCareServices/RetrieveCustomerAssetService", CustomerAssetResponse.class);
    }

    /**
     * Uses the same endpoint and response type, but the caller picks the first and third base
     * flags; the second stays true.
     */
    public RetrieveAssetTask(FragmentActivity supportFragmentManager, boolean showProgress, boolean shouldCheckInstalledAssets) {
        super(supportFragmentManager, showProgress, true, shouldCheckInstalledAssets,
                "/AppGatewaySelfCareServices/RetrieveCustomerAssetService", CustomerAssetResponse.class);
    }

    @Override
    protected CustomerAssetResponse sendRequest(UserSession... requests) {
        return retrieveAssets(requests);
    }

    /**
     * The varargs are ignored; a fresh UserSession is built and sent.
     */
    protected CustomerAssetResponse retrieveAssets(UserSession... requests) {
        UserSession request = new UserSession();
        request.setUserData(createRequestInfo());
        CustomerAssetResponse serviceResponse = (CustomerAssetResponse) super.sendRequest(request);

        if (serviceResponse.isSuccessful()) {
            List<SimEntry> simEntries = serviceResponse.getSimList();
            for (SimEntry simEntry : simEntries) {
                List<SimValue> simValues = simEntry.getSimValues();
                for (SimValue value : simValues) {
                    // The shared list names each index: an entry value (index "2", value "X")
                    // matching a shared value (index "2", value "MSISDN") puts "MSISDN"→"X" into
                    // the entry's value map.
                    for (SimValue singleValue : serviceResponse.getSimValues()) {
                        if (value.getValueIndex().equals(singleValue.getValueIndex())) {
                            simEntry.getValueMap().put(singleValue.getValue(), value.getValue());
                            // Only the first shared value with a matching index is used.
                            break;
                        }
                    }
                }
                // An entry lacking an "MSISDN" key is stored under the null key, and a later entry
                // with the same MSISDN replaces an earlier one.
                serviceResponse.getSimsByMsisdn().put(simEntry.getValueMap().get("MSISDN"), simEntry);
            }

            // Store the fourth value of the first SIM and the installed asset id
            session.putValue(session.getMsisdn(), serviceResponse.getSimList().get(0).getSimValues().get(3).getValue());
            session.setSubscriberId(serviceResponse.getInstalledAssetId());
        }

        return serviceResponse;
    }
}
