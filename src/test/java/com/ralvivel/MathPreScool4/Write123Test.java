/*
 * Each test starts the activity through Write123Driver, mostly skipping the intro, then acts as a
 * child or the system would: performClick, touches on the board, menu item ids, lifecycle calls on
 * the controller. It checks the outcome in view visibility, the level and sublevel fields, board
 * pixels, sounds recorded by the driver, mState of the game's threads read by reflection, and log
 * lines. Timed steps sleep in real time and then drain the main looper, so their delays track the
 * game's own threads.
 */
package com.ralvivel.MathPreScool4;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job of the game, driven as a child or Android drives it. */
public class Write123Test extends Write123Driver {

	/**
	 * Shared by the two ways the intro can end, so both must leave the same screen: board attached
	 * under MainView, level 0 part 0 drawn with green at GREEN, and the help thread alive.
	 */
	private void assertGameShown() throws Exception {
		assertEquals(View.GONE, game.videoView.getVisibility());
		assertEquals(View.GONE, game.skip.getVisibility());
		assertEquals(View.VISIBLE, game.ad.getVisibility());
		for (View control : new View[] {game.c1, game.c2, game.c3, game.c4, game.c5, game.c6, game.next, game.prev, game.speak, game.about}) {
			assertEquals(View.VISIBLE, control.getVisibility());
		}
		assertSame(game.findViewById(R.id.MainView), game.myview.getParent());
		assertEquals(0, game.level);
		assertEquals(0, game.sublevel);
		assertEquals(Color.GREEN, boardPixel(GREEN));
		assertTrue(((Thread) field(game, "progressThreadHelp2")).isAlive());
	}

	@Test
	public void startAppliesStoredLanguagePlaysIntroThenShowsTheBoard() throws Exception {
		// Stored before the activity exists, so onCreate itself must apply it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_locale", "de").commit();
		start();

		assertEquals("de", game.getResources().getConfiguration().locale.getLanguage());
		assertEquals(View.VISIBLE, game.videoView.getVisibility());
		assertTrue(((ShadowVideoView) shadowOf(game.videoView)).getVideoURIString().endsWith("/raw/video"));
		assertTrue(asked(R.raw.intro));
		assertEquals(View.VISIBLE, game.skip.getVisibility());
		assertEquals(View.GONE, game.ad.getVisibility());
		assertEquals(View.GONE, game.c1.getVisibility());
		assertEquals(View.GONE, game.next.getVisibility());
		// The board is detached during the intro and attached once it ends.
		assertNull(game.myview.getParent());

		// The intro ends by itself after about 10 s; 10.5 s leaves a margin before the looper is
		// drained.
		waitAndIdle(10500);
		assertGameShown();
		assertTrue(asked(R.raw.a001));
	}

	@Test
	public void skipEndsTheIntroAtOnce() throws Exception {
		startAndSkip();
		assertGameShown();
		assertTrue(asked(R.raw.a001));
	}

	@Test
	public void tracingFromGreenAlongBlackToRedOpensTheNextPart() throws Exception {
		startAndSkip();
		game.next.performClick(); // level 2 has two parts
		// Cleared so that asked sees only sounds from this stroke on.
		sounds.clear();

		touch(MotionEvent.ACTION_DOWN, GREEN);
		// The down on green alone stops the help thread, mState back to 0.
		assertEquals(0, field(field(game, "progressThreadHelp2"), "mState"));
		// Eleven moves in 10 px steps down the left arm, y from 150 to 250.
		for (int y = 150; y <= 250; y += 10) {
			touch(MotionEvent.ACTION_MOVE, new int[] {GREEN[0], y});
		}
		assertTrue(asked(R.raw.going));
		// The bottom of the path is the last move's y, so every step was accepted.
		assertEquals(250, strokeBounds().bottom, 0);
		// Lifting at LEFT, short of red, clears the stroke and leaves the part unfinished.
		touch(MotionEvent.ACTION_UP, LEFT);
		assertTrue(strokeBounds().isEmpty());

		// Finishes part 0 of level 1, so sublevel becomes 1 and partfinished is asked.
		tracePart();
		assertTrue(asked(R.raw.partfinished));
		assertEquals(1, game.level);
		assertEquals(1, game.sublevel);
	}

	@Test
	public void finishingAPictureShowsItThenItsRewardThenOpensTheNextLevel() throws Exception {
		startAndSkip();
		// Level 0 has one part, so this trace finishes its picture and locks both level buttons.
		tracePart();
		assertFalse(game.next.isClickable());
		assertFalse(game.prev.isClickable());
		assertEquals(BLUE, boardPixel(LEFT));
		assertTrue(asked(R.raw.a001));

		// After 2.6 s the reward is drawn: orange in the gap and its sound s001.
		waitAndIdle(2600);
		assertEquals(ORANGE, boardPixel(GAP));
		assertTrue(asked(R.raw.s001));

		// 4.6 s more, 7.2 s after the trace, the next level opens with its green start and sound,
		// and the buttons take clicks again.
		waitAndIdle(4600);
		assertEquals(1, game.level);
		assertEquals(0, game.sublevel);
		assertEquals(Color.GREEN, boardPixel(GREEN));
		assertTrue(asked(R.raw.a002));
		assertTrue(game.next.isClickable());
	}

