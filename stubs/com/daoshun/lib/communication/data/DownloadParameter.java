// Stand-in for com.daoshun.lib.communication.data.DownloadParameter (daoshun library, served by no
// registry): a small working replacement written from the app's calls.
package com.daoshun.lib.communication.data;

/**
 * Where DownloadAccessor writes a download: first to the temp path, then moved to the save path.
 */
public class DownloadParameter {
	private String saveFilePath;
	private String tempFilePath;

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}
}
