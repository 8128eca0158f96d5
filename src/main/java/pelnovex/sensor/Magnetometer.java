/*
 * The constructor throws UnsupportedOperationException when there is no magnetic sensor; the
 * accelerometer is optional. start() registers both sensors once, and each event keeps the latest
 * reading of its own sensor. Once a magnetic reading exists, the two readings form a rotation
 * matrix whose azimuth gives the heading. Every valid event reports the angle, but the direction
 * is reported only when its sector changes.
 */
package pelnovex.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A compass: the heading from the magnetic field and gravity readings. Without an accelerometer
 * the device is taken to lie flat.
 */
public class Magnetometer implements SensorEventListener {

	public interface MagnetListener {
		public void onDirectionChanged(Direction d);

		public void onAngleChanged(float angle);
	}

	public enum Direction {
		North, East, South, West
	}

	/** Orien4: four 90° sectors, each centred on its direction. */
	public enum DirectionType {
		Orien4
	}

	private SensorManager mManager;
	private Sensor mMagnetic, mAccelerometer;
	/**
	 * Preset to gravity straight along the z axis, which is the reading of a device lying flat.
	 * Headings therefore work before any accelerometer event, or with no accelerometer at all.
	 */
	private float[] mGravity = { 0, 0, SensorManager.GRAVITY_EARTH };
	private float[] mGeomagnetic;
	private MagnetListener mListener;
	private DirectionType mType = DirectionType.Orien4;
	private Direction mDirection;
	/**
	 * Keeps start() from registering twice; release() clears it so that resume() registers again.
	 */
	private boolean isRunning;

	public Magnetometer(Context c) {
		mManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		mMagnetic = mManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (mMagnetic == null) {
			throw new UnsupportedOperationException("No magnetic field sensor");
		}
		mAccelerometer = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void setMagnetListener(MagnetListener l) {
		mListener = l;
	}

	public void setDirectionType(DirectionType type) {
		mType = type;
	}

	public void start() {
		if (!isRunning) {
			mManager.registerListener(this, mMagnetic, SensorManager.SENSOR_DELAY_UI);
			if (mAccelerometer != null) {
				mManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
			}
			isRunning = true;
		}
	}

	public void release() {
		mManager.unregisterListener(this);
		isRunning = false;
	}

	public void resume() {
		start();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mGravity = event.values.clone();
		} else {
			mGeomagnetic = event.values.clone();
		}
		float[] r = new float[9];
		// No heading is produced until a magnetic reading has arrived, while no listener is set,
		// or when getRotationMatrix returns false.
		if (mGeomagnetic == null || mListener == null
				|| !SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
			return;
		}
		float[] orientation = SensorManager.getOrientation(r, new float[3]);
		// The azimuth, in radians from -π to π, becomes 0 to 360 degrees; e.g. -90° becomes 270°.
		float angle = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
		mListener.onAngleChanged(angle);
		// Adding 45 centres each 90° sector on its direction: 44° gives index 0 (North) and 46°
		// gives 1 (East). 350° gives 395/90 = 4, which % 4 wraps to North.
		Direction d = Direction.values()[(int) ((angle + 45) / 90) % 4];
		if (d != mDirection) {
			mDirection = d;
			mListener.onDirectionChanged(d);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
