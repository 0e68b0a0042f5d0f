/*
 * Shows an HTML or image ad in a WebView that is added to the container during construction. init
 * prefers the thumbnail URL over the banner and sizes the view from dpType: F fills the container,
 * and any other value gives a 48 dp high strip. A URL ending in .jpg or .png is wrapped in a small
 * HTML page; any other URL is loaded directly. Page results reach the AdWebViewResult through
 * dispWebViewClient, and page script can turn sensor use on through a JavaScript bridge.
 * handleMessage returns how long the caller should wait: dpTime seconds for message 0, one more
 * second on DP_EVENT while an action runs, or otherwise it sends the close message and returns 0.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.main.adInfo;
import kr.co.lanleno.dmpcontrol.util.AdWebViewResult;
import kr.co.lanleno.dmpcontrol.util.Utils;

public class dispWebView extends dispView {
	private static final String TAG = "dispWebView";
	
	/**
	 * Display time in seconds, read only for dpType F without a thumbnail; otherwise it stays 0,
	 * so handleMessage(0) returns 0.
	 */
	private int dpTime;
	private boolean isSensor;
	
	/**
	 * Exposed to page JavaScript as PriraLioSDK; calling initSensor makes UseSensor return true.
	 */
	class AndroidFromJS { 
	    @JavascriptInterface
	    public void initSensor() { 
	    	isSensor = true;
	    } 
	}
	
	/**
	 * dpTime and isSensor have no field initializers, so the values init sets during the
	 * superclass constructor survive.
	 */
	public dispWebView(LGUDMPAdContainer adContainer, adInfo info, AdWebViewResult _adViewResult) throws Exception {
		super(adContainer, info, _adViewResult);
	}

	@Override
	public void lateInit(LGUDMPAdView adView, LGUDMPAdContainer adContainer) {
	}

	@Override
	public void removeBefore(LGUDMPAdView adView) {
	}
	
	@Override
	public boolean UseSensor( LGUDMPAdView adView ) {
		return isSensor;
	}

	@Override
	protected boolean init(LGUDMPAdContainer adContainer, adInfo info, AdWebViewResult _adViewResult) {
		String htmlUrl = info.getContent().get("banner");
		String sDpType = info.getContent().get("dpType");
		dpTime = 0;
	
		isSensor = false;
		final String sThumbnail = info.getContent().get("thumbnail");
		// A non-empty thumbnail replaces the banner URL and also selects the full-size layout
		// below.
		if(!TextUtils.isEmpty(sThumbnail)) {
			htmlUrl = sThumbnail;
		}
		boolean ret = true;
		if(!TextUtils.isEmpty(htmlUrl)) {
			WebView webview = new WebView(adContainer.getContext());
			webview.setFocusable(false);
			webview.setClickable(false);
			webview.setLongClickable(false);
			webview.setVerticalScrollBarEnabled(false);
			webview.setHorizontalScrollBarEnabled(false);
			webview.getSettings().setLoadsImagesAutomatically(true);
			webview.getSettings().setBlockNetworkImage(false);
		    webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setDomStorageEnabled(true);
		    // Text with no declared charset is decoded as euc-kr.
		    webview.getSettings().setDefaultTextEncodingName("euc-kr");
			webview.addJavascriptInterface(new AndroidFromJS(), "PriraLioSDK");
			// also updates width and height
			getParam(adContainer.getContext(), sDpType);
			
			RelativeLayout.LayoutParams params;
			String img_Align = "width";
			if(!TextUtils.isEmpty(sThumbnail)) {
				params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			else {
				params = getParam(adContainer.getContext(), sDpType);
				if(sDpType.equalsIgnoreCase("F") ) {
					img_Align = "width";
		            // dpTime is read only on this path; it drives the delay that handleMessage
		            // returns for message 0.
		            dpTime = info.getContent().getInt("dpTime");
					webview.setBackgroundColor(Color.TRANSPARENT);
				}
			}
	        params.addRule(RelativeLayout.CENTER_IN_PARENT);
			adContainer.addView(webview,  params);
			// The view starts invisible while its content loads.
			webview.setVisibility(View.INVISIBLE);
			
			// Only these four endings count as images; for example, a .jpeg or .gif URL goes to
			// loadUrl instead.
			if(htmlUrl.endsWith(".jpg") || htmlUrl.endsWith(".JPG") || htmlUrl.endsWith(".png") || htmlUrl.endsWith(".PNG") ) {
				// img_Align is always width, so the HTML-encoded image is scaled to 100% width and
				// centred by the table cell.
				final String strData =  "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>" + 
									"<meta name=\"viewport\" content=\"user-scalable=no\", width=\"device-width\" />" + 
						            "<style type=\"text/css\">body{margin:0;padding:0;}</style></head>" + 
									"<body align=\"center\">" +
									"<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
									"<tr><td valign=\"middle\" align=\"center\"><img src=\"" + TextUtils.htmlEncode(htmlUrl) + "\" " + img_Align + "=\"100%\"/></td></tr></body></html>";
				// The image URL doubles as the base URL for the generated page.
				webview.loadDataWithBaseURL(htmlUrl, strData, "text/html", "euc-kr", null);
			}
			else{
				webview.loadUrl(htmlUrl);
			}
			
			dispWebViewClient mWebViewClient = new dispWebViewClient(adContainer, _adViewResult);
			webview.setWebViewClient(mWebViewClient);
		}
		else {
			// With no URL an image error is recorded for the slot, and returning false makes the
			// dispView constructor throw.
			PhoneManager.Error(TAG, "WebViewLoad Error");
			final String slotID = adContainer.getAdElem().getSlotID();
			AdStateManage.getInstance(slotID).setError(AdStateManage.AD_IMAGE_TRANS_ERROR);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * For any dpType other than F, it also stores the display width in pixels and 48 dp converted
	 * to pixels into the inherited width and height.
	 */
	private RelativeLayout.LayoutParams getParam(Context context, String sDpType) {
		RelativeLayout.LayoutParams params;
		if(sDpType.equals("F")) {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		else {
			@SuppressWarnings("deprecation")
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();
			height = Utils.PixelFromDP(context, 48.0f); 
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		}
		return params;
	}
	
	@Override
	public int handleMessage(int what) {
		super.handleMessage(what);
		int nDelay = 0;
		if(what == 0) {
			// dpTime 5 gives a 5000 ms delay.
			nDelay = dpTime * 1000;
		}
		else if(what == DP_EVENT) {
			Handler h = mHandler.get();
			if (h != null) {
				// While an action runs, ask to be called again in one second; otherwise close now.
				// With no notify handler, 0 is returned without closing.
				if (isRunAction()) {
					nDelay = 1000;
				}
				else {
					h.sendEmptyMessage(Utils.MSG_CLOSE_ID);
				}
			}
		}
		return nDelay;
	}
}
