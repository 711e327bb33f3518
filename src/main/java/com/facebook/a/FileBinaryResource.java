/*
 * Wraps a non-null File as a BinaryResource. Each openStream call opens a new FileInputStream,
 * size reads the file's length at call time, and read loads every byte. Equality and hash come
 * from the File, so two resources for the same path match as map keys.
 */
package com.facebook.a;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.common.internal.Files;
import com.facebook.common.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileBinaryResource implements BinaryResource {
	private final File file;

	private FileBinaryResource(File file) {
		this.file = Preconditions.checkNotNull(file);
	}

	/**
	 * Gives null for a null file instead of failing in the constructor's null check.
	 */
	public static FileBinaryResource createOrNull(File file) {
		return file != null ? new FileBinaryResource(file) : null;
	}

	@Override
	public InputStream openStream() throws FileNotFoundException {
		return new FileInputStream(this.file);
	}

	@Override
	public long size() {
		return this.file.length();
	}

	@Override
	public byte[] read() throws IOException {
		return Files.toByteArray(this.file);
	}

	public File getFile() {
		return this.file;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o != null && o instanceof FileBinaryResource) {
			FileBinaryResource other = (FileBinaryResource) o;
			equal = this.file.equals(other.file);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return this.file.hashCode();
	}
}
