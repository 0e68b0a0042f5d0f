/*
 * Runs one 18-hole round on course 0 as a SurfaceView. The constructor builds the sound clip, map,
 * player slot and club set, then starts the round; taps become shots and drags scroll the view. A
 * shot turns the tapped screen point into world units, picks a club, moves the ball, scores a
 * penalty or a hole-out, and recentres the view through followBall. The ball lives in world
 * coordinates, ten per map unit with y growing upward, while Map keeps the tile window that both
 * drawing and tap conversion read. Redraws go through m_Handler, which merges queued requests into
 * one repaint.
 */
package com.priralio.android.aCG;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Game screen: one round of 18 holes on course 0. A tap plays a shot toward the tapped point, a
 * drag scrolls the course by whole tiles.
 */
public class Game extends SurfaceView {

	/**
	 * Shared by every Game; each constructor overwrites them from LogoActivity's screen size.
	 */
	static int m_nScrWidth, m_nScrHeight;
	// sin(0..90도) * 1024 내림, Util.getAngle이 비교한다 (1e-6: sin 30 = 512)
	static int[] sin = new int[91];
	static {
		for (int i = 0; i <= 90; i++)
			sin[i] = (int)(Math.sin(Math.toRadians(i)) * 1024 + 1e-6);
	}

	// tile attribute 별 색 (GREEN, FAIR, ROUGH, OB, BUNKER, WATER, EVENT, GIFT, TEE)
	static final int[] TILE_COLOR = { 0xFF6CD66C, 0xFF3FA03F, 0xFF24702A, 0xFF505050,
			0xFFE6D69A, 0xFF2F6FD0, 0xFF8F6A3A, 0xFFD050D0, 0xFF3FA03F };
	/**
	 * Indexed by m_nClub, the same index that shot passes to ClubSet.getRange.
	 */
	static final String[] CLUB_NAME = { "1W", "2W", "3W", "2I", "3I", "4I", "5I", "6I", "7I",
			"8I", "9I", "PW", "SW", "PT" };
	static final int PUTTER = 13;
	static final int BALL_R = 5;	// 공 반지름 (px)

	aCG m_MIDlet;
	vmPlayClip m_PlayClip;
	Map m_Map;
	UserSlot m_User;
	ClubSet m_ClubSet;
	int m_nHole;
	int m_nClub;
	CPoint m_ptBall;		// 공의 월드좌표
	boolean m_bRoundEnd;

	private SurfaceHolder m_holder;
	private Paint m_paint;
	private int m_nTouchX, m_nTouchY;
	private boolean m_bDrag;

	public Game(aCG activity) {
		super(activity);
		m_MIDlet = activity;
		// Map.setMap이 읽으므로 Map보다 먼저
		m_nScrWidth = LogoActivity.ScreenWidth;
		m_nScrHeight = LogoActivity.ScreenHeight;

		m_holder = getHolder();
		m_holder.addCallback(new SurfaceHolder.Callback() {
			// The first frame can only be drawn once the surface exists, so surface creation
			// queues a repaint.
			public void surfaceCreated(SurfaceHolder holder) { m_Handler.sendEmptyMessage(0); }
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}
			public void surfaceDestroyed(SurfaceHolder holder) {}
		});
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(18);

		m_PlayClip = new vmPlayClip(this);
		m_PlayClip.setVibrator((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE));
		m_PlayClip.setVolume(1);

