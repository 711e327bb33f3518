package com.facebook.common.internal;

public class g {

	/**
	 * Returns the reference, or throws NullPointerException when it is null.
	 */
	public static <T> T a(T reference) {
		return Preconditions.checkNotNull(reference);
	}
}
