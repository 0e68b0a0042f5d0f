/*
 * Forwards WebView page results for one container to an AdWebViewResult. After any load error is
 * reported, stateError stays set, so later onPageFinished calls no longer report completion. A
 * null result object turns both callbacks into no-ops.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.util.AdWebViewResult;

public class dispWebViewClient extends WebViewClient {
	private LGUDMPAdContainer newAdContainer;
	private AdWebViewResult _adViewResult;
	private boolean stateError;
	
	public dispWebViewClient(LGUDMPAdContainer _newAdContainer, AdWebViewResult _adViewResult) {
		this.newAdContainer=_newAdContainer;
		this._adViewResult=_adViewResult;
		this.stateError = false;
	}
	
	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
	}
	
	@Override
	public void onPageFinished(WebView webView, String url) {
		if(!stateError) {
			if(_adViewResult!=null)
				_adViewResult.onComplete(newAdContainer, webView);
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// A failed load can still end in onPageFinished, so the flag is set before the error is
		// reported.
		stateError = true;
		if(_adViewResult != null) {
			_adViewResult.onError(newAdContainer,view,errorCode);
		}
	}
}
