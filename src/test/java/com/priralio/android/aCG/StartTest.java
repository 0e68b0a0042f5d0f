/*
 * Drives the app's activities end to end under Robolectric. It covers the launch chain from the
 * licence screen through the banner and logo screens to the game, and the game screen with its ad
 * slot served by a local AdDeliveryServer. It also covers the licence screen's refusal and error
 * paths. A custom shadow lets an action-only service binding through. Helper methods poll the main
 * looper for a started activity or send a tap as a down and up pair.
 */
package com.priralio.android.aCG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lgt.arm.ArmInterface;

import delivery.AdDeliveryServer;

import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPActivity;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.StandIn;
import kr.co.lanleno.dmpcontrol.main.adContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.ShadowPreLollipopContext.class)
public class StartTest {

	/** The activity that a started activity would start next, after the main looper has run for a while. */
	static Intent next(Activity a, long waitMs) throws InterruptedException {
		Intent i = null;
		// Advances the main looper 100 ms at a time until an activity is started or waitMs has
		// passed, so 10000 allows at most 101 rounds; the short real sleep lets background threads
		// post their work before the next check.
		for (long t = 0; i == null && t <= waitMs; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			i = shadowOf(a).getNextStartedActivity();
		}
		return i;
	}

	@Test
	public void launcherChainEndsOnTheGame() throws Exception {
		// With DRM_APPLIED left as built, create() alone starts the banner screen and finishes the
		// launcher.
		ArmActivity arm = Robolectric.buildActivity(ArmActivity.class).create().get();
		Intent banner = shadowOf(arm).getNextStartedActivity();
		assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
		assertTrue(arm.isFinishing());

		BannerActivity bannerAct = Robolectric.buildActivity(BannerActivity.class, banner).setup().get();
		bannerAct.findViewById(R.id.bannerEndBtn).performClick();
		Intent logo = shadowOf(bannerAct).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
		assertTrue(bannerAct.isFinishing());

		LogoActivity logoAct = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
		// The logo screen starts the game only after looper time passes, so it is polled for up to
		// 10 s.
		Intent game = next(logoAct, 10000);
		assertEquals(aCG.class.getName(), game.getComponent().getClassName());
	}

	static void tap(View decor, float x, float y) {
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The game's slot served by the stand-in: the ad is a strip at the bottom, the course above it takes its taps. */
	@Test
	public void gameWithItsAdPlaysCourseTapsAndLandsAdTaps() throws Exception {
		// Listens on DEFAULT_PORT, the port the game's ad view asks for its ad, and serves the
		// checked-in files under stubs/delivery/ads.
		AdDeliveryServer server = new AdDeliveryServer(AdDeliveryServer.DEFAULT_PORT, new File("stubs/delivery/ads"));
		server.start();
		try {
			AdStateManage.clear("aCG_main");
			// aCG is built directly here, without going through LogoActivity, so the display and
			// screen size statics that LogoActivity holds are set first.
			LogoActivity.lcd = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).getDefaultDisplay();
			LogoActivity.setScreenWH();
			aCG game = Robolectric.buildActivity(aCG.class).setup().get();
			LGUDMPAdView ad = game.findViewById(R.id.ad);
			// The ad is fetched on another thread, so waitFor runs the looper until the ad view
			// has a child.
			StandIn.waitFor(() -> ad.getChildCount() > 0);
			assertEquals(AdStateManage.AD_OK, AdStateManage.getInstance("aCG_main").getError());
			assertEquals(Color.BLACK, ((ColorDrawable) ad.getBackground()).getColor());
			WebView web = (WebView) ((ViewGroup) ad.getChildAt(0)).getChildAt(0);
			assertEquals("http://localhost:18080/banner.png", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

			View decor = game.getWindow().getDecorView();
			// (160, 100) lies on the course above the bottom ad strip, so the tap must count a
			// shot and start no activity.
			tap(decor, 160, 100);
			assertTrue(game.m_Game.m_User.nScore[0] > 0);
			assertEquals(null, shadowOf(game).getNextStartedActivity());

			int[] at = new int[2];
			ad.getLocationInWindow(at);
			// Taps the ad's centre in window coordinates. The click log reaching the server shows
			// the tap landed on the ad, and the landing activity carries the ad item's url.
			tap(decor, at[0] + ad.getWidth() / 2, at[1] + ad.getHeight() / 2);
			StandIn.waitFor(() -> server.getLogPaths().contains("/log/click?slotID=aCG_main"));
			Intent landing = shadowOf(game).getNextStartedActivity();
			assertEquals(LGUDMPActivity.class.getName(), landing.getComponent().getClassName());
			assertEquals("http://localhost:18080/landing.html", ((adContent) landing.getParcelableExtra("item")).get("url"));
		} finally {
			server.stop();
		}
	}

	/**
	 * DRM_APPLIED is set on the activity before create(), so the licence check runs while the
	 * activity is created.
	 */
	private ActivityController<ArmActivity> drmArm() {
		ActivityController<ArmActivity> c = Robolectric.buildActivity(ArmActivity.class);
		c.get().DRM_APPLIED = true;
		return c;
	}

	/** The app targets SDK 8, where a service may be bound by its action alone; Robolectric checks as SDK 21+ does. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ShadowPreLollipopContext extends ShadowContextImpl {
		/**
		 * Left empty so an intent carrying only an action is not rejected when it is bound.
		 */
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	@Test
	public void licenceRefusalIsShownAndATouchCloses() {
		// Binds the ArmInterface action to ArmService's binder, whose executeArm always returns
		// NOT_PURCHASED.
		Intent bind = new Intent(ArmInterface.class.getName());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.lgt.arm", "ArmService"), new ArmInterface.ArmService().onBind(bind));
		ArmActivity arm = drmArm().create().start().resume().get();
		// Runs the queued service connection and the licence reply before the screen text is read.
		shadowOf(Looper.getMainLooper()).idle();

		String msg = ((TextView) arm.findViewById(R.id.mainText)).getText().toString();
		assertTrue(msg, msg.startsWith("구매이력이 확인되지 않았습니다"));
		assertEquals(null, shadowOf(arm).getNextStartedActivity());
		// After the refusal, a touch on the cover finishes the activity.
		arm.findViewById(R.id.mainCover).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(arm.isFinishing());
	}

	@Test
	public void noLicenceServiceIsAnUnexpectedError() {
		// With the action unbindable, binding fails during create(), so the generic error text
		// shows at once and no next screen is started.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ArmInterface.class.getName());
		ArmActivity arm = drmArm().create().get();

		String msg = ((TextView) arm.findViewById(R.id.mainText)).getText().toString();
		assertEquals("예상치 못한 오류입니다. 다시 시도해 주세요.", msg);
		assertEquals(null, shadowOf(arm).getNextStartedActivity());
	}
}
