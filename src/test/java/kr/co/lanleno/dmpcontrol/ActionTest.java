/*
 * Checks what a click on a shown ad does for each landingType and dpType: which activity or intent
 * it starts, which cases ask first through a dialog, and which only send a click log. Each test
 * puts an ad in a fresh slot through StandIn, clicks its container, runs the main looper and reads
 * the next started intent.
 */
package kr.co.lanleno.dmpcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import kr.co.lanleno.dmpcontrol.main.adContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 광고 클릭: landingType, dpType 별 액션 */
public class ActionTest extends StandIn {

	/**
	 * Returns null when the click opens a dialog instead of starting anything; ok() then presses
	 * the dialog's positive button and returns what that starts.
	 */
	Intent click(String slot, String content) throws Exception {
		container(show(slot, content)).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	Intent ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** UL, VP: LGUDMPActivity (landing_type 0, 1, 광고 Content), DN: VIEW */
	@Test public void landingTypesStartTheirActivity() throws Exception {
		Intent ul = click("ul", ad("landingType", "UL", "url", "http://page"));
		assertEquals(LGUDMPActivity.class.getName(), ul.getComponent().getClassName());
		assertEquals(0, ul.getIntExtra("landing_type", -1));
		assertEquals("http://page", ((adContent) ul.getParcelableExtra("item")).get("url"));

		Intent vp = click("vp", ad("landingType", "VP", "url3G", "http://video"));
		assertEquals(LGUDMPActivity.class.getName(), vp.getComponent().getClassName());
		assertEquals(1, vp.getIntExtra("landing_type", -1));
		assertEquals("http://video", ((adContent) vp.getParcelableExtra("item")).get("url3G"));

		Intent dn = click("dn", ad("landingType", "DN", "url", "market://details?id=golf"));
		assertEquals(Intent.ACTION_VIEW, dn.getAction());
		assertEquals("market://details?id=golf", dn.getDataString());
	}

	/** CN, SA: 먼저 묻고, 확인이면 다이얼러, 달력 편집 */
	@Test public void callAndCalendarAskThenStart() throws Exception {
		// The CN number becomes a tel: URI for the dialer.
		assertNull(click("cn", ad("landingType", "CN", "url", "0101234")));
		Intent call = ok();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0101234", call.getDataString());

		// SA reads dateTime and schTitle, and the edit intent carries the title under "title".
		assertNull(click("sa", ad("landingType", "SA", "dateTime", "202405181430", "schTitle", "Open")));
		Intent edit = ok();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		assertEquals("Open", edit.getStringExtra("title"));
	}

	/** 모르는 landingType: 클릭 로그만 보낸다 */
	@Test public void unknownLandingTypeOnlyLogs() throws Exception {
		// logUrl1 points at this test's server, so the click can be seen only as the logged path,
		// which is polled because it arrives from another thread.
		assertNull(click("xx", ad("landingType", "XX", "logUrl1", url("/log/click?xx"))));
		waitFor(() -> server.getLogPaths().contains("/log/click?xx"));
	}

	/** dpType E: 배너를 팝업으로 */
	@Test public void expandShowsPopup() throws Exception {
		// With dpType E, the click shows the app's latest popup window.
		click("e", ad("dpType", "E", "landingType", "UL", "url", "http://page"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
