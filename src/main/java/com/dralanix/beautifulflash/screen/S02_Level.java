/*
 * Spirit-level screen that moves a point image along a line image according to the accelerometer
 * tilt and shows the tilt in degrees. Each raw sample reaches onRawDataCatched, which measures the
 * layout once, turns the inclination into an offset from the point's resting position and animates
 * the point there. onPause releases the sensor and onResume resumes it.
 */
package com.dralanix.beautifulflash.screen;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dralanix.beautifulflash.BeautifulFlashActivity;
import com.dralanix.beautifulflash.R;

import pelnovex.image.BetterImageGetter;
import pelnovex.sensor.Accelerometer;

public class S02_Level extends BeautifulFlashActivity implements
		Accelerometer.AccleroListener {

	private Accelerometer mAccelo;
	private ImageView mPoint, mLine;
	private TextView mDegree;
	/**
	 * A yMin of -1 marks the layout as unmeasured.
	 */
	private float yMin = -1, yMax, yDefault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s02_main);

		ImageView bg = (ImageView) findViewById(R.id.s02_bg);
		bg.setImageBitmap(BetterImageGetter.getBitmap(this,
				R.drawable.s02_level_bg));
		mPoint = (ImageView) findViewById(R.id.s02_point);
		mPoint.setImageBitmap(BetterImageGetter.getBitmap(this,
				R.drawable.s02_level_point));
		mLine = (ImageView) findViewById(R.id.s02_line);
		mLine.setImageBitmap(BetterImageGetter .getBitmap(this,
						R.drawable.s02_level_line));
		mDegree = (TextView) findViewById(R.id.s02_degree);
		ViewHelper.setRotation(mDegree, 90);

		mAccelo = new Accelerometer(this);
		mAccelo.setAcceloListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAccelo.release();
		// Resetting this makes the first sample after resuming animate for 50 ms rather than over
		// the whole paused interval.
		lastTimeStamp = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		mAccelo.resume();
	}


	private long lastTimeStamp = 0;

	@Override
	public void onRawDataCatched(float[] values) {
		// Measurement waits for a sample because view positions are known only after layout; while
		// the line's top is still 0, it repeats.
		if (yMin <= 0) {
			yMin = mLine.getTop();
			yMax = mLine.getBottom() - mPoint.getHeight();
			yDefault = mPoint.getTop();
			System.out.println(yMin+" "+yMax+" "+yDefault);
		}

		float[] inc = Accelerometer.getInclination(values);

		// The tilt magnitude is clamped to 0–90, and the sign of values[1] later picks the
		// direction.
		int degree = Math.abs((int) inc[1]);
		if (degree > 90)
			degree = 90;

		mDegree.setText(" " + degree + "°");
		// The offset scales linearly with tilt: yMin 100, yDefault 300 and 45 degrees give 100, so
		// newY is 200 when values[1] is positive and 400 otherwise.
		float startFromCenter = (yDefault - yMin) * (degree / 90.0f);

		float newY = yDefault
				+ (values[1] > 0 ? -1.0f * startFromCenter : 1.0f
						* startFromCenter);
		long deltaT;
		// Each animation lasts as long as the gap since the previous sample, so the point keeps
		// moving until the next reading arrives.
		if (lastTimeStamp == 0) {
			deltaT = 50;
			lastTimeStamp = System.currentTimeMillis();
		} else {
			long now = System.currentTimeMillis();
			deltaT = now - lastTimeStamp;
			lastTimeStamp = now;
		}
		ViewPropertyAnimator.animate(mPoint).y(newY).setDuration(deltaT)
				.start();
	}
}
