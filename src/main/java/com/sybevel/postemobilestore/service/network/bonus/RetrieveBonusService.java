/*
 * Fetches the bonuses of one option and enriches the reply. The caller's request gets user data
 * and the session's subscriber id. On success the response gets the request's product and asset
 * ids, and each bonus gets a name-to-value attribute map. An empty bonus list also disables the
 * matching option in the session's details.
 */
package com.sybevel.postemobilestore.service.network.bonus;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.network.bonus.request.BonusRequest;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusItem;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusResponse;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;
import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;

import java.util.List;

public class RetrieveBonusService extends BaseRequestTask<BonusRequest, BonusResponse> {

    public RetrieveBonusService(FragmentActivity activity) {
        super(activity, false, false, false, "/AppGatewaySelfCareServices/RetrieveOptionBonusService", BonusResponse.class);
    }

    @Override
    protected BonusResponse sendRequest(BonusRequest... params) {
        // Only the first request passed in is used; any others are ignored.
        final BonusRequest bonusRequest = params[0];
        bonusRequest.setUserData(createRequestInfo());
        bonusRequest.setInstalledAssetId(session.getSubscriberIdOrNull());
        final BonusResponse bonusResponse = super.sendRequest(bonusRequest);

        // An unsuccessful response is returned as received, without the ids or the attribute
        // values filled in.
        if (bonusResponse.isSuccessful()) {
            bonusResponse.setProductId(bonusRequest.getProductId());
            bonusResponse.setAssetId(bonusRequest.getAssetId());
            if (bonusResponse.getBonusList() != null) {
                // Map each bonus attribute value to the attribute name with the same index
                for (BonusItem bonusItem : bonusResponse.getBonusList()) {
                    for (AttributeInfo itemAttribute : bonusItem.getAttributes()) {
                        for (AttributeInfo responseAttribute : bonusResponse.getAttributes()) {
                            // Example: a response attribute with index 2 named "Minutes" and an
                            // item attribute with index 2 valued "100" give the entry "Minutes" ->
                            // "100". An item attribute whose index matches nothing adds no entry.
                            if (itemAttribute.getAttributeIndex().equals(responseAttribute.getAttributeIndex())) {
                                bonusItem.getAttributeValues().put(responseAttribute.getAttributeName(), itemAttribute.getAttributeValue());
                                // Stops at the first response attribute with that index, so a
                                // later attribute sharing the index is not used.
                                break;
                            }
                        }
                    }
                }

                // Any exception while reading the session's options is swallowed, so the bonus
                // response is still returned.
                try {
                    // No bonus left: disable the matching option
                    if (bonusResponse.getBonusList().isEmpty()) {
                        List<OptionInfo> optionInfoList = session.getDetail(session.getMsisdn()).getOptions();
                        for (OptionInfo o : optionInfoList) {
                            // Every option with this product id is disabled, not only the first,
                            // because the loop does not stop at a match.
                            if (o.getProductId().equals(bonusRequest.getProductId())) {
                                o.setEnabled(false);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return bonusResponse;
    }
}
