package com.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.test.R;

/**
 * Base of the app's screens: asks before the app closes.
 */
public class BaseActivity extends Activity {

	/**
	 * Asks whether to exit; yes finishes the activity, no leaves it open.
	 */
	public void confirmExit() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.confirm_exit)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}
}
