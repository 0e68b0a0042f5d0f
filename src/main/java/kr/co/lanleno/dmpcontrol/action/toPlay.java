/*
 * Hands the whole content to Utils.executeActivity with third argument 1. toWeb makes the same
 * call with 0.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.util.Utils;

public class toPlay extends action {

	protected static final String TAG = "toPlay";

	public toPlay(adContent content) {
		super(content);
	}

	@Override
	public void doAction(View v) {
		Utils.executeActivity(v.getContext(), getContent(), 1);
	}
}
