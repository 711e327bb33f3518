package com.facebook.a;

import com.facebook.common.internal.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class b implements a {
	private final File a;

	private b(File file) {
		this.a = g.a(file);
	}

	/**
	 * A null file gives a null result instead of an instance.
	 */
	public static b a(File file) {
		return file != null ? new b(file) : null;
	}

	@Override
	public InputStream a() throws FileNotFoundException {
		// Each call opens a new stream, which the caller must close. A missing file throws
		// FileNotFoundException.
		return new FileInputStream(this.a);
	}

	@Override
	public long b() {
		// File.length returns 0 when the file does not exist.
		return this.a.length();
	}

	public File c() {
		return this.a;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o != null && o instanceof b) {
			b other = (b) o;
			// Two instances are equal exactly when their File objects are equal, which matches
			// hashCode.
			equal = this.a.equals(other.a);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return this.a.hashCode();
	}
}
