/*
 * Parses the content's dateTime as yyyyMMddHHmm and asks the user to confirm in a dialog that
 * shows the schedule title and the month, day, hour and minute. On confirmation it fires the
 * logUrl2 log request and opens a calendar event editor. The display view is marked busy with
 * isRunAction(true) before the dialog, and every outcome of the dialog (confirm, cancel button, or
 * back/outside tap) clears the flag.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.lanleno.dmpcontrol.PhoneManager;
import kr.co.lanleno.dmpcontrol.main.adContent;

public class toCalendar extends action {

	private static final String TAG = "toCalendar";

	public toCalendar(adContent content) {
		super(content);
	}

	@Override
	public void doAction(final View v) {
		final Context context = v.getContext();
		
		String sDateTime = getContent().get("dateTime");

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		PhoneManager.Debug(TAG, sDateTime);
		Date date = null;
		// On a parse failure, date stays null, no dialog is shown and the view is not marked busy.
		try {
			date = simpleDateFormat.parse(sDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The busy flag is set only when the date parsed, so a failed parse never leaves the view
		// stuck busy.
		if (getDispView() != null && date != null) {
			getDispView().isRunAction(true);
		}
		
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar.MONTH is zero-based, so a parsed MM of 03 yields 2, which the +1 turns back
			// into 3. HOUR_OF_DAY keeps the 24-hour value, so an HH of 14 shows as 14.
			String sDate = String.format("%d월 %d일 %d시 %d분", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setTitle("일정등록");
			String sMessage = String.format("%s\n%s\n\n일정 등록하시겠습니까?", getContent().get("schTitle"),
					sDate);
			
			// This is a final copy so the listener can read the start time. The same millis go in
			// as both begin and end, so the event has zero length.
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			
			builder.setMessage(sMessage);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The log request runs on its own thread, so the calendar editor opens right
					// after without waiting for it.
					String logUrl = getContent().get("logUrl2");
					if (!TextUtils.isEmpty(logUrl)) {
						action actionItem = new toLog(logUrl);
						actionItem.execute(v);
					}
					addToCalendar(context, getContent().get("schTitle"), getContent().get("schDetail"), calendar.getTimeInMillis(), calendar.getTimeInMillis(), getContent().getInt("schAlarm"));
					if (getDispView() != null) {
						getDispView().isRunAction(false);
					}
				}
			});
			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (getDispView() != null) {
						getDispView().isRunAction(false);
					}
				}
			});
			// Cancelling with back or an outside tap clears isRunAction as well.
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (getDispView() != null) {
						getDispView().isRunAction(false);
					}
				}
			});
			builder.create().show();
		}

	}

	/**
	 * Starts an edit intent for a calendar event item using the extra keys title, description,
	 * beginTime, endTime, hasAlarm and alarmTime. alarmTime carries schAlarm unchanged, and any
	 * exception, such as no activity handling the intent, is only printed.
	 */
	@SuppressWarnings("deprecation")
	private void addToCalendar(Context ctx, String title, String desc, long dtstart, long dtend, int nSchAlarm) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("title", title);
			intent.putExtra("description", desc);
			intent.putExtra("beginTime", dtstart);
			intent.putExtra("endTime", dtend);
			intent.putExtra("hasAlarm", 1);
			intent.putExtra("alarmTime", nSchAlarm);

			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
