/*
 * Fetches refill history and reshapes each returned row so it can be looked up by column label.
 * sendRequest routes to runInquiry, which attaches account data, posts through the base task and,
 * on success, fills each RefillRow's rowMap from the response's column headers. A failed response
 * is returned unchanged, with its row maps left empty.
 */
package com.sybevel.postemobilestore.service.network.refill;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.refill.request.RefillInquiryRequest;
import com.sybevel.postemobilestore.service.network.refill.response.ColumnHeader;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.service.network.refill.response.RefillRow;
import com.sybevel.postemobilestore.service.network.refill.response.RowCell;
import com.sybevel.postemobilestore.service.model2.ServiceResponse;
import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.session.UserSession;

import java.util.Iterator;

public class RefillInquiryService extends BaseRequestTask<UserSession, RefillInquiryResponse> {

    @Override
    protected RefillInquiryResponse sendRequest(UserSession[] paramArrayOfParams) {
        return runInquiry((RefillInquiryRequest[]) paramArrayOfParams);
    }


    public RefillInquiryService(FragmentActivity context) {
        super(context, true, false, false, "/AppGatewaySelfCareServices/RefillInquiryService", RefillInquiryResponse.class);
    }

    protected RefillInquiryResponse runInquiry(RefillInquiryRequest... paramAL) {
        RefillInquiryRequest localRefillInquiryService = paramAL[0];
        // Only the first request in the array is sent, and account data from the base task's
        // createConfig() is attached before posting.
        localRefillInquiryService.setUserAccountData(createConfig());

        // Calls the super version because this class's sendRequest would route back to
        // runInquiry.
        RefillInquiryResponse localSetUserPinResponse = (RefillInquiryResponse) super.sendRequest(new RefillInquiryRequest[]{localRefillInquiryService});
        if (localSetUserPinResponse.isSuccessful()) {

            // map every row value to the label of the column with the same index
            Iterator localIterator1 = localSetUserPinResponse.getListOfEvents().iterator();
            while (localIterator1.hasNext()) {
                RefillRow localSetPinFeedbackResponse = (RefillRow) localIterator1.next();

                Iterator<RowCell> gotAllRows = localSetPinFeedbackResponse.getRowValues().iterator();
                while (gotAllRows.hasNext()) {
                    RowCell rowCell = gotAllRows.next();

                    Iterator<ColumnHeader> allColumnValue = localSetUserPinResponse.getColumns().iterator();
                    while (allColumnValue.hasNext()) {
                        ColumnHeader columnHeader = allColumnValue.next();

                        // Each cell is checked against every column, so the work grows with rows
                        // times cells times columns. Example: columns 1=Date and 2=Amount with
                        // cells 1="x" and 2="y" give rowMap {Date=x, Amount=y}. A cell with no
                        // matching index adds nothing, and when two columns share a label the
                        // later write wins.
                        if (rowCell.getColumnIndex().equals(columnHeader.getColumnIndex())) {
                            localSetPinFeedbackResponse.getRowMap().put(columnHeader.getColumnLabel(), rowCell.getColumnValue());
                        }
                    }
                }
            }
        }

        return localSetUserPinResponse;
    }

}
