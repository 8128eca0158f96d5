/*
 * onCreate shows the splash layout and posts one delayed task on a Handler created on the main
 * thread. After SPLASH_TIME milliseconds it sets RESULT_OK and finishes.
 */
package com.dralanix.beautifulflash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the splash image, then finishes by itself and returns to the screen that opened it.
 */
public class Splash extends Activity {

	private static final int SPLASH_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The result is set before finish() so that a caller using startActivityForResult
				// receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		}, SPLASH_TIME);
	}
}
