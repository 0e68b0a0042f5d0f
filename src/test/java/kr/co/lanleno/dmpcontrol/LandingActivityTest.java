/*
 * Checks LGUDMPActivity as Utils.executeActivity starts it. The caller's next started intent is
 * handed to a new LGUDMPActivity. Its content view, a WebView for landing_type 0 or a VideoView
 * for 1, is then inspected through its shadow.
 */
package kr.co.lanleno.dmpcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Utils.executeActivity 가 띄우는 LGUDMPActivity */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {
	/**
	 * Built afresh for each test, since JUnit makes a new instance per test method, so started
	 * intents never carry over between tests.
	 */
	Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	static LGUDMPActivity land(Intent i) {
		return Robolectric.buildActivity(LGUDMPActivity.class, i).setup().get();
	}

	/**
	 * The first child of the activity's content frame is the view the landing screen set.
	 */
	static View content(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** landing_type 0: 광고 Content 의 url 또는 "url" 을 웹뷰로, 결과를 바라면 RESULT_OK */
	@Test public void pageOfItemOrUrl() {
		adContent c = new adContent();
		c.put("url", "http://page");
		Utils.executeActivity(caller, c, 0);
		WebView web = (WebView) content(land(shadowOf(caller).getNextStartedActivity()));
		assertEquals("http://page", shadowOf(web).getLastLoadedUrl());

		// This overload starts for result, so the intent is read from
		// getNextStartedActivityForResult, and the landing screen sets RESULT_OK.
		Utils.executeActivity(caller, 7, 0, "slot", false, "http://other");
		LGUDMPActivity a = land(shadowOf(caller).getNextStartedActivityForResult().intent);
		assertEquals("http://other", shadowOf((WebView) content(a)).getLastLoadedUrl());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** landing_type 1: 네트웍 종류(여기선 LTE)의 동영상을 틀고, 끝나면 닫는다 */
	@Test public void videoOfNetworkTypeFinishesOnCompletion() {
		// With LTE set, url4G is played rather than url3G, and completing the video finishes the
		// activity.
		shadowOf(caller.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		adContent c = new adContent();
		c.put("url3G", "http://3g");
		c.put("url4G", "http://4g");
		Utils.executeActivity(caller, c, 1);
		LGUDMPActivity a = land(shadowOf(caller).getNextStartedActivity());
		VideoView video = (VideoView) content(a);
		assertEquals("http://4g", shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(a.isFinishing());
	}
}
