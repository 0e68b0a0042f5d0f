/*
 * Base class for the ad display types. The constructor keeps the info's notify handler through a
 * weak reference, then calls the subclass's init and throws if init returns false, so a subclass's
 * init runs before that subclass's own field initializers. Subclasses supply lateInit,
 * removeBefore and UseSensor, and share a run-action flag and a handleMessage hook that returns a
 * delay.
 */
package kr.co.lanleno.dmpcontrol.display;

import android.os.Handler;

import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.main.adInfo;
import kr.co.lanleno.dmpcontrol.util.AdWebViewResult;
import kr.co.lanleno.dmpcontrol.util.ViewSize;

abstract public class dispView extends ViewSize {
	private static final String TAG = "dispView";
	public static int DP_EVENT = 100;
	
	abstract protected boolean init(LGUDMPAdContainer adContainer, adInfo info, AdWebViewResult _adViewResult);
	
	abstract public void lateInit(LGUDMPAdView ad, LGUDMPAdContainer adContainer);
	abstract public void removeBefore(LGUDMPAdView adView);
	abstract public boolean UseSensor( LGUDMPAdView adView );
	
	protected boolean _isRunAction = false;
	/**
	 * Starts as an empty reference, so get() returns null rather than failing when the info has no
	 * notify handler.
	 */
	protected WeakReference<Handler> mHandler = new WeakReference<Handler>(null);
	
	public dispView(LGUDMPAdContainer adContainer, adInfo info, AdWebViewResult _adViewResult) throws Exception {
		Handler h = info.getNotifyHandler();
		if(h != null) {
			mHandler = new WeakReference<Handler>(h);
		}
		boolean ret = init(adContainer, info, _adViewResult);
		if(!ret) {
			throw new Exception("dispView Init Error");
		}
	}
	
	public boolean isRunAction() {
		return _isRunAction;
	}
	public void isRunAction(boolean bRun) {
		_isRunAction = bRun;
	}
	public int handleMessage(int what) {
		// By default no further delay is requested.
		return 0;
	}
}
