package com.sybevel.postemobilestore.toolkit.util;

import com.google.a.b_2;
import com.google.a.c_2;

public class GsonExclusionStrategy implements b_2 {

	@Override
	public boolean a(c_2 f) {
		// Every class is kept, so only this field test can exclude anything.
		return f.a(com.google.a.a.c.class) == null;
	}

	@Override
	public boolean a(Class<?> clazz) {
		return false;
	}
}
