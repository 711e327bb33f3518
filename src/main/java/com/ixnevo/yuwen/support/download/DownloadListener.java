/*
 * Callbacks for the start and failure of a download.
 */
package com.ixnevo.yuwen.support.download;

public interface DownloadListener {
	
	public void onStart();
	public void onFailure();

}