	@Test
	public void levelButtonsStepAndWrapThroughTheLevels() throws Exception {
		startAndSkip();
		// A stroke left down mid-track, so next must also clear it and stop the help animation.
		stroke(GREEN, LEFT);
		game.next.performClick();
		assertEquals(View.GONE, game.hv2.getVisibility());
		assertEquals(0, field(field(game, "progressThreadHelp2"), "mState"));
		assertTrue(strokeBounds().isEmpty());
		assertEquals(1, game.level);
		assertTrue(asked(R.raw.a002));

		game.prev.performClick();
		// From level 1, two steps back wrap to level 19, the last, at part 0.
		game.prev.performClick();
		assertEquals(19, game.level);
		assertEquals(0, game.sublevel);
		assertTrue(asked(R.raw.a020));

		// Forward from 19 wraps to 0.
		game.next.performClick();
		assertEquals(0, game.level);
	}

	@Test
	public void speakReplaysTheSoundOfTheLevelToSolve() throws Exception {
		startAndSkip();
		game.next.performClick();
		// Two steps reach level 2, so speak asks for a003.
		game.next.performClick();
		sounds.clear();
		game.speak.performClick();
		assertTrue(asked(R.raw.a003));

		// A second tap while a sound plays ends that player and plays the new one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		game.speak.performClick();
		MediaPlayer first = game.mp_intro;
		// Waits up to 1 s for the first player to start, since speak starts it asynchronously.
		for (int i = 0; i < 200 && !first.isPlaying(); i++) Thread.sleep(5);
		game.speak.performClick();
		MediaPlayer second = game.mp_intro;
		// Up to 3 s for the first player to reach END and the second to play.
		for (int i = 0; i < 300 && !(shadowOf(first).getState() == ShadowMediaPlayer.State.END && second.isPlaying()); i++) Thread.sleep(10);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(second.isPlaying());
		controller.pause().stop();
	}

