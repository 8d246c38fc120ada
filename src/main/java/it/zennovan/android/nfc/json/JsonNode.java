/*
 * Accumulates the raw text of one JSON object as JsonParser streams characters into it: one text
 * slot per array element when the object sits in an array, otherwise a single slot, with flags
 * marking closed slots.
 */
package it.zennovan.android.nfc.json;

import java.util.Vector;

public class JsonNode {

	private Vector<String> values;
	// one entry per value slot, set once the slot has been closed
	private Vector<Boolean> flags;
	private boolean isArray = false;
	private int depth;

	public JsonNode(int depth, boolean isArray) {
		this.depth = depth;
		this.isArray = isArray;
	}

	/**
	 * A non-array node ignores index and checks slot 0; with no flags yet it reports false. For an
	 * array node, an index at or past the flag count appends an unset flag and reports true for
	 * that call.
	 */
	public boolean flagAt(int index) {
		boolean isSet = false;
		if (this.flags == null) {
			isSet = false;
		} else {
			if (!isArray) {
				isSet = this.flags.get(0);
			} else {
				if (this.flags.size() <= index) {
					this.flags.add(false);
					isSet = true;
				} else {
					isSet = this.flags.get(index);
				}
			}
		}
		return isSet;
	}

	public void setFlag(int index) {
		flags.set(index, true);
	}

	public void appendChar(char c, int index) {

		if (values == null)
			values = new Vector<String>();
		if (flags == null)
			flags = new Vector<Boolean>();

		String toUpdate = "";

		// A slot past the end starts as an empty string with an unset flag.
		if (isArray) {
			if (values.size() < (index + 1)) {
				values.add("");
				flags.add(false);
			} else {
				toUpdate = values.get(index);
			}
			toUpdate = toUpdate + c;
			values.set(index, toUpdate);
		} else {
			int size = values.size();
			if (size != 0) {
				toUpdate = values.get(0);
			}
			toUpdate = toUpdate + c;
			if (values.size() != 0) {
				values.set(0, toUpdate);
			} else {
				values.add(toUpdate);
				flags.add(false);
			}
		}
	}

	public Vector<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		String toString = "";
		if (values != null) {
			if (values.size() == 1) {
				toString = values.get(0);
				if (isArray)
					toString = "[" + toString + "]";
			} else {
				toString = values.toString();
			}
		}
		return toString;
	}

}
