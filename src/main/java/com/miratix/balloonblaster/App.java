/*
 * Holds one entry of the other-apps list as four independent properties: icon bitmap, name, link
 * and download count. Each is read and written through plain accessors with no checks, so any of
 * them may stay null.
 */
package com.miratix.balloonblaster;

import android.graphics.Bitmap;

/**
 * One entry of the list of other apps.
 */
public class App {

	private Bitmap image;
	private String appName;
	private String appUrl;
	/**
	 * Kept as text, for example "1200", and not parsed to a number.
	 */
	private String downloads;

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}
}
