package com.priralio.android.aCG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lgt.arm.ArmInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.ShadowPreLollipopContext.class)
public class StartTest {

	/** The activity that a started activity would start next, after the main looper has run for a while. */
	static Intent next(Activity a, long waitMs) throws InterruptedException {
		Intent i = null;
		for (long t = 0; i == null && t <= waitMs; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			i = shadowOf(a).getNextStartedActivity();
		}
		return i;
	}

	@Test
	public void launcherChainEndsOnTheGame() throws Exception {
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
		Intent game = next(logoAct, 10000);
		assertEquals(aCG.class.getName(), game.getComponent().getClassName());
	}

	private ActivityController<ArmActivity> drmArm() {
		ActivityController<ArmActivity> c = Robolectric.buildActivity(ArmActivity.class);
		c.get().DRM_APPLIED = true;
		return c;
	}

	/** The app targets SDK 8, where a service may be bound by its action alone; Robolectric checks as SDK 21+ does. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ShadowPreLollipopContext extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	@Test
	public void licenceRefusalIsShownAndATouchCloses() {
		Intent bind = new Intent(ArmInterface.class.getName());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.lgt.arm", "ArmService"), new ArmInterface.ArmService().onBind(bind));
		ArmActivity arm = drmArm().create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();

		String msg = ((TextView) arm.findViewById(R.id.mainText)).getText().toString();
		assertTrue(msg, msg.startsWith("구매이력이 확인되지 않았습니다"));
		assertEquals(null, shadowOf(arm).getNextStartedActivity());
		arm.findViewById(R.id.mainCover).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(arm.isFinishing());
	}

	@Test
	public void noLicenceServiceIsAnUnexpectedError() {
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ArmInterface.class.getName());
		ArmActivity arm = drmArm().create().get();

		String msg = ((TextView) arm.findViewById(R.id.mainText)).getText().toString();
		assertEquals("예상치 못한 오류입니다. 다시 시도해 주세요.", msg);
		assertEquals(null, shadowOf(arm).getNextStartedActivity());
	}
}
