/*
 * Drives the compass and level screens under Robolectric and reads the results back from their
 * views. The tests register shadow sensors, feed them synthetic readings or simulated GPS fixes,
 * and advance the main looper with Start.idle before checking text, rotation, drawable and
 * position. Sensors must be added to the activity's context before setup() so that creation finds
 * them; the compass location test deliberately adds none. The last two tests call the pelnovex
 * sensor classes directly, checking where the direction listener's sectors change and the
 * inclination math.
 */
package com.dralanix.beautifulflash;

import static com.dralanix.beautifulflash.Start.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralanix.beautifulflash.screen.S01_Compass;
import com.dralanix.beautifulflash.screen.S02_Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelnovex.sensor.Accelerometer;
import pelnovex.sensor.Magnetometer;
import pelnovex.sensor.Magnetometer.Direction;

@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {

	/**
	 * Registers a shadow sensor of the given type with the context's SensorManager; callers do
	 * this before the activity is set up so that its creation can find the sensor.
	 */
	static Sensor add(Context c, int type) {
		Sensor s = ShadowSensor.newInstance(type);
		shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
		return s;
	}

	static void send(Context c, Sensor s, float... values) {
		shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, values).build());
	}

	/** The magnetic field seen by a flat device heading the given degrees east of north. */
	static void heading(Context c, Sensor magnetic, double degrees) {
		// A horizontal field of length 20 rotated by the heading, plus a constant -40 vertical
		// part: at 90° x is -20 and y is about 0, at 0° x is 0 and y is 20.
		double r = Math.toRadians(degrees);
		send(c, magnetic, (float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void compassTurnsWithTheHeading() {
		ActivityController<S01_Compass> c = Robolectric.buildActivity(S01_Compass.class);
		Sensor magnetic = add(c.get(), Sensor.TYPE_MAGNETIC_FIELD);
		S01_Compass a = c.setup().get();
		ImageView scale = (ImageView) a.findViewById(R.id.s01_scale);
		ImageView letter = (ImageView) a.findViewById(R.id.s01_orientation);
		heading(a, magnetic, 90.4);
		idle(200);
		assertEquals("90°", text(a, R.id.s01_degree));
		// Expected rotation is 359 minus the shown whole degrees: 90 gives 269, and 0 gives 359
		// below.
		assertEquals(269, scale.getRotation(), 0.01);
		assertEquals(R.drawable.s01_word_e, shadowOf(((BitmapDrawable) letter.getDrawable()).getBitmap()).getCreatedFromResId());
		heading(a, magnetic, 0.5);
		idle(200);
		assertEquals("0°", text(a, R.id.s01_degree));
		assertEquals(359, scale.getRotation(), 0.01);
		assertEquals(R.drawable.s01_word_n, shadowOf(((BitmapDrawable) letter.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void compassShowsTheLocationWithoutAMagneticSensor() {
		S01_Compass a = Robolectric.setupActivity(S01_Compass.class);
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		double[][] places = { { 39.9042, 116.4074 }, { -33.8688, -151.2093 } };
		// The second place has a negative longitude, so both hemisphere words change; seconds are
		// truncated, e.g. 33.8688 leaves 0.128 minutes, which is 7.68 seconds, shown as 7.
		String[][] shown = { { "北纬39°54′15″", "东经116°24′26″" }, { "南纬33°52′7″", "西经151°12′33″" } };
		for (int i = 0; i < 2; i++) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(places[i][0]);
			l.setLongitude(places[i][1]);
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(l);
			// 2000 ms of looper time lets the screen handle the fix before the labels are read.
			idle(2000);
			assertEquals(shown[i][0], text(a, R.id.s01_lat));
			assertEquals(shown[i][1], text(a, R.id.s01_long));
		}
	}

	@Test
	public void levelShowsTheTiltAndMovesThePoint() {
		ActivityController<S02_Level> c = Robolectric.buildActivity(S02_Level.class);
		Sensor accelerometer = add(c.get(), Sensor.TYPE_ACCELEROMETER);
		S02_Level a = c.setup().get();
		idle(100);
		ImageView point = (ImageView) a.findViewById(R.id.s02_point);
		// Read after the first idle so layout has run; top is the point's rest position.
		int top = point.getTop(), lineTop = a.findViewById(R.id.s02_line).getTop();
		double r = Math.toRadians(30.5);
		send(a, accelerometer, 0, (float) (9.81 * Math.sin(r)), (float) (9.81 * Math.cos(r)));
		idle(100);
		assertEquals(" 30°", text(a, R.id.s02_degree));
		// A 30° tilt should move the point a third of the way from its rest top toward the line's
		// top.
		assertEquals(top - (top - lineTop) / 3f, point.getY(), 0.5);
	}

	@Test
	public void headingsTurnIntoDirectionsAtTheSectorEdges() {
		Context c = Robolectric.setupActivity(Activity.class);
		// Without a magnetic-field sensor the constructor refuses to build.
		assertThrows(UnsupportedOperationException.class, () -> new Magnetometer(c));
		Sensor magnetic = add(c, Sensor.TYPE_MAGNETIC_FIELD);
		final List<Direction> seen = new ArrayList<Direction>();
		Magnetometer m = new Magnetometer(c);
		m.setMagnetListener(new Magnetometer.MagnetListener() {
			public void onDirectionChanged(Direction d) {
				seen.add(d);
			}

			public void onAngleChanged(float angle) {
			}
		});
		m.start();
		// Six headings but five expected directions: 224.6 stays South, so the listener fires only
		// on a change; 44.6 against 45.4 puts the North/East edge at 45.
		for (double h : new double[] { 44.6, 45.4, 135.4, 224.6, 225.4, 315.4 }) {
			heading(c, magnetic, h);
		}
		m.release();
		// After release() this reading must not reach the listener.
		heading(c, magnetic, 90);
		assertEquals(Arrays.asList(Direction.North, Direction.East,
				Direction.South, Direction.West, Direction.North), seen);
	}

	@Test
	public void inclinationIsEachAxisAngleToTheHorizontal() {
		assertArrayEquals(new float[] { 0, 0, 90 }, Accelerometer.getInclination(new float[] { 0, 0, 9.81f }), 0.01f);
		assertArrayEquals(new float[] { 0, -45, 45 }, Accelerometer.getInclination(new float[] { 0, -1, 1 }), 0.01f);
		// Each value is the asin of the axis over the vector length: for {3,4,0} the length is 5,
		// so asin(0.6)=36.87 and asin(0.8)=53.13.
		assertArrayEquals(new float[] { 36.87f, 53.13f, 0 }, Accelerometer.getInclination(new float[] { 3, 4, 0 }), 0.01f);
	}
}
