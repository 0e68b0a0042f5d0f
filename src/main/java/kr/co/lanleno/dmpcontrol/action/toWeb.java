/*
 * Passes the content to Utils.executeActivity with third argument 0, the call toPlay makes with 1.
 * It does so only when the content's url is non-empty.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;
import kr.co.lanleno.dmpcontrol.util.Utils;

public class toWeb extends action {

	public toWeb(adContent content) {
		super(content);
	}

	@Override
	public void doAction(View v) {
		String webUrl = getContent().get("url");
		if (!TextUtils.isEmpty(webUrl)) {
			Utils.executeActivity(v.getContext(), getContent(), 0);
		}
	}

}
