/*
 * Checks the game's pure rules under Robolectric: angle, integer square root and distance helpers
 * in Util, and how a UserSlot totals a hole's score against par and keeps ability and power values
 * in range.
 */
package com.priralio.android.aCG;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void angleQuadrantsSqrtAndRange() {
		CPoint o = new CPoint(0, 0);
		assertEquals(90, Util.getAngle(o, new CPoint(0, 100)));
		// (300, 400) is a 3-4-5 triangle, and mirroring it gives one asserted angle per quadrant:
		// 54, 126, 234 and 306.
		assertEquals(54, Util.getAngle(o, new CPoint(300, 400)));
		assertEquals(126, Util.getAngle(o, new CPoint(-300, 400)));
		assertEquals(234, Util.getAngle(o, new CPoint(-300, -400)));
		assertEquals(306, Util.getAngle(o, new CPoint(300, -400)));

		assertEquals(500, Util.Sqrt(250000));
		assertEquals(1, Util.Sqrt(3));
		// Zero, and a range between two equal points, give -1 rather than 0.
		assertEquals(-1, Util.Sqrt(0));
		assertEquals(500, Util.getRange(o, new CPoint(-300, 400)));
		assertEquals(-1, Util.getRange(o, new CPoint(0, 0)));
	}

	@Test
	public void scoreAndAbilityClamps() {
		UserSlot u = new UserSlot();
		assertEquals(100, u.nScore[17]);
		u.addPar(0, (byte)4);
		u.nScore[0] = 6;
		// The score is shots minus par, so 6 shots on a par-4 hole totals 2.
		u.fixScore(0);
		assertEquals(2, u.nTotalScore);
		assertEquals(6, u.nTotalShot);
		assertEquals(4, u.nTotalPar);

		u.addAbility(0, 1, (byte)15);
		u.addAbility(0, 1, (byte)15);
		// Two additions of 15 end at 20, so the ability is capped there.
		assertEquals(20, u.nAbility[1]);
		u.deductAbility(0, 1, (byte)5);
		assertEquals(15, u.nAbility[1]);

		u.addPower((short)6);
		assertTrue(u.usablePower());
	}
}
