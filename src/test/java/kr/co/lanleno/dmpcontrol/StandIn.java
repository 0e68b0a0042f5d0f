/*
 * Shared base for the ad library tests: each test gets its own AdDeliveryServer on a free port,
 * serving files from a temporary folder, and a plain activity to host ad views. Tests write a
 * slot's JSON with put, build a view for it with attach or show, and use waitFor to run what the
 * request thread posts to the main looper until a condition holds.
 */
package kr.co.lanleno.dmpcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.priralio.android.aCG.R;

import delivery.AdDeliveryServer;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 시험마다 빈 포트의 stand-in 과, 그 광고를 받는 광고 뷰를 붙일 화면 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	AdDeliveryServer server;
	Activity activity;

	@Before public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, so every address an ad points at must be built
		// with url().
		server = new AdDeliveryServer(0, dir.getRoot());
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After public void tearDown() {
		server.stop();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getPort() + path;
	}

	/** 이미지 배너 광고 content 에 key, value 를 더한다 */
	String ad(String... kv) throws Exception {
		JSONObject c = new JSONObject().put("type", "IMAGE").put("banner", url("/b.png"));
		// Pairs are put after the defaults, so a passed type or banner replaces them; an odd count
		// of arguments throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
		return c.toString();
	}

	void put(String slot, int interval, String content) throws Exception {
		// The file is named after the slot because the server answers a request carrying slotID=X
		// with X.json.
		Files.writeString(dir.getRoot().toPath().resolve(slot + ".json"), "{\"ads\":{\"ad\":{\"slotID\":\"" + slot
				+ "\",\"interval\":\"" + interval + "\",\"contents\":[" + content + "]}}}");
	}

	LGUDMPAdView attach(String slot, boolean ignoreInterval) {
		// Clearing the slot's state first keeps errors or state from an earlier view of the same
		// slot out of the new view.
		AdStateManage.clear(slot);
		LGUDMPAdView v = new LGUDMPAdView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.deliveryURL, url("/delivery")).addAttribute(R.attr.slotID, slot)
				.addAttribute(R.attr.closeButton, "true").addAttribute(R.attr.ignoreInterval, "" + ignoreInterval).build());
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(v);
		return v;
	}

	/** slot 에 광고를 두고, 광고 뷰가 그것을 보일 때까지 */
	LGUDMPAdView show(String slot, String content) throws Exception {
		put(slot, 0, content);
		LGUDMPAdView v = attach(slot, false);
		waitFor(() -> v.getChildCount() > 0);
		return v;
	}

	static LGUDMPAdContainer container(LGUDMPAdView v) {
		return (LGUDMPAdContainer) v.getChildAt(0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 요청 쓰레드가 메인 루퍼에 넘긴 일을 돌리며 기다린다 (5초까지) */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of idle plus a 10 ms sleep, about 5 s, then asserts the condition
		// so that a timeout fails the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
