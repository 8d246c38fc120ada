/*
 * One seat of a vehicle layout. Gson fills number, floor, occupancy, row and column, and the
 * getters subtract 1 from floor, row and column, so a received 1 reads as 0. The flags blocked,
 * selected and highlighted have no @SerializedName and change through setters, as does occupied.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.bus.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Seat implements Serializable {
	@SerializedName("numeroPosto") private int seatNumber;
	@SerializedName("piano") private int floor;
	@SerializedName("occupato") private boolean occupied;
	@SerializedName("disposizioneRiga") private int row;
	@SerializedName("disposizioneColonna") private int column;
	private boolean blocked;
	private boolean selected;
	private boolean highlighted;

	public boolean isOccupied() {
		return occupied;
	}

	/**
	 * Example: a received "disposizioneColonna" of 3 returns 2, and a received 0 would return -1.
	 */
	public int getColumn() {
		return column - 1;
	}

	public int getRow() {
		return row - 1;
	}

	public int getSeatNumber() {
		return seatNumber;
	}

	public int getFloor() {
		return floor - 1;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}
}
