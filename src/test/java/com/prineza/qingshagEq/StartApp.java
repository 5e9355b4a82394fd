/*
 * Walks the launch path by hand and prints what a user would see. It starts the launcher activity,
 * waits past its delay, and starts whatever activity the cover launched. It then prints the
 * catalog entries with their child indexes, clicks the entry named by the chapter system property,
 * and prints the text shown.
 */
package com.prineza.qingshagEq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would, under Robolectric; not a test, so `mvn test` leaves it out.
 * Run: mvn -q test -Dtest=StartApp -Dchapter=3
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// The activity class comes from the intent's component, so this works for whichever
		// activity the intent names.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity cover = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Thread.sleep(2500);
		Activity reader = launch(shadowOf(cover).getNextStartedActivity());

		ViewGroup catalog = reader.findViewById(R.id.catalog_layout);
		for (int i = 0; i < catalog.getChildCount(); i++) {
			System.out.println(i + ". " + ((TextView) catalog.getChildAt(i)).getText());
		}
		// The value is a catalog child index: 0 is the continue entry and 1 is the first chapter,
		// which is also the default.
		int pick = Integer.getInteger("chapter", 1);
		System.out.println("> tap " + pick);
		catalog.getChildAt(pick).performClick();
		System.out.println(((TextView) reader.findViewById(R.id.content)).getText());
	}
}
