/*
 * Holds one Camera between resume() and destroy() and switches its flash mode between torch and
 * off through setFlash. A steady on or off cancels any running sequence. startFlashSequence walks
 * the FlashSequence steps with a Handler: each step sets the flash and posts the next after units
 * × base time. The preview surface is attached on resume, or again in surfaceCreated once the
 * surface exists. While no camera is held, every flash change is dropped.
 */
package pelnovex.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Drives the camera flash as a torch, steadily or in timed sequences. The surface view serves as
 * the camera's preview, which some devices need for the torch.
 */
public class FlashLightHelper implements SurfaceHolder.Callback {

	/** One step of a sequence: the flash on or off for a number of base time units. */
	public static class FlashSequence {
		public boolean on;
		public int units;

		public FlashSequence(boolean on, int units) {
			this.on = on;
			this.units = units;
		}
	}

	private SurfaceHolder mHolder;
	private Camera mCamera;
	/**
	 * Bound to the looper of the constructing thread, so the stepper and all flash changes it
	 * makes run there.
	 */
	private Handler mHandler = new Handler();
	private int mBaseTime = 1000;
	private boolean isRepeat;
	private List<FlashSequence> mSequence;
	private int mStep;

	private Runnable mStepper = new Runnable() {

		@Override
		public void run() {
			// At the end of the list, without repeat the flash goes off and no further step is
			// posted; with repeat the step index wraps to 0.
			if (mStep == mSequence.size()) {
				if (!isRepeat) {
					setFlash(false);
					return;
				}
				mStep = 0;
			}
			FlashSequence s = mSequence.get(mStep++);
			setFlash(s.on);
			// The cast to long comes before the multiply so a large units × base time is computed
			// without int overflow; e.g. 3 units at 250 ms posts the next step 750 ms later.
			mHandler.postDelayed(this, (long) s.units * mBaseTime);
		}
	};

	public FlashLightHelper(Context c, SurfaceView preview) {
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
	}

	public void setBaseTime(int ms) {
		mBaseTime = ms;
	}

	public void setRepeat(boolean repeat) {
		isRepeat = repeat;
	}

	public void turnOnFlash() {
		mHandler.removeCallbacks(mStepper);
		setFlash(true);
	}

	public void turnOffFlash() {
		mHandler.removeCallbacks(mStepper);
		setFlash(false);
	}

	/**
	 * Steps through the sequence from its start, over again while repeat is set.
	 */
	public void startFlashSequence(List<FlashSequence> sequence) {
		// Removing any pending step first keeps two sequences from interleaving; the first step
		// then runs synchronously in this call.
		mHandler.removeCallbacks(mStepper);
		mSequence = sequence;
		mStep = 0;
		mStepper.run();
	}

	/** Turns the flash off and releases the camera. */
	public void destroy() {
		turnOffFlash();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Takes the camera back after destroy(). */
	public void resume() {
		if (mCamera == null) {
			mCamera = Camera.open();
			startPreview();
		}
	}

	private void setFlash(boolean on) {
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH
					: Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(p);
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Covers a camera that was opened before its surface existed by attaching the preview once
		// the surface is ready.
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
