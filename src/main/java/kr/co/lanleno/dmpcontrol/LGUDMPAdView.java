/*
 * Fetches and shows ads for the slot configured in layout XML. Attaching to a window starts
 * requestAd, which downloads the slot's ad on a worker thread, parses it into an adInfo and posts
 * showAd to the main looper. showAd replaces the previous ad with a dispVideo or dispWebView
 * inside a fresh LGUDMPAdContainer and may schedule the next request. mHandler is the hub: it
 * relays timed DP_EVENT ticks to the current dispView, reruns requestAd on MSG_SCHEDULE_TIMER and
 * closes the ad on MSG_CLOSE_ID. Failures are recorded per slot in AdStateManage instead of being
 * thrown.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.net.URLEncoder;

import com.priralio.android.aCG.R;

import kr.co.lanleno.dmpcontrol.display.dispVideo;
import kr.co.lanleno.dmpcontrol.display.dispView;
import kr.co.lanleno.dmpcontrol.display.dispWebView;
import kr.co.lanleno.dmpcontrol.main.adInfo;
import kr.co.lanleno.dmpcontrol.util.AdWebViewResult;
import kr.co.lanleno.dmpcontrol.util.SensorInfo;
import kr.co.lanleno.dmpcontrol.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 광고 뷰: 레이아웃의 설정(deliveryURL, slotID ...)으로 광고를 받아 보여준다.
 */
public class LGUDMPAdView extends RelativeLayout implements AdWebViewResult {
	private static final String TAG = "LGUDMPAdView";
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10000;

	private String mDeliveryURL;
	private String mSlotID;
	private boolean mCloseButton;
	/**
	 * When set, the interval an ad reports is ignored and no refresh is scheduled.
	 */
	private boolean mIgnoreInterval;

	// 지금 보이는 광고
	private dispView mDispView;
	private LGUDMPAdContainer mAdContainer;
	private SensorInfo mSensorInfo;

