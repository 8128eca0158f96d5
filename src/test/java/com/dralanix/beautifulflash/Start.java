/*
 * Launches the app as a device would under Robolectric, then renders the window to a PNG. The
 * flashlight activity starts Splash for a result, Splash finishes, and its result code is fed
 * back. The static helpers idle, sounds and launch are shared with other tests in the package.
 * idle must be called to make posted and delayed work run, since the main looper's clock only
 * moves when advanced.
 */
package com.dralanix.beautifulflash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dralanix.beautifulflash.screen.S03_Flashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: the launcher opens, Splash finishes and returns, and
 * the screen is written to target/screen.png. Not part of the test run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void sounds() {
		// Gives every media source a 1000 ms duration and no preparation delay, so players the app
		// creates can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the launcher, which opens Splash for a result; Splash finishes and returns. */
	static S03_Flashlight launch() {
		sounds();
		S03_Flashlight a = Robolectric.setupActivity(S03_Flashlight.class);
		Intent splash = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		ActivityController<Splash> s = Robolectric.buildActivity(Splash.class, splash).setup();
		// Splash must finish within these 2000 ms of looper time, or the next assertion fails.
		idle(2000);
		assertTrue(s.get().isFinishing());
		shadowOf(a).receiveResult(splash, shadowOf(s.get()).getResultCode(), null);
		return a;
	}

	@Test
	public void start() throws Exception {
		S03_Flashlight a = launch();
		idle(4000);
		View screen = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(b));
		// Written relative to the working directory; target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
