/*
 * Gathers shared helpers: one Random for the whole app, a check for a live network connection, and
 * a buffered stream copy that catches and logs its own errors.
 */
package com.miratix.balloonblaster;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class Constants {

	public static final Random RANDOM = new Random();

	/**
	 * True when the device has an active, connected network.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check yields
		// false first.
		return info != null && info.isConnected();
	}

	/**
	 * Copies all bytes of the input to the output.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			int count;
			// read returns -1 only at end of stream; each pass writes just the count bytes read,
			// which may be fewer than 1024.
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (Exception e) {
			// A failure ends the copy with whatever was already written and throws nothing to the
			// caller; neither stream is closed here.
			Log.e("CopyStream", e.getMessage());
		}
	}
}