	@Test
	public void colourButtonsAndCallbackSetTheStrokeColour() throws Exception {
		startAndSkip();
		Paint paint = (Paint) field(game, "mPaint");
		// c1 comes last, so after the loop it is the selected one and RED is the colour.
		View[] buttons = {game.c2, game.c3, game.c4, game.c5, game.c6, game.c1};
		int[] colours = {Color.MAGENTA, 0xFF4400FF, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].performClick();
			assertEquals(colours[i], paint.getColor());
		}
		assertTrue(game.c1.isSelected());
		// The OnColorChangedListener callback sets the paint just as the buttons do.
		game.colorChanged(0xFF123456);
		assertEquals(0xFF123456, paint.getColor());
	}

	@Test
	public void aboutShowsLicenceWithLinksAndVersion() throws Exception {
		startAndSkip();
		game.about.performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.Version)).getText().toString());
		TextView licence = about.findViewById(R.id.license_body);
		assertTrue(licence.getMovementMethod() instanceof LinkMovementMethod);
		// The licence text carries URLSpans; clicking the first must start an activity whose data
		// is its URL, which LinkMovementMethod makes tappable.
		URLSpan[] links = ((Spanned) licence.getText()).getSpans(0, licence.length(), URLSpan.class);
		links[0].onClick(licence);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(links[0].getURL(), opened.getDataString());

		// Menu item 1 shows a dialog other than the about dialog.
		assertTrue(shadowOf(game).clickMenuItem(1));
		assertNotSame(about, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void languageMenuStoresLocaleAndReplaysTheIntro() throws Exception {
		startAndSkip();
		game.next.performClick();
		sounds.clear();

		// Item 5 stores de, applies it and replays the intro with the board detached.
		assertTrue(shadowOf(game).clickMenuItem(5));
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(game).getString("pref_locale", ""));
		assertEquals("de", game.getResources().getConfiguration().locale.getLanguage());
		assertEquals(View.VISIBLE, game.videoView.getVisibility());
		assertEquals(View.VISIBLE, game.skip.getVisibility());
		assertTrue(asked(R.raw.intro));
		assertNull(game.myview.getParent());

		// Skipping returns to level 0 part 0 even though next had moved to level 1.
		game.skip.performClick();
		assertEquals(0, game.level);
		assertEquals(0, game.sublevel);
		assertSame(game.findViewById(R.id.MainView), game.myview.getParent());

		// Traditional Chinese carries its region, and set_locale keeps it.
		assertTrue(shadowOf(game).clickMenuItem(20));
		game.set_locale();
		assertEquals(Locale.TRADITIONAL_CHINESE, game.getResources().getConfiguration().locale);
	}

	@Test
	public void privacyPolicyMenuLoadsThePolicyPage() throws Exception {
		startAndSkip();
		assertTrue(shadowOf(game).clickMenuItem(25));
		WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
		// Only the prefix is checked, so the page's own path may change.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://www.iubenda.com/privacy-policy/"));
	}

	/** Runs the main looper one message at a time until the help thread ends; returns the frames shown, in order. */
	private List<String> helpFrames() throws Exception {
		// Running one task at a time catches every frame the help thread posts; idling in one go
		// would show only the last. join(20) lets the thread run between drains, and repeated
		// frames are collapsed.
		Thread help = (Thread) field(game, "progressThreadHelp2");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> frames = new ArrayList<>();
		do {
			help.join(20);
			while (!looper.isIdle()) {
				looper.runOneTask();
				if (game.hv2.getVisibility() != View.VISIBLE) continue;
				String frame = game.getResources().getResourceEntryName(shadowOf(game.hv2.getDrawable()).getCreatedFromResId());
				if (frames.isEmpty() || !frames.get(frames.size() - 1).equals(frame)) frames.add(frame);
			}
		} while (help.isAlive());
		return frames;
	}

	@Test
	public void helpAnimationShowsOverTheBoardThenHides() throws Exception {
		// The ten frames in order, each once.
		List<String> all = Arrays.asList("h2_1", "h2_2", "h2_3", "h2_4", "h2_5", "h2_6", "h2_7", "h2_8", "h2_9", "h2_10");
		startAndSkip();
		assertEquals(all, helpFrames());
		ViewGroup board = game.findViewById(R.id.MainView);
		// hv2 is the last child of MainView, so it draws over the board.
		assertSame(game.hv2, board.getChildAt(board.getChildCount() - 1));
		assertEquals(View.GONE, game.hv2.getVisibility());

		// A second run on level 1, after a language switch, starts on the first frame again.
		assertTrue(shadowOf(game).clickMenuItem(4));
		game.skip.performClick();
		awaitRunning("progressThreadHelp2");
		assertEquals(all, helpFrames());
		assertEquals(View.GONE, game.hv2.getVisibility());
	}

	@Test
	public void pauseStopsEverythingAndResumeFinishesTheCutAdvance() throws Exception {
		startAndSkip();
		tracePart();
		// Tracing level 0's only part starts progressThreadIntro1_5, which carries the picture,
		// the reward and the move to the next level.
		awaitRunning("progressThreadIntro1_5");
		// Pausing shuts the scheduler, stops the video, stops that thread and pauses the banner.
		controller.pause();
		assertTrue(game.scheduler.isShutdown());
		assertEquals(ShadowVideoView.STOP, ((ShadowVideoView) shadowOf(game.videoView)).getCurrentVideoState());
		assertEquals(0, field(field(game, "progressThreadIntro1_5"), "mState"));
		assertTrue(logged("AdView", "pause"));

		sounds.clear();
		// Resume completes the cut advance at once rather than replaying picture and reward: level
		// 1 part 0, buttons clickable, a002 asked.
		controller.resume();
		assertEquals(1, game.level);
		assertEquals(0, game.sublevel);
		assertTrue(game.next.isClickable());
		assertTrue(game.prev.isClickable());
		assertTrue(asked(R.raw.a002));
		assertTrue(logged("AdView", "resume"));
	}

	@Test
	public void adsLoadOnceAndTheBannerMakesWayForTheMenu() throws Exception {
		startAndSkip();
		// AdView loads once per start, two lines are logged under InterLoadStat, and UnityAds is
		// initialized.
		assertTrue(logged("AdView", "loadAd"));
		assertEquals(2, ShadowLog.getLogsForTag("InterLoadStat").size());
		assertTrue(logged("UnityAds", "initialize"));

		game.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu());
		// INVISIBLE, not GONE, so the banner keeps its space while the menu is open.
		assertEquals(View.INVISIBLE, game.ad.getVisibility());
		game.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, new RoboMenu());
		assertEquals(View.VISIBLE, game.ad.getVisibility());

		// Destroying the activity must destroy the banner.
		controller.pause().stop().destroy();
		assertTrue(logged("AdView", "destroy"));
	}

	@Test
	public void contextItemToastsTheLongPressedPosition() {
		start();
		RoboMenuItem item = new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// Position and id are both 4, so the toast does not show which of the two the game
				// prints.
				return new AdapterView.AdapterContextMenuInfo(game.myview, 4, 4);
			}
		};
		assertTrue(game.onContextItemSelected(item));
		assertEquals("Longpress: 4", ShadowToast.getTextOfLatestToast());
	}
}
