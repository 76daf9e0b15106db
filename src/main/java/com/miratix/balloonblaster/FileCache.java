package com.miratix.balloonblaster;

import android.content.Context;

import java.io.File;

/**
 * Maps each URL to its own file in the app's cache folder.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
