/*
 * Static helpers: log wrappers, where Debug writes only in debug builds and both Error forms
 * always write, plus getNetworkType, which classifies the current connection.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 로그와 단말 네트워크 정보
 */
public class PhoneManager {

	public static void Debug(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void Error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void Error(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	/**
	 * 현재 네트워크 종류: Wi-Fi 0, 3G 1, 4G(LTE) 2
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active Wi-Fi network wins. In any other case, including no active network, the
		// telephony network type decides, so the result is 1 or 2 even when offline.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) ? 2 : 1;
	}
}
