/*
 * Holds a download's byte counts and turns them into a whole percent.
 */
package com.ixnevo.yuwen.support.download;

public class DownloadProgress {
	
	private int total;
	private int downloaded;

	public DownloadProgress(int total, int downloaded) {
		super();
		this.total = total;
		this.downloaded = downloaded;
	}

	/**
	 * Truncates and clamps to 0–100; e.g. 1500 of 2000 bytes gives 75.
	 */
	public int percent() {
		int p = (int)( downloaded/(double)total * 100);
		p = p > 100 ? 100 : p;
		p = p < 0 ? 0 : p;
		return p;
	}
	
}
