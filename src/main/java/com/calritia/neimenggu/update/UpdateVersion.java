/*
 * Bean for new-version data; it keeps only the download URL that UpdateManager opens.
 */
package com.calritia.neimenggu.update;

/**
 * 新版本信息：下载地址
 */
public class UpdateVersion {

	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
