/*
 * Drives a real GameActivity under Robolectric and reaches into its GameView's private balloon
 * list and level by reflection, so a test can add balloons, touch them and step frames. The checks
 * cover rising, popping with its sound, the game-over dialog and the high-score table in the
 * balloon_highscore preferences, saving on back, and how pops and escapes move the level.
 * GameView.score is static, and a freshly built activity resets it to 0.
 */
package com.miratix.balloonblaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The game screen, run from GameActivity as the app starts it. Robolectric draws no view
 * by itself, so each frame of the 40 ms loop is followed by a draw of the game view onto a 320x470
 * canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private GameActivity game;
	private GameView view;
	/**
	 * This is the view's own list object, so balloons added here join the game, and pops and
	 * escapes remove them from it.
	 */
	private List<Bubble> balloons;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	@Before
	@SuppressWarnings("unchecked")
	public void startGame() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		view = game.findViewById(R.id.gameview);
		balloons = (List<Bubble>) field(view, "bubbleList");
	}

	@Test
	public void balloonsRise() {
		frames(22);
		assertFalse(balloons.isEmpty());
		Bubble balloon = balloons.get(0);
		float y = balloon.getyPosition();
		frames(1);
		assertTrue(balloon.getyPosition() < y);
	}

	@Test
	public void aTouchPopsTheBalloonUnderIt() throws Exception {
		ShadowSoundPool sounds = shadowOf((SoundPool) field(SoundManager.getInstance(game), "soundPool"));
		sounds.clearPlayed();
		frames(1);
		// The 60x80 image placed at (100,300) covers (110,320) but not (5,5), so only the second
		// touch may pop it.
		Bubble balloon = add(100, 300);

		touch(5, 5);
		assertEquals(0, GameView.score);
		assertTrue(balloons.contains(balloon));
		assertFalse(sounds.wasResourcePlayed(R.raw.boom));

		touch(110, 320);
		assertEquals(1, GameView.score);
		assertFalse(balloons.contains(balloon));
		assertTrue(sounds.wasResourcePlayed(R.raw.boom));
	}

	@Test
	public void theHundredthEscapeEndsTheGame() {
		// From 120 the game ends showing 20, 100 below the start, just as 150 falls to 50 in the
		// next test.
		GameView.score = 120;
		// The 10000-frame cap turns a game that never ends into a failed assert instead of an
		// endless loop.
		for (int i = 0; i < 10000 && AnimationView.isVisible; i++)
			frames(1);
		assertFalse(AnimationView.isVisible);
		// Idling runs the work posted at game over, which is what shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("20", ((TextView) dialog.findViewById(R.id.score)).getText().toString());
		// the table starts from zeros
		assertEquals(20, prefs().getInt("score1", -1));
		assertEquals(0, prefs().getInt("score9", -1));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		// the next game starts from 0
		Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(0, GameView.score);
	}

	@Test
	public void afterGameOverBackLeavesWithoutEnteringTheScoreAgain() throws Exception {
		GameView.score = 150;
		escapes(100);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the dialog only dismisses it; score1 already holds 50 from game over.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());

		game.onBackPressed();

		assertEquals(50, prefs().getInt("score1", -1));
		// score2 is still 0, so the second back did not enter 50 again.
		assertEquals(0, prefs().getInt("score2", -1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void backEntersTheScoreInOrderAndDropsTheLowest() {
		// on a platform that refuses world-readable preferences too
		game.deleteSharedPreferences("balloon_highscore");
		game.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		SharedPreferences.Editor edit = prefs().edit();
		for (int i = 1; i <= 9; i++)
			edit.putInt("score" + i, 100 - 10 * i);
		edit.commit();
		GameView.score = 55;

		game.onBackPressed();

		// 55 lands between 60 and 50 in slot 5, the lower scores each move down one, and 10 falls
		// off the end.
		int[] table = { 90, 80, 70, 60, 55, 50, 40, 30, 20 };
		for (int i = 1; i <= 9; i++)
			assertEquals(table[i - 1], prefs().getInt("score" + i, -1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void theLevelFollowsPopsAndEscapes() throws Exception {
		frames(1);
		// every 50 pops in the lower half raise the level
		pops(49, 300);
		// 49 pops leave level 1; the 50th raises it to 2.
		assertEquals(1, level());
		pops(1, 300);
		assertEquals(2, level());
		// and level 2 balloons rise 3.7 to 5.7 px a frame
		int count = balloons.size();
		while (balloons.size() == count)
			frames(1);
		float rise = -balloons.get(count).getyIncrement();
		// Casting to int truncates, so a rise of 4.7 leaves 0.7; only this fraction is fixed.
		assertEquals(0.7f, rise - (int) rise, 0.001f);
		// up to 9
		pops(500, 300);
		assertEquals(9, level());
		// every 100 in the upper half lower it
		pops(99, 100);
		assertEquals(9, level());
		pops(1, 100);
		assertEquals(8, level());
		// every tenth escape lowers it once
		escapes(1);
		assertEquals(8, level());
		escapes(9);
		assertEquals(7, level());
		frames(1);
		assertEquals(7, level());
		// Twenty more escapes lower it twice, from 7 to 5.
		escapes(20);
		assertEquals(5, level());
		// and neither rule lowers it below 6
		escapes(10);
		// At 5, ten more escapes and a hundred upper-half pops still leave it at 5.
		pops(100, 100);
		assertEquals(5, level());
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// idleFor runs whatever frame step falls due within these 40 ms, and only then is the
			// frame drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			view.draw(canvas);
		}
	}

	private Bubble add(float x, float y) {
		Bubble balloon = new Bubble();
		balloon.setxPositin(x);
		balloon.setyPosition(y);
		// It rises 3 px a frame and goes straight into the game's list, bypassing the game's own
		// spawning.
		balloon.setyIncrement(-3);
		balloon.setBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
		balloons.add(balloon);
		return balloon;
	}

	private void touch(float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void pops(int count, float y) {
		for (int i = 0; i < count; i++) {
			add(100, y);
			// The touch lands on the image's top-left corner, which the game counts as a hit.
			touch(100, y);
		}
	}

	/** Each balloon, put past the top, escapes at the next frame. */
	private void escapes(int count) {
		for (int i = 0; i < count; i++) {
			add(100, -1000);
			frames(1);
		}
	}

	private int level() throws Exception {
		return (Integer) field(view, "gameLevel");
	}

	private SharedPreferences prefs() {
		return game.getSharedPreferences("balloon_highscore", Context.MODE_PRIVATE);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, not its superclasses;
		// setAccessible opens private fields.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
