package com.miratix.balloonblaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.conn.HttpHostConnectException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppsXmlDataParser {
	private XmlPullParserFactory factory;
	private XmlPullParser xmlPullParser;
	private InputStreamReader inputStreamReader;
	private URL dataUrl;
	private URLConnection connection;
	private String rootNode, referenceNode, appicon, appname,
			appurl, downloads, textData;
	private int eventType; 
	private App data;
	private boolean done = false;
	private Boolean isInternetPresent = false;
	private Constants constants;
	private Context context;
	private FileCache fileCache;
	private Bitmap bitmap;             // Decoded bitmap

	/**
	 * The background load starts only when a network is available; otherwise the shared list is
	 * left as it is.
	 */
	public void loadApps(Context context) {
		this.context = context;
		constants = new Constants();
		isInternetPresent = constants.isNetworkAvailable(context);
		// check for Internet status
		if (isInternetPresent) {
			// Internet Connection is Present
			// make HTTP requests
			new LoadApps().execute("");
		}
	}

	/**
	 * Errors are logged and kept inside this method, so callers never receive the declared
	 * exception.
	 */
	public void parseXmlData(Context context, String urlPath)
			throws HttpHostConnectException {

		try {
			// define the xml tag names
			rootNode = "apps";
			referenceNode = "app";
			appicon = "image";
			appname = "name";
			appurl = "url";
			downloads = "downloads";

			Log.i("Parsing:", "Connecting to website");

			// create XmlPullParserFactory instance
			factory = XmlPullParserFactory.newInstance();
			// make XmlPullParser support namespaces
			factory.setNamespaceAware(true);

			xmlPullParser = factory.newPullParser();
			
			fileCache = new FileCache(context);

			// create a URL instance
			dataUrl = new URL(urlPath);
			// connect to the url through HTTP
			connection = dataUrl.openConnection();
			// Caching is off so each load fetches the list again. The 30 s limit covers connecting
			// only, not reading.
			connection.setUseCaches(false);
			connection.setConnectTimeout(30000);

			// get the input stream from URLConnection object
			inputStreamReader = new InputStreamReader(
					connection.getInputStream());

			// set the input stream for xmlPullParser
			xmlPullParser.setInput(inputStreamReader);

			Log.i("Parsing:", "start parsing");
			// get the type of the event
			// START_DOCUMENT, END_DOCUMENT, START_TAG, END_TAG, TEXT
			eventType = xmlPullParser.getEventType();
			// Parsing ends at END_DOCUMENT or when </apps> sets done. Nothing here resets done, so
			// a second call on the same instance reads no events.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					try {
						// get the tag name
						textData = xmlPullParser.getName();
						// when xml tag initiates <apps>, initialize the apps list
						if (textData.equalsIgnoreCase(rootNode)) {
							// Each <apps> start replaces the shared list, so apps from an earlier
							// parse are dropped.
							MainActivity.appsList = new ArrayList<App>();
						} else
						// when xml tag initiates <app>, initialize the App
						// instance
						if (textData.equalsIgnoreCase(referenceNode)) {
							data = new App();

						} else
						// get the text for tag: <image>
						if (textData.equalsIgnoreCase(appicon)) {
							// load the image from the given url
							data.setImage(getBitmapFromURL(xmlPullParser
									.nextText()));

						} else
						// get the text for tag: <name>
						if (textData.equalsIgnoreCase(appname)) {
							data.setAppName(xmlPullParser.nextText());
						} else
						// get the text for tag: <url>
						if (textData.equalsIgnoreCase(appurl)) {
							data.setAppUrl(xmlPullParser.nextText());
						} else
						// get the text for tag: <downloads>
						if (textData.equalsIgnoreCase(downloads)) {
							data.setDownloads(xmlPullParser.nextText());
						}
						
					} catch (Exception e) {
						// After a failed tag the same tag is handled again: an image failure
						// leaves the app with a null image, and the text tags are read once more
						// with nextText. The message is logged only when the failed tag is not
						// <apps>.
						if (textData.equalsIgnoreCase(rootNode)) {
							MainActivity.appsList = new ArrayList<App>();
						} else {
							if (textData.equalsIgnoreCase(referenceNode)) {
								data = new App();

							} else
							if (textData.equalsIgnoreCase(appicon)) {
								// no image could be loaded
								data.setImage(null);

							} else
							if (textData.equalsIgnoreCase(appname)) {
								data.setAppName(xmlPullParser.nextText());
							} else
							if (textData.equalsIgnoreCase(appurl)) {
								data.setAppUrl(xmlPullParser.nextText());
							} else
							if (textData.equalsIgnoreCase(downloads)) {
								data.setDownloads(xmlPullParser.nextText());
							}
							Log.e("Exception in parsing data", e.getMessage());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// get the tag name
					if (xmlPullParser.getName() != null)
						textData = xmlPullParser.getName();

					// when closing </app> is found, add the App instance
					if (textData.equalsIgnoreCase(referenceNode)) {
						// to the apps list in MainActivity
						MainActivity.appsList.add(data);
						data = null;

					} else
					// when closing </apps> is found, stop parsing
					if (textData.equalsIgnoreCase(rootNode)) {
						done = true;
					}
					break;
				}
				
				// jump to next event
				eventType = xmlPullParser.next();

			}
			inputStreamReader.close();

		} catch (Exception e) {
			Log.i("Parsing:", "exception in parsing");
			Log.e("in XMLDataParse", e.getMessage());
		}
	}
	
	
	/**
	 * Reads the cached file first and downloads into that file only when it is absent or does not
	 * decode. On any exception it returns whatever the bitmap field currently holds.
	 */
	private Bitmap getBitmapFromURL(String url) {
		try {
			File f = fileCache.getFile(url);
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());	
			// Return the file if it exists. The image could be previously saved
			if(bitmap!=null) 
				return bitmap;
			// If the file does not exist (or decoded properly), it will be created.
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Constants.CopyStream(is, os);	// Downloads the image into the cache file
			is.close();
			os.close();
			conn.disconnect();
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());	   
			return bitmap;
		} catch (Exception ex) {
			
		}
		return bitmap;
	} 

	/**
	 * Runs the parse off the main thread because it opens network connections; the result is not
	 * used on completion.
	 */
	class LoadApps extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				parseXmlData(context, "http://apps.example/list/apps.php");
				
			} catch (Exception ex) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

}
