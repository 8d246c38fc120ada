package com.sybevel.postemobilestore.gui.utilities;

import java.util.ArrayList;

public class ValidatorList extends ArrayList<Validator> {
	// Runs every validator, even after one has failed, so all fields show their errors.
	public boolean validate() {
		boolean validate = true;
		for(Validator v: this) {
			// The validator is called first, so the short-circuit never skips it. An empty list
			// gives true.
			if (!v.validate() || !validate) {
				validate = false;
			}
		}
		
		return validate;
	}
}
