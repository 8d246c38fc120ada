/*
 * Calls the benefit service with a caller-supplied BenefitRequest after attaching request info to
 * it. On success, each bonus attribute takes its name from the reply's BonusAttributes table by
 * matching attribute index. Each bonus's attribute list is then sorted in place by AttributeInfo's
 * natural ordering.
 */
package com.sybevel.postemobilestore.service.benefit;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.benefit.request.BenefitRequest;
import com.sybevel.postemobilestore.service.benefit.response.BenefitResponse;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusItem;
import com.sybevel.postemobilestore.service.d.msisdn.response.AttributeInfo;

import java.util.Collections;

public class RetrieveBenefitTask extends BaseRequestTask<BenefitRequest, BenefitResponse> {

    public RetrieveBenefitTask(FragmentActivity supportFragmentManager) {
        // Passes true, true, false as the base flags.
        super(supportFragmentManager, true, true, false,
                "/AppGatewaySelfCareServices/RetrieveBenefitService", BenefitResponse.class);
    }

    @Override
    protected BenefitResponse sendRequest(BenefitRequest... requests) {
        return fetchBenefit(requests);
    }

    protected BenefitResponse fetchBenefit(BenefitRequest... requests) {
        // Only the first request is used and mutated; its user data is overwritten, and an empty
        // call throws ArrayIndexOutOfBoundsException.
        BenefitRequest request = requests[0];
        request.setUserData(createRequestInfo());
        BenefitResponse serviceResponse = super.sendRequest(new BenefitRequest[]{request});

        if (serviceResponse.isSuccessful()) {
            // Copy the attribute names from the response's attribute list onto each bonus attribute
            for (BonusItem bonusItem: serviceResponse.getBonuses()) {
                for (AttributeInfo attr: bonusItem.getAttributes()) {
                    for (AttributeInfo bonusAttr: serviceResponse.getBonusAttributes()) {
                        // An attribute with index "1" takes the name of the table entry with index
                        // "1"; with no match its name stays unchanged.
                        if (attr.getAttributeIndex().equals(bonusAttr.getAttributeIndex())) {
                            attr.setAttributeName(bonusAttr.getAttributeName());
                            break;
                        }
                    }
                }
                // Sorting runs after every attribute of this bonus has been named.
                Collections.sort(bonusItem.getAttributes());
            }
        }

        return serviceResponse;
    }
}
