/*
 * Checks the ad data layer without a view. adInfo.parse must reject bad responses and record the
 * error on the slot it was called for. adContent and its icon must survive a Parcel round trip.
 * Utils.downloadImage must cache images through CacheManager, tested against its own
 * AdDeliveryServer on a free port and a raw socket that ends a response early.
 */
package kr.co.lanleno.dmpcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.widget.ImageView;

import delivery.AdDeliveryServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.main.adInfo;
import kr.co.lanleno.dmpcontrol.main.icon;
import kr.co.lanleno.dmpcontrol.util.CacheManager;
import kr.co.lanleno.dmpcontrol.util.Utils;
import kr.co.lanleno.dmpcontrol.util.ViewSize;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 광고 데이터: parse, parcel, 이미지 캐시 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/** JSON 이 아님, contents 없음(에러는 응답의 slotID 가 아닌 부른 slot 으로): false 와 에러 3, 아는 type 이 없으면 예외 */
	@Test public void parseRejects() throws Exception {
		assertFalse(new adInfo().parse("p1", "not json"));
		assertEquals(AdStateManage.AD_INVALID_FORMAT, AdStateManage.getInstance("p1").getError());
		assertFalse(new adInfo().parse("p2", "{\"ads\":{\"ad\":{\"slotID\":\"other\"}}}"));
		assertEquals(AdStateManage.AD_INVALID_FORMAT, AdStateManage.getInstance("p2").getError());
		// Valid JSON whose content has an unknown type throws rather than returning false.
		assertThrows(Exception.class, () -> new adInfo().parse("p1", "{\"ads\":{\"ad\":{\"contents\":[{\"type\":\"AUDIO\"}]}}}"));
	}

	@Test public void contentAndIconSurviveParcel() throws Exception {
		// begin and dpTime go in as strings and come back as the ints -3 and 5 once the parcel is
		// rewound and read.
		adContent c = adContent.valueOf(new JSONObject(
				"{\"url\":\"http://u\",\"icon\":{\"banner\":\"http://i.png\",\"begin\":\"-3\",\"dpTime\":\"5\",\"url\":\"http://iu\"}}"));
		Parcel p = Parcel.obtain();
		c.writeToParcel(p, 0);
		p.setDataPosition(0);
		adContent back = adContent.CREATOR.createFromParcel(p);
		assertEquals("http://u", back.get("url"));
		icon i = back.getIcon();
		assertEquals("http://i.png", i.banner);
		assertEquals(-3, i.begin);
		assertEquals(5, i.dpTime);
		assertEquals("http://iu", i.url);
	}

	/** 한 번 받아 캐시에 두고, 두 번째는 서버 없이 캐시에서, clear 뒤에는 없다. 받다 끊긴 것은 남지 않는다 */
	@Test public void downloadImageCachesUntilClear() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AdDeliveryServer server = new AdDeliveryServer(0, new File("stubs/delivery/ads"));
		server.start();
		String url = "http://127.0.0.1:" + server.getPort() + "/banner.png";
		ViewSize size = new ViewSize();
		// The first download fetches from the server and fills size from the image, which is 320
		// wide.
		assertTrue(Utils.downloadImage(new ImageView(app), size, url));
		assertEquals(320, size.width);
		server.stop();

		// With the server stopped, this succeeds only from the cache. After clear the url is gone,
		// and fetching it again fails.
		assertTrue(Utils.downloadImage(new ImageView(app), new ViewSize(), url));
		CacheManager.clear(app, null);
		assertFalse(CacheManager.getInstance(app).isExist(url));
		assertFalse(Utils.downloadImage(new ImageView(app), new ViewSize(), url));

		// A raw socket reads the request, then replies with a Content-Length of 1000 but only a
		// few bytes of a PNG header before closing, so the download is cut short.
		try (ServerSocket cut = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n\u0089PNG".getBytes());
				} catch (IOException e) {
				}
			}).start();
			String part = "http://127.0.0.1:" + cut.getLocalPort() + "/part.png";
			// A cut-short download returns false and leaves no cache entry.
			assertFalse(Utils.downloadImage(new ImageView(app), new ViewSize(), part));
			assertFalse(CacheManager.getInstance(app).isExist(part));
		}
	}
}
