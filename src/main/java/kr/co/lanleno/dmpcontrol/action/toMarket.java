/*
 * Opens the content's url with ACTION_VIEW in a new task, letting the system choose the handling
 * activity. An empty url does nothing, and failures such as no matching activity are logged rather
 * than thrown.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.main.adContent;

public class toMarket extends action {

	private static final String TAG = "toMarket";

	public toMarket(adContent content) {
		super(content);
	}
	
	@Override
	public void doAction(View v) {
		String webUrl = getContent().get("url");
		if (!TextUtils.isEmpty(webUrl)) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(i);
			} catch (Exception e) {
				PhoneManager.Error(TAG, webUrl, e);
			}
		}
	}
}
