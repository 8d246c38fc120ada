/*
 * Fetches fares for a travel search, then builds a seat lookup from the returned seat list before
 * handing the response back. The seat map receives a grid indexed by floor, row and column, and,
 * for each floor, the largest row and column seen.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.marozzi;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.sybevel.postemobilestore.service.TsmRequestTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.TravelSearchRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.FareResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.response.Seat;

public class TariffsTask extends TsmRequestTask<TravelSearchRequest, FareResponse> {

	protected TariffsTask(FragmentActivity activity, boolean indeterminateProgress, boolean cancelable) {
		super(activity, indeterminateProgress, cancelable, "/Marozzi/rest/marozzi/retrieveTariffs", FareResponse.class);
	}

	@Override
	protected FareResponse doRequest(TravelSearchRequest... request) {
		FareResponse response = super.doRequest(request);

		if(!response.getError()) {
			// index seats by floor, row and column, tracking the largest row and column of each floor
			SparseArray<SparseArray<SparseArray<Seat>>> map = new SparseArray<>();
			// Nested levels are created on first use, so a seat at floor 1, row 3, column 2 ends
			// up at map.get(1).get(3).get(2). A second seat at the same position replaces the
			// first.
			for (Seat seat: response.getFareDetails().getSeatMap().getSeatList()) {
				if (map.get(seat.getFloor())==null) map.put(seat.getFloor(), new SparseArray<SparseArray<Seat>>());
				if (map.get(seat.getFloor()).get(seat.getRow())==null) map.get(seat.getFloor()).put(seat.getRow(), new SparseArray<Seat>());
				map.get(seat.getFloor()).get(seat.getRow()).put(seat.getColumn(), seat);
				// The per-floor maxima only grow: the stored value is raised whenever a seat lies
				// beyond it. If no seat exceeds the starting values, those starting values stay as
				// the result.
				if(response.getFareDetails().getSeatMap().getMaxColumn(seat.getFloor())<seat.getColumn()) {
					response.getFareDetails().getSeatMap().setMaxColumn(seat.getFloor(), seat.getColumn());
				}
				if(response.getFareDetails().getSeatMap().getMaxRow(seat.getFloor())<seat.getRow()) {
					response.getFareDetails().getSeatMap().setMaxRow(seat.getFloor(), seat.getRow());
				}
			}
			// The grid is stored only after every seat has been indexed. An error reply leaves the
			// seat map untouched.
			response.getFareDetails().getSeatMap().setSeatGrid(map);
		}

		return response;
	}
}
