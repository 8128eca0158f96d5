/*
 * Runs a flashlight screen that drives the camera flash in one of four signal modes, chosen with a
 * vertical seek bar. Clicking the switch, or pressing and releasing the button, calls toggle.
 * Toggle posts a message to mHandler, which turns the flash off or starts the selected mode. The
 * blink and SOS sequences are built on first use and reused after that. isFlashOn is the shared
 * state that toggle and the switch listener read, but only the handler writes it. Two
 * MediaPlayers, prepared in onCreate and released in onDestroy, play the sound effects.
 */
package com.dralanix.beautifulflash.screen;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.dralanix.beautifulflash.BeautifulFlashActivity;
import com.dralanix.beautifulflash.R;
import com.dralanix.beautifulflash.Splash;

import pelnovex.camera.FlashLightHelper;
import pelnovex.camera.FlashLightHelper.FlashSequence;
import pelnovex.codec.Morse;
import pelnovex.image.BetterImageGetter;
import pelnovex.image.LazyBitmap;
import pelnovex.ui.VerticalScaledSeekbar;
import pelnovex.ui.VerticalScaledSeekbar.OnScaleReachListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class S03_Flashlight extends BeautifulFlashActivity implements OnScaleReachListener{
	
	/**
	 * Message codes handled by mHandler; turnOn and turnOff post them.
	 */
	private final static int MSG_TURN_OFF = 0;
	private final static int MSG_TURN_ON = 1;
	/**
	 * Signal modes equal the seek bar positions 0 to 3, because setMaxScale(SIG_SOS) sets the
	 * range and onScaleReach stores the reached position straight into sig.
	 */
	private final static int SIG_ALWAYS_ON = 0;
	private final static int SIG_QUICK_FLASH = 1;
	private final static int SIG_SLOW_FLASH = 2;
	private final static int SIG_SOS = 3;

	private ImageView mSwitch, mBtn, mBg;
	private LazyBitmap swtOn, swtOff, btnOn, btnOff,
		bgOn, bgOff;
	private boolean isFlashOn = false;
	private FlashLightHelper mHelper;
	private int sig = SIG_ALWAYS_ON;
	
	private MediaPlayer btnPlayer, otherPlayer;
	
	private Handler mHandler = new Handler () {
		@Override
		public void handleMessage (Message msg) {
			switch (msg.what) {
			case MSG_TURN_OFF:
				mHelper.turnOffFlash ();
				isFlashOn = false;
				break;
			case MSG_TURN_ON:
				// Slow flash keeps 1000 as its base time, and quick flash falls through with 250,
				// a quarter of it, into the same on/off sequence.
				int baseTime = 1000;
				switch (sig) {
				case SIG_ALWAYS_ON:
					mHelper.turnOnFlash ();
					break;
				case SIG_QUICK_FLASH:
					baseTime = 250;
					// falls through: quick flash uses the same sequence with a shorter base time
				case SIG_SLOW_FLASH:
					mHelper.setBaseTime (baseTime);
					// One unit on and one unit off, which the helper repeats because onCreate
					// calls setRepeat(true).
					if (sigFlash == null) {
						sigFlash = new ArrayList<FlashSequence>();
						sigFlash.add (new FlashSequence (true, 1));
						sigFlash.add (new FlashSequence (false, 1));
					}
					mHelper.startFlashSequence(sigFlash);
					break;
				case SIG_SOS:
					mHelper.setBaseTime (250);
					// Built once from the Morse timeline, with the base time set to 250 just
					// above.
					if (sigSos == null) {
						@SuppressWarnings("unchecked")
						List<Integer> timeline = Morse.enCode("SOS");
						sigSos = new ArrayList<FlashSequence> ();
						// positive values are "on" durations, negative values are "off" durations
						for (int x : timeline) {
							if (x > 0) {
								sigSos.add (new FlashSequence (true, x));
							} else {
								sigSos.add (new FlashSequence (false, -x));
							}
						}
					}
					mHelper.startFlashSequence(sigSos);
					break;
				}
				// Set for every mode, so the next toggle turns the flash off whatever mode is
				// running.
				isFlashOn = true;
				break;
			}
		}
	};
	
	private List<FlashSequence> sigFlash;
	
	private List<FlashSequence> sigSos;
	
	/**
	 * Static, so it keeps its value across activity recreations in the same process and the splash
	 * opens only on the first onCreate.
	 */
	private static boolean isFirstRun = true;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		if (isFirstRun) {
			// The splash's return arrives in onActivityResult, which schedules the menu to open
			// and close.
			startActivityForResult(new Intent(this, Splash.class), 0);
			isFirstRun = !isFirstRun;
		}
		setContentView (R.layout.s03_main);
		
		swtOn = new LazyBitmap (this, 
				R.drawable.s03_switch_on);
		swtOff = new LazyBitmap (this, 
				R.drawable.s03_switch_off);
		btnOn = new LazyBitmap (this,
				R.drawable.s03_btn_on);
		btnOff = new LazyBitmap (this,
				R.drawable.s03_btn_off);
		bgOn = new LazyBitmap (this, 
				R.drawable.s03_bg_on);
		bgOff = new LazyBitmap (this, 
				R.drawable.s03_bg_off);
		
		// 加载声音
		btnPlayer = new MediaPlayer();
		otherPlayer = new MediaPlayer();
		try {
			// If either asset fails to open, the IOException is printed and onCreate continues.
			AssetFileDescriptor afd1 = getAssets().openFd("s03_btn_sfx.mp3");
			AssetFileDescriptor afd2 = getAssets().openFd("s03_other_sfx.mp3");
			btnPlayer.setDataSource(afd1.getFileDescriptor(), 
					afd1.getStartOffset(), afd1.getLength()); 
			otherPlayer.setDataSource(afd2.getFileDescriptor(), 
					afd2.getStartOffset(), afd2.getLength()); 
			afd1.close();
			afd2.close();
			btnPlayer.prepare();
			otherPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace ();
		}
		
		
		// Consumes every touch so it doesn't reach whatever lies below the blocker.
		findViewById (R.id.s03_blocker)
				.setOnTouchListener (new OnTouchListener () {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return true;
					}
				});
		
		
		((ImageView)findViewById (R.id.s03_btn_stub))
			.setImageBitmap (BetterImageGetter.getBitmap(this, 
					R.drawable.s03_btn_stub));
		((ImageView)findViewById (R.id.s03_switch_stub))
			.setImageBitmap (BetterImageGetter.getBitmap(this, 
					R.drawable.s03_switch_stub));
		((ImageView)findViewById (R.id.s03_flipper_stub))
			.setImageBitmap (BetterImageGetter.getBitmap(this, 
					R.drawable.s03_btn_stub));
		
		mSwitch = ((ImageView)findViewById(R.id.s03_switch));
		mSwitch.setImageBitmap (swtOff.bitmap());
		mSwitch.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				// The image comes from the state before toggle runs, so a switch that is off now
				// shows on.
				if (isFlashOn) {
					mSwitch.setImageBitmap (swtOff.bitmap());
				} else {
					mSwitch.setImageBitmap (swtOn.bitmap());
				}
				// A sound still playing is stopped and re-prepared, because MediaPlayer must be
				// prepared again after stop before start can replay it from the beginning.
				if (btnPlayer.isPlaying()) {
					btnPlayer.stop ();
					try {
						btnPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				btnPlayer.start();
				toggle ();
			}});
		
		mBtn = ((ImageView)findViewById (R.id.s03_btn));
		mBtn.setImageBitmap (btnOff.bitmap());
		// The flash toggles on press and again on release, so it changes state only while the
		// finger is held down. Other actions return false.
		mBtn.setOnTouchListener (new OnTouchListener () {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = true;
				switch (event.getAction ()) {
				case MotionEvent.ACTION_DOWN:
					mBtn.setImageBitmap (btnOn.bitmap());
					toggle ();
					if (otherPlayer.isPlaying()) {
						otherPlayer.stop ();
						try {
							otherPlayer.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					otherPlayer.start();
					break;
				case MotionEvent.ACTION_UP:
					mBtn.setImageBitmap (btnOff.bitmap());
					toggle ();
					if (otherPlayer.isPlaying()) {
						otherPlayer.stop ();
						try {
							otherPlayer.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					otherPlayer.start();
					break;
				default:
					handled = false;
				}
				return handled;
			}});
		mBg = ((ImageView)findViewById (R.id.s03_bg));
		mBg.setImageBitmap (bgOff.bitmap());
		
		VerticalScaledSeekbar vss = ((VerticalScaledSeekbar)findViewById (R.id.s03_flipper));
		vss.setBgResource(R.drawable.s03_flipper_bg);
		vss.setThumbResource (R.drawable.s03_flipper);
		// Four positions, 0 to 3, one for each SIG constant.
		vss.setMaxScale (SIG_SOS);
		vss.setStartSide (false);
		vss.setOnScaleReachListener (this);
		
		mHelper = new FlashLightHelper (this, ((SurfaceView)findViewById (R.id.s03_surface)));
		mHelper.setRepeat(true);
		// Starts with a base time of 250; the handler sets it again for each mode.
		mHelper.setBaseTime (250);
	}
	
	private void toggle () {
		if (isFlashOn) turnOff();
		else turnOn ();
	}
	
	/**
	 * The background changes right away, but the flash and isFlashOn change only when the handler
	 * processes the message.
	 */
	private void turnOn () {
		mHandler.sendEmptyMessage (MSG_TURN_ON);
		mBg.setImageBitmap (bgOn.bitmap());
	}
	
	private void turnOff () {
		mHandler.sendEmptyMessage (MSG_TURN_OFF);
		mBg.setImageBitmap (bgOff.bitmap());
	}
	
	@Override
	public void onPause () {
		super.onPause ();
		// Paired with resume in onResume.
		mHelper.destroy();
	}
	
	@Override
	public void onResume () {
		super.onResume();
		mHelper.resume ();
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		btnPlayer.release();
		otherPlayer.release();
	}

	@Override
	public void onScaleReach(int scale) {
		// If the flash is on, resending MSG_TURN_ON switches to the new mode at once. Otherwise
		// the mode waits for the next turnOn.
		sig = scale;
		if (isFlashOn) {
			turnOn();
		}
	}

	@Override
	public void onScaleAnimationStart() {
	}

	/**
	 * Plays the same effect as the button, re-preparing the player first if it is still playing.
	 */
	@Override
	public void onScaleAnimationEnd() {
		if (otherPlayer.isPlaying()) {
			otherPlayer.stop ();
			try {
				otherPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		otherPlayer.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("*************OpenMenu");
		// The menu opens 1000 after the return from the splash and closes at 3000, so it stays
		// open for the 2000 between the two delays.
		mHandler.postDelayed(new Runnable () {
			
			@Override
			public void run() {
				menu.open();
			}}, 1000);
		mHandler.postDelayed(new Runnable () {
			
			@Override
			public void run() {
				menu.close();
			}}, 3000);
	}
}
