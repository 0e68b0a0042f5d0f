package com.priralio.android.aCG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import delivery.AdDeliveryServer;
import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;

/**
 * Starts the program as Android would, on Robolectric: mvn -q test -Dtest=Launcher
 * Follows each started activity to the game, saving each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		AdDeliveryServer server = new AdDeliveryServer(18080, new File("stubs/delivery/ads"));
		server.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = null;
			for (int n = 1; !(screen instanceof aCG); n++) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				System.out.println("screen " + n + ": " + screen.getClass().getName());
				save(screen, n);
				View button = screen.findViewById(R.id.bannerEndBtn);
				if (button != null) button.performClick();
				if (!(screen instanceof aCG)) intent = StartTest.next(screen, 10000);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Game game = ((aCG) screen).m_Game;
			LGUDMPAdView ad = (LGUDMPAdView) screen.findViewById(R.id.ad);
			System.out.println("hole " + game.m_nHole + ", par " + game.m_Map.nPar);
			System.out.println("ad slot " + ad.getSlotID() + ": " + AdStateManage.getInstance(ad.getSlotID()));
		} finally {
			server.stop();
		}
	}

	private static void save(Activity a, int n) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// Robolectric composites no surface: the game's frame is drawn where its surface lies
		if (a instanceof aCG) ((aCG) a).m_Game.paint(canvas);
		File file = new File("target/screens/" + n + "-" + a.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}
}
