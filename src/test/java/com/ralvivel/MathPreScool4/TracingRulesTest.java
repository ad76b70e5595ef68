/*
 * Each test starts the activity through Write123Driver and skips the intro, so the board is
 * attached and the help thread is looping before any stroke or call. The tests drive next_level
 * directly, touches on the board, an orientation listener read by reflection and the controller's
 * configuration and resume calls, and check stroke bounds, level fields, log lines and the locale
 * of the game's resources.
 */
package com.ralvivel.MathPreScool4;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: strokes, level order, ads on the way, language, screen size. */
public class TracingRulesTest extends Write123Driver {

	@Test
	public void touchAwayFromGreenArmsNoStroke() throws Exception {
		startAndSkip();
		// The down lands on the black left arm, not on the green start, so no stroke begins and
		// even the move along the track adds nothing.
		stroke(new int[] {160, 400}, BOTTOM_LEFT);
		assertTrue(strokeBounds().isEmpty());
	}

	@Test
	public void movesOffTheTrackAreRefusedWithoutEndingTheStroke() throws Exception {
		startAndSkip();
		stroke(GREEN, LEFT);
		// The bounds after the accepted move from GREEN to LEFT; every refused move below must
		// leave them unchanged.
		RectF armed = strokeBounds();

		touch(MotionEvent.ACTION_MOVE, GAP); // onto white
		touch(MotionEvent.ACTION_MOVE, RIGHT); // black, but across the white
		touch(MotionEvent.ACTION_MOVE, new int[] {800, 300}); // right of the board
		touch(MotionEvent.ACTION_MOVE, new int[] {160, 900}); // below the board
		assertEquals(armed, strokeBounds());

		// The finger is still down after the refused moves, so a move on along the left arm is
		// taken: the stroke was never ended.
		touch(MotionEvent.ACTION_MOVE, BOTTOM_LEFT);
		assertEquals(BOTTOM_LEFT[1], strokeBounds().bottom, 0);
		// Reaching the bottom of the left arm is not reaching red, so the part stays unfinished.
		assertEquals(0, game.sublevel);
	}

	@Test
	public void nextLevelGoesPartByPartLevelByLevelAndWrapsAfterLevel20() throws Exception {
		startAndSkip();
		game.myview.next_level();
		assertEquals(1, game.level);
		assertEquals(0, game.sublevel);
		// level_to_solve follows level when next_level crosses into a new level.
		assertEquals(1, game.level_to_solve);
		game.myview.next_level();
		assertEquals(1, game.sublevel);

		// Two steps back from level 1 wrap to level 19, part 0; the two next_level calls then
		// reach its third part, index 2.
		game.prev.performClick();
		game.prev.performClick();
		game.myview.next_level();
		game.myview.next_level();
		assertEquals(19, game.level);
		assertEquals(2, game.sublevel);
		assertFalse(logged("UnityAds", "show"));
		// Past the last part of level 19 the game wraps to 0, 0, and only then is a UnityAds show
		// logged; UnityAds only logs here, so the log is the witness.
		game.myview.next_level();
		assertEquals(0, game.level);
		assertEquals(0, game.sublevel);
		assertTrue(logged("UnityAds", "show"));
	}

	@Test
	public void finishingLevel13ShowsTheInterstitialFallback() throws Exception {
		startAndSkip();
		// Twelve clicks from level 0 reach level 12, the thirteenth, which three traced parts
		// finish.
		for (int i = 0; i < 12; i++) {
			game.next.performClick();
		}
		tracePart();
		tracePart();
		tracePart();
		// No show is logged during the first 2.6 s, the time the finished picture takes; after 7.2
		// s in all the show is logged and the level has moved on to 13.
		waitAndIdle(2600);
		assertFalse(logged("UnityAds", "show"));
		waitAndIdle(4600);
		assertTrue(logged("UnityAds", "show"));
		assertEquals(13, game.level);
	}

	@Test
	public void storedLanguageIsAppliedAgainOnOrientationConfigurationAndResume() throws Exception {
		startAndSkip();
		// Written straight into preferences, so only the game's own paths below can apply it; each
		// path first resets the resources to English so that an earlier fr cannot pass the check.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("pref_locale", "fr").commit();

		useEnglish();
		((OrientationEventListener) field(game, "listener")).onOrientationChanged(90);
		assertEquals("fr", game.getResources().getConfiguration().locale.getLanguage());

		useEnglish();
		// A copy of the current configuration turned to landscape, delivered through the
		// controller as an orientation-only change.
		Configuration turned = new Configuration(game.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned, game.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION);
		assertEquals("fr", game.getResources().getConfiguration().locale.getLanguage());

		useEnglish();
		// Pausing and resuming alone must bring fr back, with no configuration change involved.
		controller.pause().resume();
		assertEquals("fr", game.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Sets English on the base context's resources in place, undoing any fr applied by the
	 * previous path.
	 */
	private void useEnglish() {
		Resources resources = game.getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		config.locale = Locale.ENGLISH;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void colourButtonsStayHiddenOnAShortSideOf320() throws Exception {
		startAndSkip();
		// At mdpi 320 dp is 320 px, so c1 stays GONE while the level buttons still show.
		assertEquals(View.GONE, game.c1.getVisibility());
		assertEquals(View.VISIBLE, game.next.getVisibility());
	}
}
