package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.mobileinfo.MainActivity;
import com.test.R;

/**
 * Shows the splash for a moment, then opens MainActivity and closes itself, so that Back does not
 * return to it.
 */
public class BaseSplashActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// A Handler made this way uses the calling thread's looper, so the Runnable runs on the UI
		// thread after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(BaseSplashActivity.this, MainActivity.class));
				finish();
			}
		}, 2000);
	}
}
