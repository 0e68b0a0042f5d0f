package kr.co.lanleno.dmpcontrol;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import kr.co.lanleno.dmpcontrol.display.dispVideo;
import kr.co.lanleno.dmpcontrol.main.adContent;

/**
 * 광고 랜딩 화면 (Utils.executeActivity)
 * landing_type 0: 웹페이지, 1: 동영상 재생 후 종료
 */
public class LGUDMPActivity extends Activity implements OnCompletionListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// A missing landing_type falls back to 0, the web page.
		int nType = i.getIntExtra("landing_type", 0);
		// 광고 Content 로 오면 그 안의 url, 아니면 "url"
		adContent item = i.getParcelableExtra("item");
		String sUrl = i.getStringExtra("url");

		if (nType == 1) {
			if (item != null) {
				// dispVideo 와 같이 네트웍 종류별 url
				sUrl = dispVideo.getMediaUrl(this, item);
			}
			VideoView videoView = new VideoView(this);
			setContentView(videoView);
			// In video mode the screen closes itself when playback ends.
			videoView.setOnCompletionListener(this);
			videoView.setVideoURI(Uri.parse(sUrl));
			videoView.start();
		} else {
			if (item != null) {
				sUrl = item.get("url");
			}
			WebView webview = new WebView(this);
			webview.getSettings().setJavaScriptEnabled(true);
			// 링크도 이 화면 안에서 연다
			webview.setWebViewClient(new WebViewClient());
			setContentView(webview);
			webview.loadUrl(sUrl);
		}
		// RESULT_OK is set right away, whether or not the page or video loads.
		setResult(RESULT_OK);
	}

	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
