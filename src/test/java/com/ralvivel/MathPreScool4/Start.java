/*
 * Asserts nothing: it looks the launcher up through the package manager, takes it through setup,
 * sleeps in real time, drains the main looper, then reads Write123's fields and views and renders
 * the decor view into a PNG for a person to inspect.
 */
package com.ralvivel.MathPreScool4;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: launches the manifest's launcher activity on a phone-sized screen, lets the
 * intro end by itself, prints what the screen shows and saves a screenshot to target/start.png.
 * Run it with mvn test -Dtest=Start (its name keeps it out of the plain mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is neither Write123 nor
		// a subclass, since the fields read below belong to Write123.
		Class<? extends Write123> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Write123.class);
		Write123 activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// The intro ends by itself after about 10 s.
		Thread.sleep(11500);
		// The sleep lets the game's own threads run; idling afterwards executes what they posted
		// to the main thread, which would otherwise stay queued.
		shadowOf(Looper.getMainLooper()).idle();

		String[] names = {"ad", "k5", "k1", "k4", "k0", "c1", "c2", "c3", "c4", "c5", "c6", "VideoView", "Skip"};
		StringBuilder shown = new StringBuilder();
		for (String name : names) {
			// For a name that is not an id, getIdentifier gives 0, findViewById then gives null
			// and the loop stops with a NullPointerException.
			View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
			shown.append(name).append(view.getVisibility() == View.VISIBLE ? " shown" : " hidden").append(", ");
		}
		System.out.println("Screen " + activity.display_width + "x" + activity.display_height + ": " + shown);
		// level and sublevel count from zero, so 0 and 0 print as level 1, part 1.
		System.out.println("Board " + (activity.myview.getParent() != null ? "shown" : "hidden")
				+ " with level " + (activity.level + 1) + ", part " + (activity.sublevel + 1));

		View root = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view, 720x1280 px here (360x640 dp times 2 at xhdpi); the
		// NATIVE graphics mode is what lets draw fill real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
