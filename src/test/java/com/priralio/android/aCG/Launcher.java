/*
 * Runs the app from its launch intent under Robolectric and walks each activity it starts until
 * the game activity appears. Along the way it presses the banner's end button where there is one
 * and saves a PNG of every screen. A local AdDeliveryServer serves ad files from
 * stubs/delivery/ads on port 18080 during the run and is stopped in finally.
 * ShadowBitmapSurfaceView backs each SurfaceView with a bitmap so the game's drawing can be
 * captured, and save composes that bitmap under the window's own drawing. At the end it prints the
 * background sound's state, the hole and par, and the ad slot's state.
 */
package com.priralio.android.aCG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import delivery.AdDeliveryServer;
import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.StandIn;

/**
 * Starts the program as Android would, on Robolectric: mvn -q test -Dtest=Launcher
 * Follows each started activity to the game, saving each screen under target/screens/.
 * It plays the host's part that Robolectric leaves out: media info for the raw sounds, and a surface for each SurfaceView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launcher.ShadowBitmapSurfaceView.class)
public class Launcher {

	/** A SurfaceView's surface: a bitmap of the view's size, created when the view is attached; the window shows it through a hole. */
	@Implements(SurfaceView.class)
	public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per view, so every getHolder call returns the same callbacks and bitmap.
		 */
		final BitmapHolder holder = new BitmapHolder();

		class BitmapHolder extends FakeSurfaceHolder {
			Bitmap bitmap;

			@Override
			public Canvas lockCanvas() {
				// A view not yet laid out has size 0, and Bitmap.createBitmap rejects zero sizes,
				// hence the minimum of 1.
				int w = Math.max(1, realView.getWidth()), h = Math.max(1, realView.getHeight());
				// The bitmap is kept between frames and replaced only when the view's size
				// changes, so drawSurfaces can still read the last drawn frame.
				if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h)
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				return new Canvas(bitmap);
			}
		}

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		@Override
		protected void onAttachedToWindow() {
			// Attaching is treated as the moment the surface exists: each registered callback gets
			// surfaceCreated, which for Game queues the first repaint. A copy is iterated so a
			// callback that adds or removes callbacks does not disturb the loop.
			for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
		}

		@Implementation
		protected void dispatchDraw(Canvas canvas) {
			// Clearing to transparent leaves a hole in the window's drawing, through which the
			// surface bitmap drawn first by save shows.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
	}

	@Test
	public void start() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Media info lets ShadowMediaPlayer accept the raw sounds, and the listener keeps every
		// player so the background one can be found later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AdDeliveryServer server = new AdDeliveryServer(18080, new File("stubs/delivery/ads"));
		server.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = null;
			// Each pass builds the activity named by the current intent with that intent, so its
			// extras reach it; the loop ends once the game activity is built.
			for (int n = 1; !(screen instanceof aCG); n++) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				System.out.println("screen " + n + ": " + screen.getClass().getName());
				View button = screen.findViewById(R.id.bannerEndBtn);
				// Pressing the end button makes the banner start its next activity.
				if (button != null) button.performClick();
				// StartTest.next supplies the intent the current screen started, with 10000 passed
				// along. The game screen instead waits for the ad view to gain its first child, so
				// the saved image includes the ad.
				if (!(screen instanceof aCG)) intent = StartTest.next(screen, 10000);
				else {
					ViewGroup ad = screen.findViewById(R.id.ad);
					StandIn.waitFor(() -> ad.getChildCount() > 0);
				}
				save(screen, n);
			}
			Game game = ((aCG) screen).m_Game;
			LGUDMPAdView ad = (LGUDMPAdView) screen.findViewById(R.id.ad);
			// The background clip is the player whose source is snd_0; get() fails the run if none
			// was created.
			MediaPlayer sound = players.stream().filter(p -> shadowOf(p).getSourceResId() == R.raw.snd_0).findFirst().get();
			System.out.println("background sound: playing " + sound.isPlaying() + ", looping " + sound.isLooping());
			System.out.println("hole " + game.m_nHole + ", par " + game.m_Map.nPar);
			System.out.println("ad slot " + ad.getSlotID() + ": " + AdStateManage.getInstance(ad.getSlotID()));
		} finally {
			server.stop();
		}
	}

	private static void save(Activity a, int n) throws Exception {
		View decor = a.getWindow().getDecorView();
		// The same minimum of 1 as lockCanvas, for a window not yet measured.
		int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
		Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// Surfaces are drawn first and the window goes on top, with the cleared holes letting the
		// surfaces show through.
		drawSurfaces(decor, canvas);
		Bitmap window = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(window));
		canvas.drawBitmap(window, 0, 0, null);
		File file = new File("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png");
		// Creates target/screens on first use; the file name is the screen's order and class, e.g.
		// 3-aCG.png for a third screen that is the game.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}

	/** Each surface under the window, where its SurfaceView lies. */
	private static void drawSurfaces(View v, Canvas canvas) {
		if (v instanceof SurfaceView) {
			// The cast relies on the class-level shadow config; a surface never locked has no
			// bitmap and is skipped.
			Bitmap surface = ((ShadowBitmapSurfaceView.BitmapHolder) ((SurfaceView) v).getHolder()).bitmap;
			int[] at = new int[2];
			// Window coordinates place the bitmap where the view lies inside the decor view.
			v.getLocationInWindow(at);
			if (surface != null) canvas.drawBitmap(surface, at[0], at[1], null);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawSurfaces(((ViewGroup) v).getChildAt(i), canvas);
		}
	}
}
