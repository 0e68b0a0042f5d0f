/*
 * Confirms a phone call with a dialog that shows the content's url value as the number. On yes it
 * logs through logUrl2 and opens the dialer with that number filled in. ACTION_DIAL only fills in
 * the dialer, so the user still places the call there. The display view's busy flag is set before
 * the dialog and cleared on yes, no or cancel.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;

public class toCall extends action {
	
	public toCall(adContent content) {
		super(content);
	}

	@Override
	public void doAction(final View v) {
		final String sCallNumber = getContent().get("url");
		final Context context = v.getContext();
		
		if (getDispView() != null) {
			getDispView().isRunAction(true);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle("전화걸기");
		String sMessage = String.format("%s\n해당 번호로 전화를 거시겠습니까?", sCallNumber);
		builder.setMessage(sMessage);
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String logUrl = getContent().get("logUrl2");
				if (!TextUtils.isEmpty(logUrl)) {
					action actionItem = new toLog(logUrl);
					actionItem.execute(v);
				}

				final Intent callIntent = new Intent(Intent.ACTION_DIAL);  
				// The number is appended after tel: exactly as stored in url, with no formatting
				// or checking.
				callIntent.setData(Uri.parse("tel:" + sCallNumber));
				context.startActivity(callIntent);

				if(getDispView() != null) {
					getDispView().isRunAction(false);
				}
			}
		});
		builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(getDispView() != null) {
					getDispView().isRunAction(false);
				}
			}
		});
		// Cancelling without a button clears isRunAction too.
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if(getDispView() != null) {
					getDispView().isRunAction(false);
				}
			}
		});
		builder.create().show();
	}
}
