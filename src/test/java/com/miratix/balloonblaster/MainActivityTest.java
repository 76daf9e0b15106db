/*
 * Exercises the start screen under Robolectric against a real HTTP server. Before the class runs,
 * stubs/ListServer.java is launched in its own JVM on a free port and set as the HTTP proxy, so
 * the app's http requests are answered from local files. AsyncTask work runs inline, so loading
 * ends within setup(). The tests check four things: Play opens the game with one loading banner,
 * the list and its images load and are cached, no network leaves the list untouched, and a failed
 * image still lets the rest load.
 */
package com.miratix.balloonblaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start: Play opens the game, and the list of other apps loads through the stand-in
 * list server (stubs/ListServer.java), reached as the proxy for the code's own URL.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static Process server;

	@BeforeClass
	public static void startListServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; the socket closes at once so the server
		// can take that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the single-file server with this JVM's own java; inheritIO sends its output to the
		// test log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ListServer.java", String.valueOf(port)).inheritIO().start();
		// Polls every 100 ms until a connection succeeds; the 301st failed try, after about 30 s,
		// rethrows and fails the class.
		for (int i = 0;; i++) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (IOException e) {
				if (i == 300)
					throw e;
				Thread.sleep(100);
			}
		}
		// With these set, the JVM's URL connections send each plain http request to the local
		// server, whatever host the URL names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopListServer() {
		// Cleared so that later test classes in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.destroy();
	}

	@Before
	public void runLoadsInline() {
		// AsyncTask work runs on the calling thread, so the list has loaded by the time setup()
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// As on a device, a missing or broken image file decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The list is static and outlives each test, so it is cleared to keep one test's result
		// from passing another's checks.
		MainActivity.appsList = null;
	}

	@Test
	public void playOpensGameWithItsBanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.play).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, started).setup();
		GameActivity game = controller.get();
		assertTrue(game.findViewById(R.id.gameview) instanceof GameView);
		LinearLayout banner = game.findViewById(R.id.banner);
		assertTrue(((AdView) banner.getChildAt(0)).isLoading());
		// leaving and coming back keeps one banner
		controller.pause().resume();
		// The pause and resume cycle must neither add a second AdView nor stop the loading one.
		assertEquals(1, banner.getChildCount());
		assertTrue(((AdView) banner.getChildAt(0)).isLoading());
	}

	@Test
	public void startLoadsTheAppsListFromTheServer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Two entries, in the order the server's list gives them.
		assertEquals(2, MainActivity.appsList.size());
		App rocket = MainActivity.appsList.get(0);
		assertEquals("Rocket Run", rocket.getAppName());
		assertEquals("http://apps.example/rocket", rocket.getAppUrl());
		assertEquals("1200", rocket.getDownloads());
		assertEquals(48, rocket.getImage().getWidth());
		assertEquals("Garden Match", MainActivity.appsList.get(1).getAppName());
		assertEquals(48, MainActivity.appsList.get(1).getImage().getHeight());
		// A new FileCache maps each image URL to the same hashed file name the images were stored
		// under, so a non-empty file shows the image was fetched and saved.
		FileCache cache = new FileCache(main);
		assertTrue(cache.getFile("http://apps.example/images/rocket.png").length() > 0);
		assertTrue(cache.getFile("http://apps.example/images/garden.png").length() > 0);
	}

	@Test
	public void withoutNetworkTheListIsLeftAsItWas() {
		ArrayList<App> before = new ArrayList<App>();
		MainActivity.appsList = before;
		Context context = RuntimeEnvironment.getApplication();
		// With no active network info the connectivity check returns false, so the list is not
		// replaced.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);

		Robolectric.buildActivity(MainActivity.class).setup();

		// assertSame checks for the very same list object, not just an equal one.
		assertSame(before, MainActivity.appsList);
		assertTrue(before.isEmpty());
	}

	@Test
	public void anImageThatDoesNotAnswerIsNullAndTheRestStillLoads() throws Exception {
		File list = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apps.xml");
		try (FileWriter writer = new FileWriter(list)) {
			writer.write("<apps><app><image>http://apps.example/images/none.png</image>"
					+ "<name>Lost</name><url>u1</url><downloads>1</downloads></app>"
					+ "<app><image>http://apps.example/images/garden.png</image>"
					+ "<name>Garden Match</name><url>u2</url><downloads>2</downloads></app></apps>");
		}

		// A file: URI lets the parser read the list written above without the server; its image
		// URLs still go through the proxy.
		new AppsXmlDataParser().parseXmlData(RuntimeEnvironment.getApplication(),
				list.toURI().toString());

		assertEquals(2, MainActivity.appsList.size());
		// The server answers 404 for none.png, and the entry is still kept, with a null image.
		assertNull(MainActivity.appsList.get(0).getImage());
		assertEquals("Lost", MainActivity.appsList.get(0).getAppName());
		assertEquals(48, MainActivity.appsList.get(1).getImage().getWidth());
	}
}
