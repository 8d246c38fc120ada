/*
 * Holds seat totals and the flat seat list from Gson, plus a transient grid keyed by floor, then
 * row, then column. It also keeps per-floor maximum row and column values. The caller must supply
 * these through setSeatGrid, setMaxRow and setMaxColumn before getSeat or getSeatCount give useful
 * results. getSeat turns a flat cell index into grid keys.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SeatMap implements Serializable {
	@SerializedName("occupatiTotale") private int occupiedTotal;
	@SerializedName("postiTotale") private int seatsTotal;
	@SerializedName("pianiTotale") private int floorsTotal;
	@SerializedName("liberiTotale") private int freeTotal;
	@SerializedName("listaPostiMezzo") private ArrayList<Seat> seatList;
	private transient SparseArray<SparseArray<SparseArray<Seat>>> seatGrid;
	private transient SparseArray<Integer> maxColumnByFloor = new SparseArray<>();
	private transient SparseArray<Integer> maxRowByFloor = new SparseArray<>();

	/**
	 * Field initializers do not run during Java deserialization, so both maxima maps are recreated
	 * here. seatGrid stays null until setSeatGrid is called again.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		maxColumnByFloor = new SparseArray<>();
		maxRowByFloor = new SparseArray<>();
	}

	public int getFloorsTotal() {
		return floorsTotal;
	}

	public int getFreeTotal() {
		return freeTotal;
	}

	public ArrayList<Seat> getSeatList() {
		return seatList;
	}

	/**
	 * Returns 0 for a floor never set, which makes every index fall in a one-column row.
	 */
	public int getMaxColumn(int floor) {
		return (this.maxColumnByFloor.get(floor) == null ? 0 : this.maxColumnByFloor.get(floor));
	}

	public void setMaxColumn(int floor, int maxColumn) {
		maxColumnByFloor.put(floor, maxColumn);
	}

	public int getMaxRow(int floor) {
		return (maxRowByFloor.get(floor) == null ? 0 : maxRowByFloor.get(floor));
	}

	public void setMaxRow(int floor, int maxRow) {
		maxRowByFloor.put(floor, maxRow);
	}

	public Seat getSeat(int floor, int index) {
		Seat seat = null;

		try {
			// Rows start at 1 when the floor has no row 0
			int row = (seatGrid.get(floor).get(0) == null ? index / (getMaxColumn(floor) + 1) + 1 : index / (getMaxColumn(floor) + 1));
			int column = index % (getMaxColumn(floor) + 1);
			seat = seatGrid.get(floor).get(row).get(column);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return seat;
	}

	public void setSeatGrid(SparseArray<SparseArray<SparseArray<Seat>>> seatGrid) {
		this.seatGrid = seatGrid;
	}

	/**
	 * Example: max row 4 and max column 3 give 5 * 4 = 20 cells, so getSeat indexes run 0 to 19.
	 */
	public int getSeatCount(int floor) {
		return (getMaxRow(floor) + 1) * (getMaxColumn(floor) + 1);
	}
}