	// adInfo 와 dispView 가 보내는 메시지를 받는다 (adInfo 는 약한 참조로 들고 있다)
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each tick asks the current ad for its next delay; a result of zero or less ends the
			// chain until something schedules DP_EVENT again.
			if (msg.what == dispView.DP_EVENT) {
				if (mDispView != null) {
					int nDelay = mDispView.handleMessage(dispView.DP_EVENT);
					if (nDelay > 0) {
						sendEmptyMessageDelayed(dispView.DP_EVENT, nDelay);
					}
				}
			} else if (msg.what == Utils.MSG_SCHEDULE_TIMER) {
				requestAd();
			} else if (msg.what == Utils.MSG_CLOSE_ID) {
				closeAd();
			}
		}
	};

	public LGUDMPAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// backgroundColor is applied only when present; otherwise the view keeps whatever
		// background the standard attributes gave it in super.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView);
		mDeliveryURL = a.getString(R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView_deliveryURL);
		mSlotID = a.getString(R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView_slotID);
		mCloseButton = a.getBoolean(R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView_closeButton, false);
		mIgnoreInterval = a.getBoolean(R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView_ignoreInterval, false);
		if (a.hasValue(R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView_backgroundColor)) {
			setBackgroundColor(a.getColor(R.styleable.kr_co_lanleno_dmpcontrol_LGUDMPAdView_backgroundColor, Color.TRANSPARENT));
		}
		// The TypedArray must be recycled after use.
		a.recycle();
	}

	public String getSlotID() {
		return mSlotID;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Every attach starts a new request.
		requestAd();
	}

	/**
	 * 광고 요청: 네트웍은 별도 쓰레드, 화면 처리는 메인 쓰레드
	 */
	private void requestAd() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, TIMEOUT);
				DefaultHttpClient client = new DefaultHttpClient(params);
				try {
					// The slot ID is URL-encoded as a single query parameter appended to the
					// delivery URL.
					HttpGet get = new HttpGet(mDeliveryURL + "?slotID=" + URLEncoder.encode(mSlotID, "UTF-8"));
					HttpResponse response = client.execute(get);
					int nStatus = response.getStatusLine().getStatusCode();
					if (nStatus == HttpStatus.SC_OK) {
						body = EntityUtils.toString(response.getEntity(), "UTF-8");
					} else {
						// A non-200 status leaves body null, and the code below handles it like a
						// network failure.
						PhoneManager.Debug(TAG, String.format("request error [%d]: %s", nStatus, mDeliveryURL));
					}
				} catch (Exception e) {
					PhoneManager.Error(TAG, "request Error: " + mDeliveryURL, e);
				}
				// Runs on every path, so the client's connections are released whether the request
				// succeeded or not.
				client.getConnectionManager().shutdown();

				if (body == null) {
					AdStateManage.getInstance(mSlotID).setError(AdStateManage.AD_NETWORK_ERROR);
					return;
				}
				final adInfo info = new adInfo();
				try {
					// parse 가 거절하면(false) 에러코드는 parse 가 남긴다
					if (!info.parse(mSlotID, body)) {
						return;
					}
				} catch (Exception e) {
					PhoneManager.Error(TAG, "parse Error", e);
					// Only a thrown exception is recorded here as an invalid format.
					AdStateManage.getInstance(mSlotID).setError(AdStateManage.AD_INVALID_FORMAT);
					return;
				}
				// Views may only be touched on the main thread, hence the post to the main-looper
				// handler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showAd(info);
					}
				});
			}
		}).start();
	}

	private void showAd(final adInfo info) {
		// 이전 광고는 닫는다
		closeAd();
		// The interval is in seconds; for example, 30 schedules the next requestAd after 30000 ms.
		// closeAd removes only DP_EVENT, so a refresh scheduled here still fires.
		if (!mIgnoreInterval && info.getInterval() > 0) {
			mHandler.sendEmptyMessageDelayed(Utils.MSG_SCHEDULE_TIMER, info.getInterval() * 1000);
		}

		LGUDMPAdContainer container = new LGUDMPAdContainer(this);
		// dispView 생성자가 읽으므로 먼저 넣는다
		info.setNotifyHandler(mHandler);
		info.setCloseButton(mCloseButton);
		final dispView view;
		// If building the display fails, the old ad is already closed, so the slot stays empty
		// until a scheduled request, if any, fires.
		try {
			if (info.getAdType() == adInfo.CONTENT_TYPE.VIDEO) {
				view = new dispVideo(container, info, this);
			} else {
				view = new dispWebView(container, info, this);
			}
		} catch (Exception e) {
			PhoneManager.Error(TAG, "dispView Error", e);
			return;
		}
		// Both fields are set before lateInit, so onComplete, which compares the reporting
		// container with mAdContainer, accepts this ad's page.
		mDispView = view;
		mAdContainer = container;
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		view.lateInit(this, container);
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				info.executeAction(v, view);
			}
		});
	}

	/**
	 * 광고 닫기 (MSG_CLOSE_ID)
	 */
	private void closeAd() {
		// Pending ticks belong to the ad being closed and would otherwise reach the next one.
		mHandler.removeMessages(dispView.DP_EVENT);
		// Each field is nulled after release, so a second call only repeats removeMessages.
		if (mDispView != null) {
			mDispView.removeBefore(this);
			mDispView = null;
		}
		if (mSensorInfo != null) {
			mSensorInfo.unregisterSensor();
			mSensorInfo = null;
		}
		if (mAdContainer != null) {
			removeView(mAdContainer);
			mAdContainer = null;
		}
	}

	@Override
	public void onComplete(LGUDMPAdContainer container, WebView webView) {
		// 이미 닫혔거나 바뀐 광고의 페이지면 무시
		if (container != mAdContainer) {
			return;
		}
		webView.setVisibility(View.VISIBLE);
		// At most one SensorInfo is made per ad; closeAd releases it and clears the field.
		if (mDispView.UseSensor(this) && mSensorInfo == null) {
			mSensorInfo = new SensorInfo(getContext(), webView);
		}
		// handleMessage(0) starts the display's timeline; a positive return is the delay before
		// the first DP_EVENT tick.
		int nDelay = mDispView.handleMessage(0);
		if (nDelay > 0) {
			mHandler.sendEmptyMessageDelayed(dispView.DP_EVENT, nDelay);
		}
	}

	@Override
	public void onError(LGUDMPAdContainer container, WebView webView, int errorCode) {
		PhoneManager.Error(TAG, "WebView Error: " + errorCode);
		// A WebView error is recorded as a network error and the container is taken off the view.
		// mDispView and mAdContainer stay set until the next closeAd.
		AdStateManage.getInstance(mSlotID).setError(AdStateManage.AD_NETWORK_ERROR);
		removeView(container);
	}
}
