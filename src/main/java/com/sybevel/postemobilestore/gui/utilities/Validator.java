/*
 * Common contract: validate returns true when input passes, false otherwise.
 */
package com.sybevel.postemobilestore.gui.utilities;

public interface Validator {
	boolean validate();
}
