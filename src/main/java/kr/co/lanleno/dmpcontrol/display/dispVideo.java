/*
 * Plays a video ad inside the ad container after the user accepts a data-charge warning dialog,
 * and reports how far the video played. The constructor chain calls init, which stores weak
 * references and picks the media URL for the current network type. lateInit then creates a Handler
 * that polls playback every 500 ms and shows the dialog, whose OK button builds the VideoView,
 * spinner, close button and optional icon. onPrepared starts playback and the polling; the
 * completion, close-button and cancel paths each append playTime to the log URL, send it, empty
 * sLogUrl and send MSG_CLOSE_ID to the notify handler.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.action.action;
import kr.co.lanleno.dmpcontrol.action.toLog;
import kr.co.lanleno.dmpcontrol.action.toWeb;
import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.main.adInfo;
import kr.co.lanleno.dmpcontrol.util.AdWebViewResult;
import kr.co.lanleno.dmpcontrol.util.Utils;

public class dispVideo extends dispView implements OnCompletionListener, OnPreparedListener, OnClickListener {
	protected static final String TAG = "dispVideo";
	protected WeakReference<LGUDMPAdView> adView;
	protected WeakReference<LGUDMPAdContainer> mAdContainer;
	/**
	 * Weak reference to the icon view; it stays null when the content has no icon banner, and the
	 * poller then skips the icon logic.
	 */
	protected WeakReference<View> mView;
	protected WeakReference<ProgressBar> mProgressBar;
	protected WeakReference<RelativeLayout> mLayout;
	protected WeakReference<VideoView> mVideoView;
	protected WeakReference<adInfo> mAdInfo;
	
	/**
	 * Chosen in init by network type; it is null when the type is not 0, 1 or 2, and then no URI
	 * is set on the VideoView.
	 */
	protected String sMediaUrl;
	/**
	 * Play-log URL from the content's logUrl2 key; it is emptied after a log is sent so the other
	 * closing paths do not send it again.
	 */
	protected String sLogUrl;
	
	private static final int CLOSE_ID = 102;
	/**
	 * Message code for the self-reposting 500 ms playback-position poll.
	 */
	private static final int MSG_CURRENT_POSITION = 101;
	private static final int MSG_ICON_SHOW = 102;

	private Handler handler;
	/**
	 * Furthest playback position seen, in milliseconds; Math.max keeps a seek back from lowering
	 * the reported play time.
	 */
	private int mLastPosition;
	/**
	 * Video length in whole seconds, set in onPrepared; zero until then, which keeps the icon
	 * logic idle.
	 */
	private int mDuration;
	/**
	 * Nothing in this class sets it true, so UseSensor always returns false here.
	 */
	private boolean isSensor = false;

	/**
	 * The superclass constructor calls init before this class's field initializers run; the fields
	 * init sets have no initializers, so their values survive, and isSensor's initializer only
	 * sets false again.
	 */
	public dispVideo(LGUDMPAdContainer adContainer, adInfo info, AdWebViewResult _adViewResult) throws Exception {
		super(adContainer, info, _adViewResult);
	}

	@Override
	public void lateInit(LGUDMPAdView adView, LGUDMPAdContainer adContainer) {
		PhoneManager.Debug(TAG, "lateInit");
		
		// The no-argument Handler binds to the calling thread's Looper, so lateInit must run on a
		// thread that has one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == MSG_CURRENT_POSITION) {
					// Dropping any queued poll first keeps a single pending poll before the next
					// is posted.
					handler.removeMessages(MSG_CURRENT_POSITION);
					VideoView videoView = mVideoView.get();
					// The poll chain reposts only while the VideoView is still referenced; once it
					// is gone the chain stops.
					if(videoView != null) {
						
						final int nPosition = videoView.getCurrentPosition();
						mLastPosition = Math.max(mLastPosition, nPosition);
						sendEmptyMessageDelayed(MSG_CURRENT_POSITION, 500);
					}
					if(mView != null) {
						adInfo info = mAdInfo.get();
						if(info.getContent().getIcon() != null && mLastPosition > 0 && mDuration > 0) {
							View v = mView.get();
							
							// cur is in seconds to match begin and dpTime; for example
							// mLastPosition 12500 gives cur 12, so with begin 10 and dpTime 5 the
							// icon shows at 10 s and hides at 15 s.
							final int cur = mLastPosition / 1000;
							final int nBegin = info.getContent().getIcon().begin;
							final int nDpTime = info.getContent().getIcon().dpTime;
				        	// Hidden and still enabled: show once the start time is reached; a
				        	// negative begin counts back from the end, so duration 30 with begin
				        	// -5 shows at 25 s.
				        	if(v.getVisibility() == View.GONE && info.getContent().getIcon().canAction) {
				        		if(nBegin >= 0) {
									if(cur >= nBegin) {
				        				v.setVisibility(View.VISIBLE);
				        				v.startAnimation(Utils.getAnimationBottom2Top());
				        			}
				        		}
				        		else {
									if(cur >= mDuration + nBegin) {
				        				v.setVisibility(View.VISIBLE);
				        				v.startAnimation(Utils.getAnimationBottom2Top());
				        			}
				        		}
				        	}
				        	else if(info.getContent().getIcon().canAction && v.getVisibility() == View.VISIBLE) {
				        		if(nBegin >= 0) {
									if(cur >= nBegin + nDpTime) {
										// Clearing canAction keeps the first branch from showing
										// the icon again.
										info.getContent().getIcon().canAction = false;
										v.setAnimation(null);
				        				v.setVisibility(View.GONE);
				        			}
				        		}
				        		else {
									if(cur >= mDuration + nBegin + nDpTime) {
										info.getContent().getIcon().canAction = false;
										v.setAnimation(null);
				        				v.setVisibility(View.GONE);
				        			}
				        		}
				        	}
						}
					}
				}
			}
		};
		
		// No views are built yet; they are created only when the user presses OK in the dialog.
		initVideoView();
	}
	
	@Override
	public boolean UseSensor( LGUDMPAdView adView ) {
		return isSensor;
	}

	/**
	 * Runs inside the dispView constructor, so it can use only its arguments; returning true lets
	 * construction succeed.
	 */
	@Override
	protected boolean init(LGUDMPAdContainer adContainer, adInfo info, AdWebViewResult _adViewResult) {
		isSensor = false;
		mAdContainer = new WeakReference<LGUDMPAdContainer>(adContainer);
		mAdInfo = new WeakReference<adInfo>(info);
		sMediaUrl = getMediaUrl(adContainer.getContext(), info.getContent());
		sLogUrl = info.getContent().get("logUrl2");
		return true;
	}

	/**
	 * 네트웍 종류별 동영상 url (LGUDMPActivity 도 쓴다)
	 */
	public static String getMediaUrl(Context context, adContent content) {
		// Stays null for any network type other than 0, 1 or 2, so callers must cope with no URL.
		String sMediaUrl = null;
		switch (PhoneManager.getNetworkType(context)) {
			case 0: // Wi-Fi
				sMediaUrl = content.get("urlWF");
				break;
			case 1: // 3G
				sMediaUrl = content.get("url3G");
				break;
			case 2: // 4G
				sMediaUrl = content.get("url4G");
				break;
		}
		return sMediaUrl;
	}
	protected void initVideoView() {
		PhoneManager.Debug(TAG, "initVideoView()");
		LGUDMPAdContainer ad = mAdContainer.get();
		// If the container has already been collected, no dialog appears and no video is ever
		// built.
		if(ad != null) {
			new AlertDialog.Builder(ad.getContext())
					.setMessage("Wi-fi가 아닌 3G망 등으로 연결될 경우 과도한 데이터요금이 발생할 수 있습니다")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
			        	public void onClick(DialogInterface dialog, int which) {
			        		_lateInit();
			            }
			        })
					// Cancel button - closes the ad and sends the play log.
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Handler h = mHandler.get();
							if(h!= null)
							{
								h.sendEmptyMessage(Utils.MSG_CLOSE_ID);
							}
							if(!TextUtils.isEmpty(sLogUrl)) {
								// No VideoView exists yet on this path, so mLastPosition is still
								// 0 and the log carries zero play time.
								final String sVal = Utils.convertPlayTime(mLastPosition);
								sLogUrl += "&playTime=" + sVal;
								action actionItem = new toLog(sLogUrl);
								// Emptied before execute so that no later close path sends a
								// second log.
								sLogUrl = "";
								actionItem.execute(mAdContainer.get());
							}
						}
					}).create().show();
		}
	}
	
	/**
	 * Runs from the dialog's OK button; children are added in drawing order: the video first, then
	 * the spinner, the close button and the icon on top.
	 */
	private void _lateInit() {
		LGUDMPAdContainer ad = mAdContainer.get();
		if(ad != null) {
			// Video
			VideoView videoView= new VideoView(ad.getContext());
			if(videoView != null) {
				mVideoView = new WeakReference<VideoView>(videoView);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		        params.addRule(RelativeLayout.CENTER_IN_PARENT);
				ad.addView(videoView, params);
				// Listeners are set before the URI so the prepared and completion callbacks reach
				// this object.
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				// Without a media URL nothing is loaded, so onPrepared never runs to hide the
				// spinner or start polling.
				if(!TextUtils.isEmpty(sMediaUrl)) {
		        	Uri video = Uri.parse(sMediaUrl);
		        	videoView.setVideoURI(video);
				}
			}
		
			// Progress bar
			ProgressBar progress = new ProgressBar(ad.getContext(), null, android.R.attr.progressBarStyle);
			if(progress != null) {
				mProgressBar = new WeakReference<ProgressBar>(progress);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params.addRule(RelativeLayout.CENTER_IN_PARENT);
				ad.addView(progress, params);
			}

			// close button
			InputStream img = getClass().getClassLoader().getResourceAsStream(Utils.CLOSE_IMAGE);
			if(img != null) {
				ImageView btnClose = Utils.addCloseBtn(ad,img);
				if(btnClose != null) {
			        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			        // Build.VERSION.SDK is a string, so it is parsed; levels below 9 get a
			        // 32-pixel top margin.
			        if(Integer.parseInt(Build.VERSION.SDK) < 9) {
			        	params.topMargin = 32;
			        }
					ad.addView(btnClose, params);
					adInfo info = mAdInfo.get();
					if(info != null)
						btnClose.setVisibility(info.isCloseButton() ? View.VISIBLE:View.GONE);
					btnClose.setAlpha(Utils.CLOSE_ALPHA_NORMAL);
					btnClose.setId(CLOSE_ID);
					btnClose.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
							    ((ImageView) v).setAlpha(Utils.CLOSE_ALPHA_PRESS);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
							    ((ImageView) v).setAlpha(Utils.CLOSE_ALPHA_NORMAL);
							}
							// Returning false lets the click listener still receive the tap after
							// the alpha change.
							return false;
						}
					});
					btnClose.setOnClickListener(this);
				}
			}

			// mobile icon
			adInfo info = mAdInfo.get();
			// The icon is built only for a non-empty banner; arming canAction lets the poller show
			// it once.
			if(info != null && info.getContent().getIcon() != null && !TextUtils.isEmpty(info.getContent().getIcon().banner)) {
				info.getContent().getIcon().canAction = true;
				ImageView btnAction = new ImageView(ad.getContext());
				mView = new WeakReference<View>(btnAction);
				btnAction.setVisibility(View.GONE);
				if(Utils.downloadImage(btnAction, this, info.getContent().getIcon().banner)) {
					// width and height are inherited dp values, converted to pixels for the
					// layout.
					final int w = Utils.PixelFromDP(ad.getContext(), width); 
					final int h = Utils.PixelFromDP(ad.getContext(), height); 
			        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
			        params.setMargins(0, 0, 0, 50);
			        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					ad.addView(btnAction, params);
					btnAction.setId(CLOSE_ID);
					btnAction.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
							    ((ImageView) v).setAlpha(Utils.ICON_ALPHA_PRESS);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
							    ((ImageView) v).setAlpha(Utils.ICON_ALPHA_NORMAL);
							}
							return false;
						}
					});
					btnAction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							adInfo info = mAdInfo.get();
							if(info != null) {
					            // The icon's url is wrapped in an adContent under the url key and
					            // opened through a toWeb action.
					            if(!TextUtils.isEmpty(info.getContent().getIcon().url)) {
					            	adContent c = new adContent();
							        c.put("url", info.getContent().getIcon().url);
			            			action item = new toWeb(c);
			            			item.execute(v);
					            }
					        }
						}
					});
				}
				else {
					PhoneManager.Error(TAG, "ImageLoad Error");
					// A failed banner download records an image error for this ad slot.
					AdStateManage.getInstance(ad.getAdElem().getSlotID()).setError(AdStateManage.AD_IMAGE_TRANS_ERROR);
				}
				// Forced hidden on both branches, so only the poller can make the icon visible.
				btnAction.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called once the media is ready: hides the spinner, records the duration, starts playback,
	 * schedules the icon message and starts the poll chain.
	 */
	public void onPrepared(MediaPlayer mp) {
		PhoneManager.Debug(TAG, "onPrepared");
		ProgressBar progress = mProgressBar.get();
		if(progress != null) {
			progress.setVisibility(View.GONE);
		}
		VideoView videoView = mVideoView.get(); 
		if(videoView != null) {
			// Integer division drops the remainder, so 30500 ms becomes 30.
			mDuration = videoView.getDuration() / 1000;
			videoView.start();
		}

		if(handler != null) {
			adInfo info = mAdInfo.get();
			if(info != null && info.getContent().getIcon() != null) {
				final int nBegin = info.getContent().getIcon().begin;
				if(nBegin >= 0) {
					// With begin 10, MSG_ICON_SHOW is posted after 10000 ms.
					handler.sendEmptyMessageDelayed (MSG_ICON_SHOW, nBegin * 1000);
				}
				else {
					final int nPosition = mDuration - nBegin * 1000;
					handler.sendEmptyMessageDelayed (MSG_ICON_SHOW, nPosition);
				}
			}
			// The first poll runs at once, and each poll reposts itself every 500 ms.
			handler.sendEmptyMessage(MSG_CURRENT_POSITION);
		}
	}

	/**
	 * Sends any pending play log, asks for the ad to close, then stops polling and drops the
	 * handler.
	 */
	public void onCompletion(MediaPlayer mp) {
		PhoneManager.Debug(TAG, "onCompletion");
		if(!TextUtils.isEmpty(sLogUrl)) {
			final String sVal = Utils.convertPlayTime(mLastPosition);
			sLogUrl += "&playTime=" + sVal;
			action actionItem = new toLog(sLogUrl);
			sLogUrl = "";
			actionItem.execute(mAdContainer.get());
		}

		Handler h = mHandler.get();
		if(h!= null)
		{
			h.sendEmptyMessage(Utils.MSG_CLOSE_ID);
		}
		handler.removeMessages(MSG_CURRENT_POSITION);
		handler = null;
	}

	public void onClick(View v) {
		VideoView videoView = mVideoView.get(); 
		if(videoView != null) {
			// mLastPosition already holds the furthest polled point, so stopping playback first
			// does not change the logged time.
			videoView.stopPlayback();
		}

		Handler h = mHandler.get();
		if(h!= null)
		{
			h.sendEmptyMessage(Utils.MSG_CLOSE_ID);
		}

		if(!TextUtils.isEmpty(sLogUrl)) {
			final String sVal = Utils.convertPlayTime(mLastPosition);
			sLogUrl += "&playTime=" + sVal;
			action actionItem = new toLog(sLogUrl);
			sLogUrl = "";
			actionItem.execute(mAdContainer.get());
		}
		// The null check covers a handler already dropped by onCompletion or an earlier close.
		if(handler != null) {
			handler.removeMessages(MSG_CURRENT_POSITION);
			handler = null;
		}
	}

	/**
	 * Stops polling before removal and sends the log if one is still pending, running it against
	 * the passed adView.
	 */
	public void removeBefore(LGUDMPAdView adView) {
		PhoneManager.Debug(TAG, "removeBefore");
		if(handler != null) {
			handler.removeMessages(MSG_CURRENT_POSITION);
			handler = null;
		}
		if(!TextUtils.isEmpty(sLogUrl)) {
			final String sVal = Utils.convertPlayTime(mLastPosition);
			sLogUrl += "&playTime=" + sVal;
			action actionItem = new toLog(sLogUrl);
			actionItem.execute(adView);
		}
	}
}
