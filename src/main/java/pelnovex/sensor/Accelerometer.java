/*
 * resume() registers this listener for the default accelerometer and release() unregisters it. In
 * between, each event's raw values are passed to the listener. getInclination is a separate static
 * helper that turns one such reading into tilt angles per axis.
 */
package pelnovex.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Passes the accelerometer's readings on. Where the device has none, no reading comes.
 */
public class Accelerometer implements SensorEventListener {

	public interface AccleroListener {
		public void onRawDataCatched(float[] values);
	}

	private SensorManager mManager;
	private Sensor mSensor;
	private AccleroListener mListener;

	public Accelerometer(Context c) {
		mManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void setAcceloListener(AccleroListener l) {
		mListener = l;
	}

	public void release() {
		mManager.unregisterListener(this);
	}

	public void resume() {
		// With no accelerometer, resume registers nothing and release has nothing to remove.
		if (mSensor != null) {
			mManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Each axis's angle to the horizontal plane in degrees, from -90 to 90.
	 */
	public static float[] getInclination(float[] values) {
		float[] inc = new float[3];
		for (int i = 0; i < 3; i++) {
			// For axis i, a and b are the other two axes in cyclic order, and atan2 of the axis
			// against their combined magnitude gives its tilt; e.g. lying flat, (0, 0, 9.81) gives
			// 0, 0, 90.
			float a = values[(i + 1) % 3], b = values[(i + 2) % 3];
			inc[i] = (float) Math.toDegrees(Math.atan2(values[i], Math.sqrt(a * a + b * b)));
		}
		return inc;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mListener != null) {
			mListener.onRawDataCatched(event.values);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