		m_Map = new Map(this);
		m_User = new UserSlot();
		m_ClubSet = new ClubSet();
		startRound();
	}

	void startRound() {
		m_bRoundEnd = false;
		m_User.init();
		startHole(1);
	}

	void startHole(int nHole) {
		m_nHole = nHole;
		m_Map.load(nHole, 0, false, 0);
		m_User.initGameData();
		m_User.nScore[nHole-1] = 0;	// initScore의 100(안 친 홀)을 지운다
		m_User.addPar(nHole-1, (byte)m_Map.nPar);
		m_ptBall = m_Map.transMapToWorld(m_Map.m_ptStartPos);
		m_User.nLeftRange = Util.getRange(m_ptBall, m_Map.m_ptEndWorldPos);
		m_nClub = 0;
		// 이전 홀의 창 위치는 새 맵에서 clamp되지 않을 수 있다
		m_Map.m_nDrawStartX = 0;
		m_Map.m_nDrawStartY = 0;
		followBall();
	}

	// 화면 좌표를 향해 한 타
	void shot(int nScrX, int nScrY) {
		// Inverts the drawing transform. Screen pixels divided by SIZE_DIV give map units, and the
		// window origin is added. Y is flipped because map row 0 is at the top while world y grows
		// upward, and the result is scaled by ten. For example, with the window at row 0, screen y
		// 0 maps to world y m_nHeight*TILE_SIZE*10, the map's top edge.
		CPoint pt = new CPoint(
				(int)((nScrX / Map.SIZE_DIV + m_Map.m_nDrawStartX * Map.TILE_SIZE) * 10),
				(int)(((m_Map.m_nHeight - m_Map.m_nDrawStartY) * Map.TILE_SIZE - nScrY / Map.SIZE_DIV) * 10));
		int nRange = Util.getRange(m_ptBall, pt);
		if (nRange * Map.SIZE_DIV / 10 <= BALL_R) return;	// 공을 누름 (같은 점이면 -1)

		// 그린에서는 퍼터, 아니면 닿는 채 중 가장 짧은 채 (번호가 클수록 짧다), 없으면 드라이버
		m_nClub = 0;
		// Example: with a target 1000 away, the loop runs down from the sand wedge (12) and stops
		// at the first club reaching 1000, the 9 iron (10, range 1180 in the tests). A 3000 target
		// finds no club and keeps the driver.
		if (m_User.nCurTileAttr == Map.TILEA_GREEN) {
			m_nClub = PUTTER;
		} else {
			for (int i = PUTTER-1; i >= 0; i--) {
				if (m_ClubSet.getRange(i) >= nRange) { m_nClub = i; break; }
			}
		}
		// The ball flies the full distance when the club reaches; otherwise it flies the club's
		// range along the same line. A 3000 tap with a 2350 driver moves y by 3000*2350/3000 =
		// 2350. nRange is positive here because every smaller range returned above.
		int nFly = Util.Min(nRange, m_ClubSet.getRange(m_nClub));

		// The pre-shot position and lie are saved first, so an OB or water landing can put both
		// back.
		m_User.ptShotOldWorldPos.x = m_ptBall.x;
		m_User.ptShotOldWorldPos.y = m_ptBall.y;
		m_User.nOldTileAttr = m_User.nCurTileAttr;
		m_ptBall.x += (pt.x - m_ptBall.x) * nFly / nRange;
		m_ptBall.y += (pt.y - m_ptBall.y) * nFly / nRange;
		m_User.nScore[m_nHole-1]++;
		m_PlayClip.play((byte)1, false);

		byte nAttr = m_Map.getTileAttrFromWorld(m_ptBall);
		m_User.setCurTileAttr(nAttr);
		// The stroke already counted plus this penalty make such a shot cost two. The ball returns
		// to where it was hit, not to where it crossed.
		if (nAttr == Map.TILEA_OB || nAttr == Map.TILEA_WATER) {
			// 벌타 1, 친 곳으로 돌아간다
			m_User.nScore[m_nHole-1]++;
			m_ptBall.x = m_User.ptShotOldWorldPos.x;
			m_ptBall.y = m_User.ptShotOldWorldPos.y;
			m_User.restoreTileAttr();
			m_PlayClip.vibrate(500);
		} else {
			m_User.nLeftRange = Util.getRange(m_ptBall, m_Map.m_ptEndWorldPos);
			// Holing out needs the ball on the green and within half a tile (TILE_SIZE*10/2 world
			// units) of the cup.
			if (nAttr == Map.TILEA_GREEN && m_User.nLeftRange <= Map.TILE_SIZE*10/2) {
				// 홀인
				m_User.fixScore(m_nHole-1);
				if (m_nHole < 18) startHole(m_nHole+1);
				else m_bRoundEnd = true;
				// followBall is skipped because startHole has already recentred the view on the
				// next tee, and a finished round has no ball to follow.
				return;
			}
		}
		followBall();
	}

	// 공이 창 가운데 오도록
	void followBall() {
		CPoint pt = m_Map.transWorldToMap(m_ptBall);
		// Map.Move clamps the window to the map, so near an edge the ball sits off-centre rather
		// than the window leaving the map.
		m_Map.Move(pt.x - m_Map.m_nTileCountX/2, pt.y - m_Map.m_nTileCountY/2);
		m_Map.checkShowHole();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_nTouchX = x;
			m_nTouchY = y;
			m_bDrag = false;
			break;
		// Integer division drops partial tiles toward zero, and dragging the finger down gives a
		// negative step that moves the window up. Example: a 115 px drag down with 35 px tiles
		// gives dy = -3.
		case MotionEvent.ACTION_MOVE:
			// 타일 단위로 스크롤
			int dx = (m_nTouchX - x) / Map.DRAW_TILE_SIZE;
			int dy = (m_nTouchY - y) / Map.DRAW_TILE_SIZE;
			if (dx != 0 || dy != 0) {
				m_bDrag = true;
				m_Map.Move(m_Map.m_nDrawStartX + dx, m_Map.m_nDrawStartY + dy);
				// Only the whole tiles consumed move the anchor, so the leftover pixels (10 in the
				// example) count toward the next step.
				m_nTouchX -= dx * Map.DRAW_TILE_SIZE;
				m_nTouchY -= dy * Map.DRAW_TILE_SIZE;
				m_Handler.sendEmptyMessage(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A touch that scrolled does not also shoot.
			if (m_bDrag) break;
			if (m_bRoundEnd) startRound();
			else shot(x, y);
			m_Handler.sendEmptyMessage(0);
			break;
		}
		return true;
	}

	public void repaint() {
		Canvas canvas = null;
		// Any drawing exception is printed and swallowed, and the finally block still posts a
		// canvas that was locked.
		try {
			canvas = m_holder.lockCanvas();
			if (canvas != null) paint(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// surface가 준비되지 않으면 null
			if (canvas != null)
				m_holder.unlockCanvasAndPost(canvas);
		}
	}

	void paint(Canvas g) {
		g.drawColor(Color.BLACK);
		if (m_bRoundEnd) {
			m_paint.setColor(Color.WHITE);
			g.drawText("Shots " + m_User.nTotalShot + "  Score " + String.format("%+d", m_User.nTotalScore), 20, m_nScrHeight/2, m_paint);
			g.drawText("Tap for a new round", 20, m_nScrHeight/2 + 30, m_paint);
			return;
		}
		int sx = m_Map.m_nDrawStartX, sy = m_Map.m_nDrawStartY;
		// Both the window size and the map edge bound these loops, so a map smaller than the
		// screen leaves the rest black.
		for (int y = 0; y < m_Map.m_nTileCountY && sy+y < m_Map.m_nHeight; y++) {
			for (int x = 0; x < m_Map.m_nTileCountX && sx+x < m_Map.m_nWidth; x++) {
				m_paint.setColor(TILE_COLOR[m_Map.getTileAttr(m_Map.getTileData(sx+x, sy+y))]);
				g.drawRect(x*Map.DRAW_TILE_SIZE, y*Map.DRAW_TILE_SIZE, (x+1)*Map.DRAW_TILE_SIZE, (y+1)*Map.DRAW_TILE_SIZE, m_paint);
			}
		}
		if (m_Map.m_bShowHole) {
			float hx = m_Map.m_ptHoleScrPos.x * Map.SIZE_DIV;
			float hy = m_Map.m_ptHoleScrPos.y * Map.SIZE_DIV;
			m_paint.setColor(Color.BLACK);
			g.drawCircle(hx, hy, 5, m_paint);
			g.drawLine(hx, hy, hx, hy - 40, m_paint);
			m_paint.setColor(Color.RED);
			g.drawRect(hx, hy - 40, hx + 18, hy - 28, m_paint);
		}
		m_paint.setColor(Color.WHITE);
		// The same world-to-screen transform that shot inverts: world/10 gives map units, the
		// window origin is subtracted, y is flipped against the map height, and SIZE_DIV scales to
		// pixels.
		g.drawCircle((m_ptBall.x/10f - sx*Map.TILE_SIZE) * Map.SIZE_DIV,
				((m_Map.m_nHeight - sy)*Map.TILE_SIZE - m_ptBall.y/10f) * Map.SIZE_DIV, BALL_R, m_paint);

		// 상태줄: 홀, 파, 거리, 바람, 채, 타수, 남은 거리
		m_paint.setColor(0xA0000000);
		g.drawRect(0, 0, m_nScrWidth, 48, m_paint);
		m_paint.setColor(Color.WHITE);
		g.drawText("H" + m_nHole + " Par" + m_Map.nPar + " " + m_Map.nTotalRange/10 + "y"
				+ " Wind " + m_Map.m_nWindDirection + "/" + m_Map.m_nWindVelocity + (m_Map.m_bRain ? " Rain" : ""), 4, 19, m_paint);
		// The remaining distance is clamped at zero before it is shown.
		g.drawText(CLUB_NAME[m_nClub] + " Shot " + m_User.nScore[m_nHole-1]
				+ " Left " + Util.Max(m_User.nLeftRange, 0)/10 + "y", 4, 41, m_paint);
	}

	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops other pending repaint requests, so a burst of touches draws only once.
			removeMessages(0);
			repaint();
		}
	};
}
