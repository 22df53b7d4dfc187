/*
 * Launch script run as a test. open builds an activity from an explicit intent and drains the main
 * looper, and print walks the visible view tree. start follows the splash, then help when the
 * splash chose it, to the next screen, between Host.setUp and Host.tearDown.
 */
package com.fenvilia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command, not a test: starts the app in Robolectric as Android's launcher does, with
 * the stub servers running, follows the splash to the screen it hands on to and prints what each
 * screen shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	static void print(View view) {
		// A view with no visible area is skipped together with its whole subtree.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Buttons print in brackets and other text as it is; empty text prints nothing.
			System.out.println((view instanceof android.widget.Button ? "[" : "")
					+ ((TextView) view).getText() + (view instanceof android.widget.Button ? "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	static Activity open(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		Host.idle();
		return screen;
	}

	@Test
	public void start() throws Exception {
		Host.setUp();
		Activity splash = open(new Intent(Intent.ACTION_MAIN).setClassName("com.fenvilia",
				SplashActivity.class.getName()));
		print(splash);
		Intent next = null;
		// There is no time limit: the command waits for as long as the splash starts nothing.
		while (next == null) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity screen = open(next);
		if (screen instanceof HelpActivity) {
			print(screen);
			// Clicking help's first button moves on to the screen that help starts.
			screen.findViewById(R.id.button1).performClick();
			screen = open(shadowOf(screen).getNextStartedActivity());
		}
		// The pause and the second drain let delayed updates reach the views before the last
		// print.
		Thread.sleep(1500);
		Host.idle();
		print(screen);
		Host.tearDown();
	}
}
