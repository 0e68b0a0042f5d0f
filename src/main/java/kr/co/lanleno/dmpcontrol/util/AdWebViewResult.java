package kr.co.lanleno.dmpcontrol.util;

import android.webkit.WebView;

import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;

/**
 * 광고 뷰(컨테이너)에서 웹뷰의 처리결과를 받을 인터페이스
 *
 */
public interface AdWebViewResult {
	/**
	 * 웹뷰 처리 완료 후 결과 리턴
	 * @param container  컨테이너(광고)
	 * @param webView    웹뷰
	 */
	public void onComplete(LGUDMPAdContainer container, WebView  webView);
	
	/**
	 * 웹뷰 처리시 에러 발생
	 * @param container  컨테이너(광고)
	 * @param webView    웹뷰
	 * @param errorCode  에러코드
	 */
	public void onError(LGUDMPAdContainer container, WebView  webView, int errorCode);
}
