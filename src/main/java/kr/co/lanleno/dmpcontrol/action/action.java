/*
 * Base class for ad actions. A subclass implements doAction, and callers invoke execute, which
 * runs it and then writes a debug log. The display view is held weakly so that an action does not
 * keep it alive.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.view.View;

import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.display.dispView;
import kr.co.lanleno.dmpcontrol.main.adContent;

public abstract class action {
	
	private WeakReference<dispView> _dispView;

	private adContent mContent;
	
	protected action(adContent content) {
		mContent = content;
	}
	
	public void setDispView(dispView view) {
		_dispView = new WeakReference<dispView>(view);
	}

	public dispView getDispView() {
		return _dispView.get();
	}

	public adContent getContent() {
		return mContent;
	}
	
	public void execute(View v) {
		doAction(v);
		PhoneManager.Debug("action","doAction");
	}

	protected abstract void doAction(View v);

}
