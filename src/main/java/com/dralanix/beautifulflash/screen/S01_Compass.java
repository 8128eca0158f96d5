/*
 * Compass screen that turns magnetometer readings into a rotating scale, a degree label and one of
 * four direction letters. It also shows the current latitude and longitude in degrees, minutes and
 * seconds. onCreate loads the bitmaps and views, then registers this activity with the
 * magnetometer, when one can be made, and with the location finder; onPause releases both and
 * onResume resumes them. Angle updates are throttled through the static isReady flag, which a
 * delayed message on the static handler sets back to true.
 */
package com.dralanix.beautifulflash.screen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dralanix.beautifulflash.BeautifulFlashActivity;
import com.dralanix.beautifulflash.R;

import pelnovex.image.BetterImageGetter;
import pelnovex.image.LazyBitmap;
import pelnovex.sensor.LocationFinder;
import pelnovex.sensor.Magnetometer;

// Activity
public class S01_Compass extends BeautifulFlashActivity implements
		Magnetometer.MagnetListener, LocationFinder.LocationChangeListener {

	// MagnetListener: for compass
	private LazyBitmap north, south, east, west; // the four orientation for
													// compass point

	private Magnetometer mMag;
	private LocationFinder mFinder;

	private TextView mLat; // showing the latitude
	private TextView mLong; // showing the longitude
	private TextView mDegree; // showing the exactly degree
	private ImageView mScale; // compass bg==>should be rotated
	private ImageView mOrien; // orien letter / image

	// the scale(compass bg)'s animator would be canceled and 
	// re-started every 100ms, 
	// or sometimes it looks very fast-rising elevator
	// with the flag isReady, the animator can only be re-started after 100ms
	private static boolean isReady = true;
	/**
	 * The handler is static, so every instance of this screen shares the throttle; each message
	 * re-arms it.
	 */
	private static Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			isReady = true;
		};
	};
	private static int ANIMATION_DURATION = 100;
	/**
	 * Holds the angle of the last started rotation; the scale is re-animated only when a new angle
	 * differs from it by at least one degree.
	 */
	private float lastAngle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s01_main);

		// init orientation bitmap,these bitmaps will be used many times
		north = new LazyBitmap(S01_Compass.this, R.drawable.s01_word_n);
		south = new LazyBitmap(S01_Compass.this, R.drawable.s01_word_s);
		east = new LazyBitmap(S01_Compass.this, R.drawable.s01_word_e);
		west = new LazyBitmap(S01_Compass.this, R.drawable.s01_word_w);

		// init views
		ImageView bg = (ImageView) findViewById(R.id.s01_bg);
		bg.setImageBitmap(BetterImageGetter.getBitmap(this,
				R.drawable.s01_compass_bg));
		mScale = (ImageView) findViewById(R.id.s01_scale);
		mScale.setImageBitmap(BetterImageGetter.getBitmap(this,
				R.drawable.s01_compass_scale));
		mOrien = (ImageView) findViewById(R.id.s01_orientation);
		mOrien.setImageBitmap(north.bitmap());// write "N" as initialization

		mLat = (TextView) findViewById(R.id.s01_lat);
		mLong = (TextView) findViewById(R.id.s01_long);
		mDegree = (TextView) findViewById(R.id.s01_degree);

		// for compass
		mMag = null;
		try {// some may not be equipped with
			mMag = new Magnetometer(S01_Compass.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mMag stays null when construction threw, and every later use checks for that.
		if (mMag != null) {
			mMag.setMagnetListener(this); // only for orientation
			mMag.setDirectionType(Magnetometer.DirectionType.Orien4);
			mMag.start();// start compass~
		}

		// for finding location
		mFinder = new LocationFinder(this);
		mFinder.setLocationListener(this);
	}

	@Override
	public void onPause() {
		mFinder.release();
		if (mMag != null) {
			mMag.release();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mFinder.resume();
		if (mMag != null) {
			mMag.resume();
		}
		super.onResume();
	}

	// Magnetometer.MagnetListener
	@Override
	public void onDirectionChanged(Magnetometer.Direction d) {
		switch (d) {
		case North:
			mOrien.setImageBitmap(north.bitmap());
			break;
		case East:
			mOrien.setImageBitmap(east.bitmap());
			break;
		case South:
			mOrien.setImageBitmap(south.bitmap());
			break;
		case West:
			mOrien.setImageBitmap(west.bitmap());
			break;
		}
	}

	// magnetListener
	@Override
	public void onAngleChanged(float angle) {
		if(isReady){
			if(Math.abs(angle-lastAngle)>=1){
				// Rotation is 360 minus the heading so the scale turns against the device; an
				// angle of 90 rotates it to 270 degrees.
				ViewPropertyAnimator.animate(mScale).rotation((int)(360-angle))
				.setDuration(ANIMATION_DURATION)
				.start();
				lastAngle = angle;
			}
			// The degree text updates on every accepted call, even when the scale is not
			// re-animated. Calls are then dropped until the handler message 100 ms later resets
			// isReady.
			mDegree.setText(((int)angle)+"°");
			isReady = false;
			mHandler.sendEmptyMessageDelayed(0, ANIMATION_DURATION);
		}
	}

	@Override
	public void onLongitudeChanged(double lon) {
		System.out.println("Long" + lon);
		String tmp;
		// Zero counts as east, and the same rule gives north for latitude.
		if (lon >= 0) {
			tmp = getString(R.string.EastLongitude);
		} else {
			tmp = getString(R.string.WestLongitude);
		}
		int[] cood = translateCood(lon);
		mLong.setText(tmp + cood[0] + "°" + cood[1] + "′" + cood[2] + "″");
	}

	@Override
	public void onLatitudeChanged(double lat) {
		String tmp;
		if (lat >= 0) {
			tmp = getString(R.string.NorthLatitude);
		} else {
			tmp = getString(R.string.SouthLatitude);
		}
		int[] cood = translateCood(lat);
		mLat.setText(tmp + cood[0] + "°" + cood[1] + "′" + cood[2] + "″");
	}

	/**
	 * Splits the absolute decimal value by truncation: 12.75 gives 12 degrees, 45 minutes and 0
	 * seconds, and -12.75 gives the same numbers.
	 */
	private int[] translateCood(double cood) {
		cood = Math.abs(cood); // the hemisphere word gives the sign
		int degrees = (int) cood;
		int minutes = (int) ((cood - degrees) * 60);
		int seconds = (int) (((cood - degrees) * 60 - minutes) * 60);
		return new int[] { degrees, minutes, seconds };
	}
}
