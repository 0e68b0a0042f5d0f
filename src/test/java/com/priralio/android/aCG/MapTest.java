/*
 * Robolectric tests of the Map taken from a real aCG activity's game. They cover hole loading,
 * including the mirrored hole 10; per-hole checks of cup, tee and par; window clamping by Move;
 * and par thresholds from the tee-to-cup distance.
 */
package com.priralio.android.aCG;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	Map m;

	@Before
	public void setUp() {
		// Map reads the screen size while the game is built, so the size is set first.
		LogoActivity.ScreenWidth = 480;
		LogoActivity.ScreenHeight = 800;
		m = Robolectric.buildActivity(aCG.class).setup().get().m_Game.m_Map;
	}

	@Test
	public void mirroredHoleSwapsTeeAndGreenAndMissingFileFails() {
		assertTrue(m.load(9, 0, false, 0));
		assertEquals(0, m.m_nCourse);
		CPoint tee = new CPoint(m.m_ptTeeStartPos.x, m.m_ptTeeStartPos.y);
		CPoint green = new CPoint(m.m_ptGreenPos.x, m.m_ptGreenPos.y);
		// Hole 10 loads course 2, mirroring hole 9: its start is one tile diagonally from hole 9's
		// green, its green is hole 9's tee, and its cup x is that tile's left edge plus hole 10's
		// own offset.
		assertTrue(m.load(10, 0, false, 0));
		assertEquals(2, m.m_nCourse);
		assertEquals(green.x + 1, m.m_ptStartPos.x);
		assertEquals(green.y + 1, m.m_ptStartPos.y);
		assertEquals(tee.x, m.m_ptGreenPos.x);
		assertEquals(tee.y, m.m_ptGreenPos.y);
		assertEquals(tee.x * 160 + 11 * 20, m.m_ptEndWorldPos.x);	// hole 10's cup offsets
		// The last argument selects a map set without files, so load reports failure.
		assertFalse(m.load(1, 0, false, 1));	// no map/f
	}

	@Test
	public void everyHoleHasGreenAtTheCupAndAPlayableTee() {
		Set<Integer> pars = new HashSet<>();
		for (int n = 1; n <= 18; n++) {
			assertTrue(m.load(n, 0, false, 0));
			assertEquals("hole " + n, Map.TILEA_GREEN, m.getTileAttrFromWorld(m.m_ptEndWorldPos));
			byte tee = m.getTileAttrFromWorld(m.transMapToWorld(m.m_ptStartPos));
			assertTrue("hole " + n, tee != Map.TILEA_OB && tee != Map.TILEA_WATER);
			pars.add(m.nPar);
		}
		assertEquals(Set.of(3, 4, 5), pars);
	}

	@Test
	public void moveClampsToTheMapAndShowsTheHole() {
		m.load(1, 0, false, 0);	// 14 x 31 tiles, window 14 x 23
		// Both requests overshoot. x stays 0 because the map is exactly as wide as the window, and
		// y stops at 31 - 23 = 8, the last start row that still fills the window.
		m.Move(100, 100);
		assertEquals(0, m.m_nDrawStartX);
		assertEquals(31 - 23, m.m_nDrawStartY);
		// Move returns true when the window moved and false for a no-op, such as repeating the
		// current 0, 0.
		assertTrue(m.Move(-5, -5));
		assertEquals(0, m.m_nDrawStartY);
		assertTrue(m.m_bShowHole);
		assertEquals(31 * 16 - m.m_ptEndWorldPos.y / 10, m.m_ptHoleScrPos.y);
		assertFalse(m.Move(0, 0));
		// the top edge is off the map
		assertEquals(Map.TILEA_OB, m.getTileAttrFromWorld(800, 31 * 160));
	}

	@Test
	public void parFromTotalRange() {
		m.load(1, 0, false, 0);
		// Row 30 is the bottom row, so nTotalRange comes out equal to the cup's y.
		m.m_ptStartPos = new CPoint(0, 31 - 1);	// world (0, 0)
		// Distances in world units around the par boundaries: 5000 and up is par 5, 2900 to 4999
		// is par 4, and below 2900 is par 3.
		int[][] cases = { {5000, 5}, {4999, 4}, {2900, 4}, {2899, 3} };
		for (int[] c : cases) {
			m.m_ptEndWorldPos = new CPoint(0, c[0]);
			m.getTotalRange();
			assertEquals(c[0], m.nTotalRange);
			assertEquals(c[1], m.nPar);
		}
	}
}
