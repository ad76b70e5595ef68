/*
 * Base for the game's Robolectric tests. Before each test it installs a media-info provider that
 * records each sound the game sets; start or startAndSkip must then run first, since every other
 * helper reads game or controller and gives a NullPointerException before that. The helpers send
 * MotionEvents straight to the board view, read its private path and bitmap by reflection, sleep
 * in real time before draining the main looper so that timer threads can post, and search
 * Robolectric's log by tag and prefix.
 */
package com.ralvivel.MathPreScool4;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts Write123 as the manifest does, on a phone-sized screen (720x1280, so a placeholder part
 * is scaled 20 times), and drives it like a child: clicks, strokes on the board, waits in real
 * time for the timer threads. Every sound that the game asks for is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Write123Driver {
	// Points on a part's track, a U: green at the top of its left arm, red at the top of its right.
	static final int[] GREEN = {160, 140}, LEFT = {160, 300}, BOTTOM_LEFT = {160, 560},
			BOTTOM = {360, 560}, BOTTOM_RIGHT = {560, 560}, RIGHT = {560, 300}, RED = {560, 140};
	// Inside the U, on the white between its arms.
	static final int[] GAP = {360, 300};
	/**
	 * The colours Write123Test reads after a finished picture: blue on the track, then orange in
	 * the gap during the reward.
	 */
	static final int BLUE = 0xFF1565C0, ORANGE = 0xFFFFB300;

	/**
	 * Synchronized because the test thread reads it while the game's other threads may add to it.
	 */
	final List<DataSource> sounds = Collections.synchronizedList(new ArrayList<>());
	ActivityController<Write123> controller;
	Write123 game;

	@Before
	public void recordSounds() {
		// ShadowMediaPlayer asks this for each data source the game sets, so every sound is
		// recorded in the order asked; a test may replace the provider, which ends the recording.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return null;
		});
	}

	void start() {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// intro is already showing when this returns.
		controller = Robolectric.buildActivity(Write123.class).setup();
		game = controller.get();
	}

	void startAndSkip() throws Exception {
		start();
		game.skip.performClick();
		// Waiting for the help thread's loop keeps tests from racing it: a touch that should stop
		// it (mState back to 0) could otherwise arrive before it has set mState to 1.
		awaitRunning("progressThreadHelp2");
	}

	/** Waits until a timer thread has begun its loop, as it has long before a child can act. */
	void awaitRunning(String thread) throws Exception {
		// Polls at most 200 times 5 ms, about 1 s, and then returns without failing; equals on a
		// boxed 1 also copes with a null or non-Integer mState.
		for (int i = 0; i < 200 && !Integer.valueOf(1).equals(field(field(game, thread), "mState")); i++) {
			Thread.sleep(5);
		}
	}

	boolean asked(int sound) {
		return sounds.contains(DataSource.toDataSource("android.resource://" + game.getPackageName() + "/" + sound));
	}

	static void waitAndIdle(long millis) throws InterruptedException {
		// Sleeping first matters: idling before the game's threads have posted would run nothing
		// and the posts would stay queued.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, int[] point) {
		// Coordinates are the board view's own, since the event goes straight to myview; with the
		// 720x1280 screen they are pixels, and the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, point[0], point[1], 0);
		game.myview.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Never sends ACTION_UP, so the finger stays down and the path can be read mid-stroke; at
	 * least one point is needed.
	 */
	void stroke(int[]... points) {
		touch(MotionEvent.ACTION_DOWN, points[0]);
		for (int i = 1; i < points.length; i++) {
			touch(MotionEvent.ACTION_MOVE, points[i]);
		}
	}

	void tracePart() {
		// Along the U from the green start down the left arm, across the bottom and up to red,
		// then lifted at red.
		stroke(GREEN, LEFT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT, RIGHT, RED);
		touch(MotionEvent.ACTION_UP, RED);
	}

	RectF strokeBounds() throws Exception {
		RectF bounds = new RectF();
		((Path) field(game.myview, "mPath")).computeBounds(bounds, true);
		return bounds;
	}

	int boardPixel(int[] point) throws Exception {
		// Reads the board's backing bitmap, so views drawn above the board do not change the
		// result.
		return ((Bitmap) field(game.myview, "mBitmap")).getPixel(point[0], point[1]);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// A prefix match: show matches show followed by any placement.
			if (item.msg.startsWith(message)) return true;
		}
		return false;
	}
}
