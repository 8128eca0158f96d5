/*
 * Robolectric tests of the flashlight screen. They advance the clock with Start.idle and read the
 * torch state from the helper's camera parameters through reflection. Helpers click, touch and
 * drag the slider, then sample the torch once per unit so that blink patterns can be compared as
 * strings of 1 and 0. The last test checks Morse.enCode's gaps directly.
 */
package com.dralanix.beautifulflash;

import static com.dralanix.beautifulflash.Start.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dralanix.beautifulflash.screen.S03_Flashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import pelnovex.codec.Morse;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

	@Test
	public void firstStartShowsSplashThenOpensAndClosesTheMenu() {
		// Forces the first-run path whatever an earlier test left in this static field.
		ReflectionHelpers.setStaticField(S03_Flashlight.class, "isFirstRun", true);
		S03_Flashlight a = Start.launch();
		// Idling 999 ms and then 2 more places the menu's opening between 999 and 1001 ms; it must
		// close again within the next 2000 ms.
		idle(999);
		assertFalse(a.menu.isMenuOpen());
		idle(2);
		assertTrue(a.menu.isMenuOpen());
		idle(2000);
		assertFalse(a.menu.isMenuOpen());
	}

	static S03_Flashlight screen() {
		Start.sounds();
		S03_Flashlight a = Robolectric.setupActivity(S03_Flashlight.class);
		// Lets 100 ms of posted work run so the screen has settled before the test touches it.
		idle(100);
		return a;
	}

	static boolean torch(S03_Flashlight a) {
		// Reaches the helper's private mCamera through reflection. Only FLASH_MODE_TORCH counts as
		// on.
		Camera camera = getField(getField(a, "mHelper"), "mCamera");
		return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	static int image(S03_Flashlight a, int id) {
		ImageView v = (ImageView) a.findViewById(id);
		// Robolectric's shadow records which resource a bitmap was decoded from, so the assertions
		// compare drawable ids.
		return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	static void touch(View v, int action, float y) {
		// Touches at the view's horizontal centre, with down time and event time both 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0));
	}

	/**
	 * Drags the slider's thumb to the part f of its track from the bottom and steps the clock by
	 * 1 ms until the screen takes the mode; false where it takes another.
	 */
	static boolean slide(S03_Flashlight a, float f, int mode) {
		View slider = a.findViewById(R.id.s03_flipper);
		// A down anywhere, then an up at the target: the slider follows the last touch and settles
		// on ACTION_UP.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getHeight() / 2f);
		// Maps f to a y that leaves 20 px at each end, with f = 0 at the bottom; e.g. height 340
		// and f = 1/3 give 20 + (2/3) × 300 = 220.
		touch(slider, MotionEvent.ACTION_UP, 20 + (1 - f) * (slider.getHeight() - 40));
		// Polls for up to 500 ms in 1 ms steps, which covers the 200 ms settle animation.
		for (int t = 0; t < 500; t++) {
			idle(1);
			if ((Integer) getField(a, "sig") == mode)
				return true;
		}
		return false;
	}

	/** The flash sampled n times, in the middle of each unit: 1 on, 0 off. */
	static String pattern(S03_Flashlight a, int unit, int n) {
		String s = "";
		// Starts half a unit in, so every sample falls mid-unit and away from the switching edges.
		idle(unit / 2);
		for (int i = 0; i < n; i++) {
			s += torch(a) ? 1 : 0;
			idle(unit);
		}
		return s;
	}

	@Test
	public void switchTurnsTheTorchOnAndOff() {
		S03_Flashlight a = screen();
		a.findViewById(R.id.s03_switch).performClick();
		idle(10);
		assertTrue(torch(a));
		assertEquals(R.drawable.s03_switch_on, image(a, R.id.s03_switch));
		assertEquals(R.drawable.s03_bg_on, image(a, R.id.s03_bg));
		a.findViewById(R.id.s03_switch).performClick();
		idle(10);
		assertFalse(torch(a));
		assertEquals(R.drawable.s03_switch_off, image(a, R.id.s03_switch));
	}

	@Test
	public void holdButtonLightsOnlyWhileHeld() {
		S03_Flashlight a = screen();
		View btn = a.findViewById(R.id.s03_btn);
		touch(btn, MotionEvent.ACTION_DOWN, 10);
		idle(10);
		assertTrue(torch(a));
		assertEquals(R.drawable.s03_btn_on, image(a, R.id.s03_btn));
		touch(btn, MotionEvent.ACTION_UP, 10);
		idle(10);
		assertFalse(torch(a));
		assertEquals(R.drawable.s03_btn_off, image(a, R.id.s03_btn));
	}

	@Test
	public void modesFlashTheirPatternsAtOnceWhileOn() {
		S03_Flashlight a = screen();
		a.findViewById(R.id.s03_switch).performClick();
		idle(10);
		assertTrue(slide(a, 1, 3));
		// Equals Morse.enCode("SOS") at one digit per unit: 10101, 000, three dashes of 111
		// separated by 0, 000, 10101, then the 7-unit word gap. The 68 samples cover two cycles,
		// which shows the sequence repeats.
		String sos = "1010100011101110111000101010000000";
		assertEquals(sos + sos, pattern(a, 250, 68));
		assertTrue(slide(a, 1 / 3f, 1));
		// Modes 1 and 2 blink the same one-on one-off rhythm and differ only in their unit, 250 ms
		// or 1000 ms.
		assertEquals("10101010", pattern(a, 250, 8));
		assertTrue(slide(a, 2 / 3f, 2));
		assertEquals("10101010", pattern(a, 1000, 8));
		a.findViewById(R.id.s03_switch).performClick();
		idle(10);
		// Once the switch is off, no mode keeps flashing.
		assertEquals("0000", pattern(a, 250, 4));
	}

	@Test
	public void sliderSettlesOnTheNearestScale() {
		S03_Flashlight a = screen();
		// 0.49 and 0.51 fall on either side of the midpoint between scales 1 and 2, at 1.47 and
		// 1.53 of three.
		assertTrue(slide(a, 0.49f, 1));
		assertTrue(slide(a, 0.51f, 2));
		assertTrue(slide(a, 0.84f, 3));
		assertTrue(slide(a, 0.16f, 0));
		// Targets past either end clamp, so 1.5 still reaches the top scale and -0.5 the bottom
		// one.
		assertTrue(slide(a, 1.5f, 3));
		assertTrue(slide(a, -0.5f, 0));
	}

	@Test
	public void morseKeepsSignLetterAndWordGaps() {
		// E: dot; T: dash; A: dot dash; a word gap after each word; ? is skipped
		assertEquals(Arrays.asList(1, -3, 3, -7, 1, -1, 3, -7), Morse.enCode("et a"));
		// The split is on whitespace, so the ? is dropped inside the first word and E still gets
		// its word gap.
		assertEquals(Arrays.asList(1, -7, 3, -7), Morse.enCode("E? T"));
		assertEquals(Arrays.asList(), Morse.enCode(""));
	}
}
