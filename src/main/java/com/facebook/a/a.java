package com.facebook.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource of bytes: a() opens a new stream over it, b() gives its length.
 */
public interface a {
	InputStream a() throws IOException;

	long b();
}
