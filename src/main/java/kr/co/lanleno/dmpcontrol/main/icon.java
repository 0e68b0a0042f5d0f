/*
 * Describes the expand-mode icon of an ad content: a banner string, begin and dpTime numbers and a
 * target url. valueOf reads these from a JSON object, and the Parcelable methods carry them across
 * components.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class icon implements Parcelable {
	public String banner;
	public int begin;
	public int dpTime;
	public String url;
	
	/**
	 * Set to true only by the JSON-side constructor; it is not written to the parcel, so the
	 * Parcel constructor leaves it at the Java default of false.
	 */
	public boolean canAction;
	
	public int describeContents() {
		return 0;
	}   
	
	public void writeToParcel(Parcel dest, int flags) {
		// The write order begin, dpTime, banner, url must match the reads in icon(Parcel).
		dest.writeInt(begin);
		dest.writeInt(dpTime);
		dest.writeString(banner);
		dest.writeString(url);
	}
		
	private icon() {
		canAction = true;
	}
		
	public static icon valueOf(JSONObject iconJson){
		icon newItem = new icon();
		
		newItem.banner = getString(iconJson, adInfo.TAGS.BANNER);
		// A missing begin or dpTime gives 0; a non-numeric value throws NumberFormatException out
		// of valueOf.
		newItem.begin = getInt(iconJson, adInfo.TAGS.BEGIN);
		newItem.dpTime = getInt(iconJson, adInfo.TAGS.DP_TIME);
		newItem.url = getString(iconJson, adInfo.TAGS.URL);
		return newItem;
	}
	
	private static String getString(JSONObject json, String key) {
		String value = ""; 
		try {
			value =  json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private static int getInt(JSONObject json, String key) {
		int value = 0; 
		try {
			value =  Integer.valueOf(json.getString(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}	
	
	// ========================================
	// Parcelable implements
	// ========================================	
	private icon(Parcel in) {
		begin = in.readInt();
		dpTime = in.readInt();
		banner = in.readString();
		url = in.readString();
	}

	public static final Parcelable.Creator<icon> CREATOR = new Parcelable.Creator<icon>() {
		public icon createFromParcel(Parcel source) {
			return new icon(source);
		}	
		
		public icon[] newArray(int size) {
			return new icon[size];
		}
	};				
}
