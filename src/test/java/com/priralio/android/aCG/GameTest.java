/*
 * Robolectric tests of Game, driven through real touch events on an aCG activity at 480x800. They
 * cover shot distance and club choice, OB and water penalties, holing out and the end of the
 * round, drag scrolling, and sound playback. tap converts a world point to screen pixels with the
 * same transform paint uses for the ball, so each test can aim in world units.
 */
package com.priralio.android.aCG;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	ActivityController<aCG> ctl;
	Game g;

	@Before
	public void setUp() {
		// Game copies these in its constructor, so they must be set before the activity is built.
		LogoActivity.ScreenWidth = 480;
		LogoActivity.ScreenHeight = 800;
		ctl = Robolectric.buildActivity(aCG.class).setup();
		g = ctl.get().m_Game;
	}

	static void touch(Game g, int action, float x, float y) {
		g.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// a tap on the screen point of world (wx, wy)
	static void tap(Game g, int wx, int wy) {
		Map m = g.m_Map;
		float x = (wx / 10f - m.m_nDrawStartX * Map.TILE_SIZE) * Map.SIZE_DIV;
		float y = ((m.m_nHeight - m.m_nDrawStartY) * Map.TILE_SIZE - wy / 10f) * Map.SIZE_DIV;
		// A target outside the visible window could not be reached by a real tap, so the test
		// stops there.
		assertTrue("on screen", x >= 0 && x < 480 && y >= 0 && y < 800);
		touch(g, MotionEvent.ACTION_DOWN, x, y);
		touch(g, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void shotFliesTowardTapCappedAtClubRange() {
		CPoint tee = new CPoint(g.m_ptBall.x, g.m_ptBall.y);
		// 20 world units to the side is within BALL_R on screen, so the tap counts as pressing the
		// ball and adds no stroke.
		tap(g, tee.x + 20, tee.y);	// on the ball: no shot
		assertEquals(0, g.m_User.nScore[0]);

		// No club reaches 3000, so the driver (club 0) is kept and the ball flies its 2350
		// straight up the line, landing in the rough.
		tap(g, tee.x, tee.y + 3000);	// beyond the driver
		assertEquals(1, g.m_User.nScore[0]);
		assertEquals(0, g.m_nClub);
		assertEquals(2350, Util.getRange(tee, g.m_ptBall), 10);
		assertEquals(tee.x, g.m_ptBall.x, 5);
		assertEquals(Map.TILEA_ROUGH, g.m_User.nCurTileAttr);
		assertEquals(Util.getRange(g.m_ptBall, g.m_Map.m_ptEndWorldPos), g.m_User.nLeftRange);

		// 1000 away: the 9 iron (1180) is the shortest club that reaches
		CPoint to = new CPoint(g.m_ptBall.x + 600, g.m_ptBall.y + 800);
		// 600 by 800 is a 3-4-5 triangle, so the target is exactly 1000 away and the ball stops on
		// it, within rounding.
		tap(g, to.x, to.y);
		assertEquals(10, g.m_nClub);
		assertTrue(Util.getRange(to, g.m_ptBall) <= 10);
		assertEquals(2, g.m_User.nScore[0]);
	}

	@Test
	public void obAndWaterCostAPenaltyAndRestoreTheBall() {
		CPoint tee = new CPoint(g.m_ptBall.x, g.m_ptBall.y);
		// This lands in OB, so the stroke plus one penalty make 2, and both the ball and the tee
		// lie come back.
		tap(g, 80, tee.y);	// the OB border
		assertEquals(2, g.m_User.nScore[0]);
		assertEquals(tee.x, g.m_ptBall.x);
		assertEquals(tee.y, g.m_ptBall.y);
		assertEquals(Map.TILEA_TEE, g.m_User.nCurTileAttr);
		Vibrator v = (Vibrator) ctl.get().getSystemService(Context.VIBRATOR_SERVICE);
		// The penalty path vibrates for 500 ms.
		assertEquals(500, shadowOf(v).getMilliseconds());

		tap(g, 880, 1680);	// the fairway
		assertEquals(Map.TILEA_FAIR, g.m_User.nCurTileAttr);
		int wy = 15 * Map.TILE_SIZE * 10 + 80;	// hole 1's pond
		assertEquals(Map.TILEA_WATER, g.m_Map.getTileAttrFromWorld(1680, wy));
		tap(g, 1680, wy);
		// 2 from the OB shot, 1 for the fairway shot and 2 for the water shot.
		assertEquals(5, g.m_User.nScore[0]);
		assertEquals(1680, g.m_ptBall.y, 5);
		assertEquals(Map.TILEA_FAIR, g.m_User.nCurTileAttr);
	}

	@Test
	public void holingOutFixesScoreAndGoesOn() {
		// After this hole nTotalShot is 3, the strokes of this hole alone.
		g.startHole(3);
		CPoint cup = g.m_Map.m_ptEndWorldPos;
		tap(g, cup.x - 150, cup.y);	// onto the green
		assertEquals(Map.TILEA_GREEN, g.m_User.nCurTileAttr);
		// On the green, club 13 is used whatever the distance, so the ball ends 400 below the
		// cup's row.
		tap(g, g.m_ptBall.x, g.m_ptBall.y - 1000);	// the putter stops at 400
		assertEquals(13, g.m_nClub);
		assertEquals(cup.y - 400, g.m_ptBall.y, 10);
		tap(g, cup.x, cup.y);
		assertEquals(3, g.m_User.nTotalShot);
		assertEquals(0, g.m_User.nTotalScore);	// par 3
		assertEquals(4, g.m_nHole);
		assertEquals(4, g.m_Map.m_nHoleNumber);
		// The new hole starts at 0 strokes, replacing initScore's 100 for an unplayed hole, with
		// its par recorded.
		assertEquals(0, g.m_User.nScore[3]);
		assertEquals(g.m_Map.nPar, g.m_User.nPar[3]);
		assertEquals(g.m_Map.transMapToWorld(g.m_Map.m_ptStartPos).y, g.m_ptBall.y);

		g.startHole(18);
		cup = g.m_Map.m_ptEndWorldPos;
		// Placing the ball 100 from the cup and recentring lets one stroke finish hole 18 and the
		// round, making the total 3 + 1 = 4.
		g.m_ptBall = new CPoint(cup.x - 100, cup.y);
		g.followBall();
		tap(g, cup.x, cup.y);
		assertTrue(g.m_bRoundEnd);
		assertEquals(4, g.m_User.nTotalShot);
		// With the round over, any tap restarts instead of shooting, and hole 18's slot goes back
		// to the unplayed 100.
		tap(g, cup.x, cup.y);	// a new round
		assertFalse(g.m_bRoundEnd);
		assertEquals(1, g.m_nHole);
		assertEquals(0, g.m_User.nTotalShot);
		assertEquals(100, g.m_User.nScore[17]);
	}

	@Test
	public void dragScrollsByWholeTiles() {
		assertEquals(8, g.m_Map.m_nDrawStartY);	// hole 1: 31 rows, 23 shown
		touch(g, MotionEvent.ACTION_DOWN, 200, 300);
		// A 115 px drag down is three whole 35 px tiles, which scrolls the window up from row 8 to
		// 5 and keeps 10 px.
		touch(g, MotionEvent.ACTION_MOVE, 200, 300 + 3 * 35 + 10);
		assertEquals(5, g.m_Map.m_nDrawStartY);
		// The anchor moved to 405, so 445 adds 40 px, one more tile; the release after a drag does
		// not shoot.
		touch(g, MotionEvent.ACTION_MOVE, 200, 300 + 4 * 35 + 5);
		touch(g, MotionEvent.ACTION_UP, 200, 300 + 4 * 35 + 5);
		assertEquals(4, g.m_Map.m_nDrawStartY);
		assertEquals(0, g.m_User.nScore[0]);
		g.repaint();	// no canvas here
	}

	@Test
	public void soundLoopsAndEachShotPlays() {
		List<MediaPlayer> made = new ArrayList<>();
		// ShadowMediaPlayer needs media info for each data source; the listener records players in
		// creation order.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mp, s) -> made.add(mp));
		ctl = Robolectric.buildActivity(aCG.class).setup();
		g = ctl.get().m_Game;
		tap(g, g.m_ptBall.x, g.m_ptBall.y + 500);
		// The first player is the looping background clip started by onResume, and the second is
		// the shot's one-off effect.
		assertEquals(2, made.size());
		assertEquals(R.raw.snd_0, shadowOf(made.get(0)).getSourceResId());
		assertTrue(made.get(0).isLooping());
		assertEquals(R.raw.snd_1, shadowOf(made.get(1)).getSourceResId());
		assertFalse(made.get(1).isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(made.get(1)).getState());
		tap(g, g.m_ptBall.x, g.m_ptBall.y + 500);	// the next shot's effect replaces this one
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(1)).getState());
		// Pausing the activity stops the background clip.
		ctl.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(0)).getState());
	}
}
