/*
 * Sends a traffic inquiry through the shared request task and post-processes a successful reply.
 * For service "SC001" it tags the response with the requested date type as its page index. For
 * other services it builds, per event row, a map from column label to cell value by matching
 * column indices. Only the first request passed in is used.
 */
package com.sybevel.postemobilestore.service.trafficinquiry;

import android.support.v4.app.FragmentActivity;

import com.sybevel.postemobilestore.service.network.BaseRequestTask;
import com.sybevel.postemobilestore.service.network.refill.request.RefillInquiryRequest;
import com.sybevel.postemobilestore.service.network.refill.response.ColumnHeader;
import com.sybevel.postemobilestore.service.network.refill.response.RefillInquiryResponse;
import com.sybevel.postemobilestore.service.network.refill.response.RefillRow;
import com.sybevel.postemobilestore.service.network.refill.response.RowCell;

public class TrafficInquiryTask extends BaseRequestTask<RefillInquiryRequest, RefillInquiryResponse> {
    public TrafficInquiryTask(FragmentActivity activity) {
        super(activity, true, false, false,
                "/AppGatewaySelfCareServices/TrafficInquiryService",
                RefillInquiryResponse.class);
    }

    @Override
    protected RefillInquiryResponse sendRequest(RefillInquiryRequest... request) {
        // Account data is attached to the request before sending.
        request[0].setUserAccountData(createConfig());
        RefillInquiryResponse result = super.sendRequest(request[0]);
        if (result.isSuccessful()) {
            if ("SC001".equals(request[0].getRequestInfo().getServiceId())) {
                // The page index echoes the date type of the requested time range.
                result.setPageIndex(request[0].getTimeRange().getDateType());
            } else {
                // Map each cell value of a row to the label of its column
                for (RefillRow row : result.getListOfEvents()) {
                    for (RowCell cell : row.getRowValues()) {
                        for (ColumnHeader header : result.getColumns()) {
                            // Compares every cell with every header (rows × cells × headers); if
                            // two headers share an index, both labels get the value. For a header
                            // with index "1" and label "Date", a cell with index "1" and value "x"
                            // adds "Date" → "x".
                            if (cell.getColumnIndex().equals(header.getColumnIndex())) {
                                row.getRowMap().put(header.getColumnLabel(), cell.getColumnValue());
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
