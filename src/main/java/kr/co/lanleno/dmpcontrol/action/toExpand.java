/*
 * Shows an expanded ad when the content has a url. A runnable posted to a Handler builds a popup
 * holding a WebView filled from the banner value, plus a close button at the top right. Releasing
 * a touch on the WebView closes the popup, logs through logUrl2 unless landingType is CN, and runs
 * the action that adInfo.createAction builds for the same content, handing on the display view.
 * The popup and close button live as fields of the local runnable class, so its touch and click
 * listeners share them.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.main.adInfo;
import kr.co.lanleno.dmpcontrol.util.CustomPopupWindow;
import kr.co.lanleno.dmpcontrol.util.Utils;

public class toExpand extends action {

	/**
	 * This view id is given to the close button, and onClick compares against it to recognise a
	 * close tap.
	 */
	private static final int CLOSE_ID = 102;

	public static final String TAG = "toExpand";

	public toExpand(adContent content) {
		super(content);
	}

	@Override
	public void doAction(final View v) {
		final String webUrl = getContent().get("url");

		if (!TextUtils.isEmpty(webUrl)) {
			// The Handler binds to the calling thread's Looper, so doAction must run on a thread
			// that has one, normally the UI thread. Posting moves popup construction to a later
			// turn of that looper.
			Handler handler = new Handler();
			// A single object both builds the popup and acts as the close button's click listener,
			// so both roles see the same popup and originating view.
			class toExpandRunnable implements Runnable, View.OnClickListener {

				private View view;

				public toExpandRunnable(View v) {
					view = v;
				}

				@Override
				public void run() {
					popup = new CustomPopupWindow(view);

					// Nesting: root holds frameAll aligned to the bottom, frameAll centers frame,
					// and frame stacks img_root (which receives the WebView) beneath the close
					// button.
					RelativeLayout root = new RelativeLayout(view.getContext());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					root.setLayoutParams(params);

					FrameLayout frameAll = new FrameLayout(view.getContext());
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					root.addView(frameAll, params1);

					FrameLayout frame = new FrameLayout(view.getContext());
					FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					params2.gravity = Gravity.CENTER;
					frameAll.addView(frame, params2);					

					RelativeLayout img_root = new RelativeLayout(view.getContext());
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					frame.addView(img_root, params3);

					WebView webview = new WebView(view.getContext());
					webview.setVerticalScrollBarEnabled(false);
					webview.setHorizontalScrollBarEnabled(false);
					webview.getSettings().setLoadsImagesAutomatically(true);
					webview.getSettings().setBlockNetworkImage(false);
					webview.getSettings().setJavaScriptEnabled(true);
					webview.getSettings().setDomStorageEnabled(true);
					webview.getSettings().setPluginsEnabled(true);
					webview.getSettings().setDefaultTextEncodingName("utf-8");
					webview.setBackgroundColor(Color.WHITE);
					webview.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
							}
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								popup.dismiss();
								String sLandingType = getContent().get("landingType");
								// Calling equalsIgnoreCase on the literal means a null landingType
								// counts as not CN, so it is logged.
								if (!"CN".equalsIgnoreCase(sLandingType)) {
									String logUrl = getContent().get("logUrl2");
									if (!TextUtils.isEmpty(logUrl)) {
										action actionItem = new toLog(logUrl);
										actionItem.execute(view);
									}
								}

								// The follow-up action gets this action's display view, so it can
								// set and clear the busy flag on the same view.
								action actionItem = adInfo.createAction(getContent());
								actionItem.setDispView(getDispView());
								actionItem.execute(view);
							}
							return false;
						}
					});
					// The WebView is attached and the popup shown only when the download reports
					// true. On false nothing is shown and only an error is logged.
					boolean bRet =  Utils.downloadExpandHtml(webview, getContent().get("banner"));
					if (bRet) {
						RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						img_root.addView(webview, params4);

						// close button
						InputStream img = toExpand.this.getClass().getClassLoader().getResourceAsStream(Utils.CLOSE_IMAGE);
						btnClose = Utils.addCloseBtn(frame, img);
						if (btnClose != null) {
							FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							params5.gravity = Gravity.TOP | Gravity.RIGHT;
							frame.addView(btnClose, params5);
							btnClose.setAlpha(Utils.CLOSE_ALPHA_NORMAL);
							btnClose.setId(CLOSE_ID);
							// This only dims the button while pressed and restores its alpha on
							// release. Returning false lets the click listener still fire.
							btnClose.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										ImageView iv = (ImageView)v;
										iv.setAlpha(Utils.CLOSE_ALPHA_PRESS);
									}
									else if (event.getAction() == MotionEvent.ACTION_UP) {
										ImageView iv = (ImageView)v;
										iv.setAlpha(Utils.CLOSE_ALPHA_NORMAL);
									}
									return false;
								}
							});
							btnClose.setOnClickListener(this);
						}
						// The root's match-parent params are replaced with wrap-content ones just
						// before the popup takes root as its content.
						root.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

						popup.setContentView(root);
						popup.show();

						Animation anim = Utils.getAnimationBottom2Top();
						root.startAnimation(anim);
					}
					else {
						PhoneManager.Error(TAG, "WebView Load Error");
					}
				}

				@Override
				public void onClick(View v) {
					if (v.getId() == CLOSE_ID) {
						popup.dismiss();
					}
					// The originating view is made visible on every click routed here, whether or
					// not the click came from the close button.
					view.setVisibility(View.VISIBLE);
				}

				private CustomPopupWindow popup;
				private ImageView btnClose;
			}
			handler.post(new toExpandRunnable(v));
		}
	}
}
