/*
 * Exercises LGUDMPAdView's display side against a per-test local ad server. It covers HTML banners
 * that appear after the page loads and close after dpTime, dialogs that hold that close back, and
 * video ads behind a network warning. It also covers slot errors for each way a fetch fails, and
 * refetching after interval. Tests drive the WebView through its shadow's client callbacks and
 * move time forward with the main looper's idleFor.
 */
package kr.co.lanleno.dmpcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.VideoView;

import java.lang.reflect.Method;
import java.time.Duration;

import kr.co.lanleno.dmpcontrol.display.dispView;
import kr.co.lanleno.dmpcontrol.display.dispWebView;
import kr.co.lanleno.dmpcontrol.main.adInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

public class AdViewTest extends StandIn {

	/** HTML 광고: 페이지가 끝나야 보이고(센서를 청하면 센서도) dpTime 뒤에 닫힌다. 액션(다이얼로그) 중이면 1초씩 미룬다 */
	@Test public void htmlAdShowsWhenLoadedAndClosesAfterDpTime() throws Exception {
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		// An accelerometer must exist for initSensor to register a listener; the listener count is
		// checked after the page finishes and again after the ad closes.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		LGUDMPAdView ad = show("html", ad("type", "HTML", "banner", url("/ad.html"), "dpType", "F", "dpTime", "3",
				"landingType", "CN", "url", "0101234"));
		WebView web = (WebView) container(ad).getChildAt(0);
		assertEquals(url("/ad.html"), shadowOf(web).getLastLoadedUrl());
		// The web view stays invisible until onPageFinished is called.
		assertEquals(View.INVISIBLE, web.getVisibility());
		// 페이지의 스크립트 몫: PriraLioSDK.initSensor()
		Object js = shadowOf(web).getJavascriptInterface("PriraLioSDK");
		// The bridge method is called by reflection, as the page's script would call it;
		// setAccessible allows the call even if the bridge class is not public.
		Method init = js.getClass().getMethod("initSensor");
		assertTrue(init.isAnnotationPresent(JavascriptInterface.class));	// 아니면 페이지에 보이지 않는다
		init.setAccessible(true);
		init.invoke(js);
		shadowOf(web).getWebViewClient().onPageFinished(web, url("/ad.html"));
		idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(1, shadowOf(sensors).getListeners().size());

		// Clicking a CN ad opens a dialog, and while it is open 3 s of dpTime pass and the ad
		// stays. The negative button plus 1 more second then closes the ad and unregisters the
		// sensor listener.
		container(ad).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, ad.getChildCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ad.getChildCount());
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}

	/** 다이얼로그를 Back 으로 닫아도 dpTime 뒤에 닫힌다. notify handler 가 없어도 DP_EVENT 에 죽지 않는다 */
	@Test public void cancelledDialogLetsFullAdCloseWithOrWithoutHandler() throws Exception {
		String[][] actions = { {"CN", "url", "0101234"}, {"SA", "dateTime", "202405181430"} };
		for (String[] a : actions) {
			LGUDMPAdView ad = show(a[0], ad("type", "HTML", "banner", url("/ad.html"), "dpType", "F", "dpTime", "1",
					"landingType", a[0], a[1], a[2]));
			WebView web = (WebView) container(ad).getChildAt(0);
			shadowOf(web).getWebViewClient().onPageFinished(web, url("/ad.html"));
			container(ad).performClick();
			idle();
			// cancel() acts as Back, so no button runs, yet 1 s later dpTime 1 has passed and the
			// ad is gone for both CN and SA.
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(a[0], 0, ad.getChildCount());
		}

		adInfo info = new adInfo();
		// A parsed adInfo with its notify handler cleared checks that dispWebView's DP_EVENT
		// handling returns 0 rather than throwing.
		assertTrue(info.parse("none", "{\"ads\":{\"ad\":{\"contents\":[" + ad() + "]}}}"));
		info.setNotifyHandler(null);
		LGUDMPAdView v = attach("none", true);
		assertEquals(0, new dispWebView(new LGUDMPAdContainer(v), info, v).handleMessage(dispView.DP_EVENT));
	}

	/** 모르는 슬롯(404), 거절된 광고, 웹뷰 에러, 꺼진 서버: 슬롯의 에러가 남고 광고는 없다 */
	@Test public void failuresSetSlotError() throws Exception {
		// With no nobody.json the server answers 404, giving AD_NETWORK_ERROR; an unknown type
		// such as AUDIO gives AD_INVALID_FORMAT. Both are set from the fetch thread, so they are
		// polled together.
		LGUDMPAdView unknown = attach("nobody", false);
		put("bad", 0, "{\"type\":\"AUDIO\"}");
		LGUDMPAdView bad = attach("bad", false);
		waitFor(() -> AdStateManage.getInstance("nobody").getError() == AdStateManage.AD_NETWORK_ERROR
				&& AdStateManage.getInstance("bad").getError() == AdStateManage.AD_INVALID_FORMAT);
		assertEquals(0, unknown.getChildCount() + bad.getChildCount());
		assertEquals("AD_INVISIBLE", AdStateManage.getErrorString(AdStateManage.AD_INVISIBLE));

		LGUDMPAdView page = show("page", ad());
		WebView web = (WebView) container(page).getChildAt(0);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; a web view error alone sets the slot's network
		// error and removes the ad.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", url("/b.png"));
		assertEquals(AdStateManage.AD_NETWORK_ERROR, AdStateManage.getInstance("page").getError());
		assertEquals(0, page.getChildCount());

		// With the server stopped the request itself fails, and that is also recorded as a network
		// error.
		server.stop();
		attach("down", false);
		waitFor(() -> AdStateManage.getInstance("down").getError() == AdStateManage.AD_NETWORK_ERROR);
	}

	/** 동영상 광고: 3G 경고, 확인이면 VideoView(와 closeButton 의 닫기 버튼), 취소면 닫고 playTime 로그 */
	@Test public void videoWarningOkPlaysCancelClosesAndLogs() throws Exception {
		String video = "{\"type\":\"VIDEO\",\"url3G\":\"" + url("/v.mp4") + "\",\"logUrl2\":\"" + url("/log/play?v=1") + "\"}";
		LGUDMPAdView ok = show("video", video);
		// The positive button accepts the 3G warning, and the video plays in a VideoView with the
		// close button shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(container(ok).getChildAt(0) instanceof VideoView);
		assertEquals(View.VISIBLE, container(ok).findViewById(102).getVisibility()); // dispVideo 의 닫기 버튼

		LGUDMPAdView cancel = show("video", video);
		// The negative button closes the ad and sends logUrl2 with playTime=0 appended; both are
		// polled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> cancel.getChildCount() == 0 && server.getLogPaths().contains("/log/play?v=1&playTime=0"));
	}

	/** interval 초 뒤 다음 광고를 요청한다, ignoreInterval 이면 하지 않는다 */
	@Test public void nextAdAfterIntervalUnlessIgnored() throws Exception {
		put("every", 5, ad());
		put("once", 5, ad());
		LGUDMPAdView every = attach("every", false);
		LGUDMPAdView once = attach("once", true);
		waitFor(() -> every.getChildCount() > 0 && once.getChildCount() > 0);
		LGUDMPAdContainer first = container(every);
		LGUDMPAdContainer onlyOne = container(once);

		// Both slots carry interval 5, and after 5 s only the slot without ignoreInterval gets a
		// new container. The sleep and idle give any refetch of the other slot time to land before
		// assertSame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> container(every) != first);
		Thread.sleep(200);
		idle();
		assertSame(onlyOne, container(once));
	}
}
