/*
 * Checks parts of the pelnovex library on the host JVM: how the ad addon wraps the content, how
 * the root font changer fails when its files are absent, and how ShellUtils captures a real
 * shell's streams and exit code.
 */
package pelnovex;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import david.lib.R;
import pelnovex.ad.AdAddon;
import pelnovex.ad.AdConfig;
import pelnovex.addonactivity.Addon;
import pelnovex.addonactivity.AddonActivity;
import pelnovex.font.fontchanger.RootDeviceChanger;
import pelnovex.system.ShellUtils;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	public static class AdActivity extends AddonActivity {
		View ad;

		/**
		 * Keeps the ad view in a field so the test can assert it is the one placed in the ad slot;
		 * 77 is the height the test expects for that slot.
		 */
		protected Addon setAddon() {
			ad = new View(this);
			return new AdAddon(null, new AdConfig(77), ad);
		}

		protected void onCreate(Bundle b) {
			super.onCreate(b);
			// The app's splash layout, whose single ImageView the test expects to land inside the
			// library's ad_content slot.
			setContentView(com.dralanix.beautifulflash.R.layout.splash);
		}
	}

	@Test
	public void adAddonPutsContentAndAdIntoTheirSlots() {
		AdActivity a = Robolectric.setupActivity(AdActivity.class);
		ViewGroup content = (ViewGroup) a.findViewById(R.id.ad_content);
		ViewGroup slot = (ViewGroup) a.findViewById(R.id.ad_ad);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof android.widget.ImageView);
		assertSame(a.ad, slot.getChildAt(0));
		assertEquals(77, slot.getLayoutParams().height);
		assertEquals(77, slot.getHeight());
	}

	@Test
	public void fontChangerAnswersFalseWithoutItsFiles() {
		Context c = RuntimeEnvironment.getApplication();
		String dir = System.getProperty("java.io.tmpdir") + "/";
		RootDeviceChanger changer = new RootDeviceChanger();
		// Precondition: the host has no such system font, so every call below must fail by
		// returning false rather than throwing.
		assertFalse(new File("/system/fonts/DroidSansFallback.ttf").exists());
		assertFalse(changer.backupCurrentFont(c, dir, "font.bak"));
		assertFalse(changer.changeFontFromSD(null, dir, "font.ttf"));
		assertFalse(changer.changeFontFromSD(c, dir, "missing-font.ttf"));
		assertFalse(changer.changeFontFromAsset(c, "font.ttf"));
	}

	@Test
	public void shellReturnsOutputErrorAndExitCode() {
		// Three commands run in one shell: stdout and stderr are collected separately with their
		// newlines, and the last command's exit status becomes result.
		ShellUtils.CommandResult r = ShellUtils.execCommand(Arrays.asList("echo out", "echo err >&2", "exit 3"), false);
		assertEquals("out\n", r.successMsg);
		assertEquals("err\n", r.errorMsg);
		assertEquals(3, r.result);
		// No error output gives an empty string, not null.
		assertEquals("", ShellUtils.execCommand("true", false).errorMsg);
	}
}
