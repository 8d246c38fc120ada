/*
 * Adds a loyalty card as one ServiceManager request whose URL path carries all the data. Three
 * card fields are each packed as a tag, a length and hex bytes, then joined after three plain path
 * segments.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.responses.SortedListResponse;

import it.zennovan.android.common.CommonTools;

public class AddLoyaltyCardTask extends ServiceManagerTask {

    public AddLoyaltyCardTask(FragmentActivity activity) {
        super(activity, true, true);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The runtime array must really be a String[], not an Object[] that holds strings, or this
        // cast throws ClassCastException.
        return sendAddLoyaltyCard((String[]) params);
    }

    /**
     * Adds a loyalty card, encoding its fields into the request path
     *
     * @param info
     *        Information to add the loyaltycard.
     * @return service response
     */
    protected ServiceResponse sendAddLoyaltyCard(String... info) {

        // info needs at least six entries. Indexes 0 to 2 become path segments and 3 to 5 are the
        // packed fields; a null sixth value falls back to CODE_128.
        if (info[5] == null)
            info[5] = "CODE_128";

        // Each field becomes its tag, then CommonTools.toPaddedHex of its byte count, then
        // bytesToHex of its bytes. The three encoded fields are joined in the order C004, C001,
        // C005 into one path segment.
        String cardData = encodeLoyaltyField("C004", info[3]) +
                encodeLoyaltyField("C001", info[4]) +
                encodeLoyaltyField("C005", info[5]);

        ServiceResponse lastError = sendRequest(String.format("/ServiceManager/rest/securesimobject/addLoyaltyCard/transactionId/%s/%s/%s/%s", info[0], info[1], info[2], cardData),
                session.getApplicationSession(),
                SortedListResponse.class);

        return lastError;
    }

    private static String encodeLoyaltyField(String tagId, String tagValue) {
        // A null value throws.
        return String.format("%s%s%s", tagId, CommonTools.toPaddedHex(tagValue.getBytes().length, 1), CommonTools.bytesToHex(tagValue.getBytes()));
    }
}
