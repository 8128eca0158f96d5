/*
 * Robolectric tests of the menu shared by the screens. A com.sun HttpServer on a free loopback
 * port records each request's URI and body and answers every request with the APK bytes. Menu
 * items are clicked through the drawer's handle and items row. Started activities, dialogs and
 * toasts are read back from Robolectric shadows.
 */
package com.dralanix.beautifulflash;

import static com.dralanix.beautifulflash.Start.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.dralanix.beautifulflash.screen.S01_Compass;
import com.dralanix.beautifulflash.screen.S02_Level;
import com.dralanix.beautifulflash.screen.S03_Flashlight;
import com.dralanix.beautifulflash.widget.EmoClient;
import com.dralanix.beautifulflash.widget.IReqHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Any bytes will do; the install test only checks that they reach the disk unchanged.
	 */
	static final byte[] APK = "not really an apk".getBytes();
	HttpServer server;
	/**
	 * A Vector because the server's handler thread adds entries while the test thread reads them.
	 */
	List<String> requests = new Vector<String>();

	@Before
	public void serve() throws Exception {
		Start.sounds();
		// Port 0 lets the system choose a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			requests.add(x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes()));
			x.sendResponseHeaders(200, APK.length);
			x.getResponseBody().write(APK);
			x.close();
		});
		server.start();
		// Set before any screen is created, so code that reads this property sees this server's
		// address.
		System.setProperty("sfq.download.url", url("/install.html"));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Idles the main looper while the HTTP client works, until done or 5 s. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 50 ms for the background thread, then idle(0) runs whatever that
		// thread posted to the main looper; 100 rounds make the 5 s.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(0);
		}
	}

	static BeautifulFlashActivity screen(Class<? extends BeautifulFlashActivity> c) {
		BeautifulFlashActivity a = Robolectric.setupActivity(c);
		// Discards activities started during setup, so the next started activity is the one the
		// test triggers.
		shadowOf(a).clearNextStartedActivities();
		return a;
	}

	/** Opens the menu with its handle and clicks item i. */
	static void click(BeautifulFlashActivity a, int i) {
		// Child 0 is the handle and child 1 the items row, the order in which BottomDrawerMenu's
		// constructor adds them.
		a.menu.getChildAt(0).performClick();
		assertTrue(a.menu.isMenuOpen());
		((ViewGroup) a.menu.getChildAt(1)).getChildAt(i).performClick();
		// The screen is expected to close the drawer after any item click.
		assertFalse(a.menu.isMenuOpen());
	}

	@Test
	public void menuOpensOtherScreensAndBackClosesIt() {
		BeautifulFlashActivity a = screen(S03_Flashlight.class);
		click(a, 0);
		// Item 0 on the flashlight screen is expected to start nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, 1);
		assertEquals(S02_Level.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.menu.open();
		// The first back press only closes the open drawer; the second finishes the screen.
		a.onBackPressed();
		assertFalse(a.menu.isMenuOpen());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pauseClearsKeepScreenOn() {
		ActivityController<S02_Level> c = Robolectric.buildActivity(S02_Level.class).setup();
		c.get().getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		c.pause();
		// onPause must clear FLAG_KEEP_SCREEN_ON.
		assertEquals(0, c.get().getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void promotedAppStartsWhereInstalled() {
		BeautifulFlashActivity a = screen(S02_Level.class);
		ComponentName app = new ComponentName("com.sfqapp.sfq", "com.sfqapp.sfq.Main");
		// Registering the component with a launcher intent filter makes the promoted app appear
		// installed to the package manager.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, launcher);
		click(a, 3);
		assertEquals(app, shadowOf(a).getNextStartedActivity().getComponent());
		// Item 3 on the compass screen must start the same app.
		BeautifulFlashActivity compass = screen(S01_Compass.class);
		click(compass, 3);
		assertEquals(app, shadowOf(compass).getNextStartedActivity().getComponent());
	}

	@Test
	public void promotedAppIsDownloadedAndInstalled() throws Exception {
		BeautifulFlashActivity a = screen(S02_Level.class);
		// With the app not installed, item 3 shows a dialog whose positive button starts the
		// download.
		click(a, 3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the install intent that follows the download.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file's path must equal getStorageFolder().
		assertEquals(BeautifulFlashActivity.getStorageFolder(), apk.getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// The completion toast must show its fixed message.
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineNothingIsSent() throws Exception {
		BeautifulFlashActivity a = screen(S02_Level.class);
		// A null active network makes NetworkStatus.checkConnection return false.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(a, 3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits the full 5 s, because success here means that no request ever arrives.
		await(() -> !requests.isEmpty());
		assertEquals("请检查您得网络！", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isEmpty());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void postSendsTheParams() throws Exception {
		// EmoClient.post takes the URL, params and handler from the IReqHandler, and the server
		// records the form body it sends.
		EmoClient.post(Robolectric.setupActivity(S02_Level.class), new IReqHandler() {
			public String getUrl() {
				return url("/post");
			}

			public RequestParams getParams() {
				return new RequestParams("name", "value");
			}

			public AsyncHttpResponseHandler getHandler() {
				return new JsonHttpResponseHandler();
			}
		});
		await(() -> !requests.isEmpty());
		// The recorded line is the URI, a space, then the URL-encoded body.
		assertEquals("/post name=value", requests.get(0));
	}
}
