/*
 * Runs as a JUnit test so that Robolectric can host the app.
 */
package com.example.mobileinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on Robolectric, its host here: launches the manifest's launcher activity, lets the
 * splash pass, follows it into the activity it opens, and prints that screen's labels.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The splash's next started intent names the screen to build; launch creates that class
		// from the intent.
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		// A real sleep gives off-thread work time to post its results, and the idle then runs
		// those posts.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		print(main.findViewById(android.R.id.content));
	}

	private static Activity launch(Intent intent) throws Exception {
		// asSubclass throws if the component's class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Walks the view tree depth first and prints each TextView that has an id; views without one
	 * are skipped, since getResourceEntryName needs a real id.
	 */
	private static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getId() != View.NO_ID) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
	}
}
