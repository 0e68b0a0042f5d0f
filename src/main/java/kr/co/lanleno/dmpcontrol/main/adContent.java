/*
 * Holds one ad content entry as a string-keyed option map plus an optional icon, built from a JSON
 * object and passed between Android components as a Parcelable. valueOf or set copies every
 * top-level JSON value into the map as a string. When an icon key is present, it also builds an
 * icon from that nested object. The typed getters all read through get, so a missing key turns
 * into an empty, zero or false default instead of null.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Ad Content Object
 */
public class adContent implements Parcelable {
	// ad options
	private HashMap<String, String> mOptions = new HashMap<String, String>();
	/**
	 * Stays null unless the JSON had a usable icon object or setIcon was called; writeToParcel and
	 * the Parcel constructor carry the null through.
	 */
	private icon mIcon;

	public adContent(){
	}

	public void put(String Key, String Value) {
		mOptions.put(Key, Value);
	}

	public String get(String Key) {
		if (mOptions == null)
			return "";
		
		String value = mOptions.get(Key);
		// A missing key gives "" rather than null, and the typed getters below rely on that.
		return (value == null) ? "" : value;
	}
	
	public int getInt(String Key) {
		String value = get(Key);
		if( value.length() == 0 )
			value = "0";
		// An absent key becomes 0 through the "" check; a present non-numeric value such as "12a"
		// makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(value);
	}
	
	public long getLong(String Key) {
		String value = get(Key);
		if( value.length() == 0 )
			value = "0";
		return Long.valueOf(value);
	}	
	
	public Boolean getBoolean(String Key) {
		String value = get(Key);
		if( value.length() == 0 )
			value = "false";
		// Boolean.valueOf gives true only for "true" ignoring case, so values such as "yes" or "1"
		// read as false.
		return Boolean.valueOf(value);
	}	
	
	public void clear(){
		mOptions.clear();
	}
	
	// ========================================
	// support expand mode
	// ========================================	
	public icon getIcon() {
		return mIcon;
	}
	
	public void setIcon(icon newIcon) {
		mIcon = newIcon;
	}	
	
	// ========================================
	// parcel, json
	// ========================================	
	private adContent(Parcel in) {
		// Reads the map first and then the icon, the same order writeToParcel writes them;
		// changing one side alone would misread the parcel.
		in.readMap(mOptions, null);
		mIcon = in.readParcelable(icon.class.getClassLoader());
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("{");
		Object[] hmKeys = mOptions.keySet().toArray(); 
		for (int i = 0; i < hmKeys.length; i++ ){ 
			String key = (String)hmKeys[i];
		    buf.append(key + "=" + mOptions.get(key) + ",");
		 };
		buf.append("}");
		
		return buf.toString();
	}
	
	private void set(JSONObject json){
		Iterator<?> it = json.keys();
	    String key;
	    while (it.hasNext()) {
	        key = (String) it.next();
	        // getString coerces non-string values, so a number 5 is stored as "5" and the nested
	        // icon object is also kept in the map as its JSON text.
	        mOptions.put(key, getString(json, key));
	    }
	    
	    // get icon data
	    if (json.has("icon")){
	    	JSONObject json_icon;
			try {
				json_icon = json.getJSONObject("icon");
				mIcon = icon.valueOf(json_icon);			
			} catch (JSONException e) {
				// A non-object icon value is only logged, and mIcon keeps whatever it held before.
				e.printStackTrace();
			}	    	
	    }	    	    
	}
	
	public static adContent valueOf(JSONObject json){
		adContent newItem = new adContent();
		
		Iterator<?> it = json.keys();
	    String key;
	    while (it.hasNext()) {
	        key = (String) it.next();
	        newItem.mOptions.put(key, getString(json, key));
	    }
	    
	    // get icon data
	    if (json.has("icon")){
	    	JSONObject json_icon;
			try {
				json_icon = json.getJSONObject("icon");
				newItem.mIcon = icon.valueOf(json_icon);			
			} catch (JSONException e) {
				// If the icon fails to parse, the new item keeps a null icon and is still
				// returned.
				e.printStackTrace();
			}	    	
	    }
	    return newItem;	
	}
	
	/**
	 * Merges into the existing map: keys present in strJson overwrite, and all other keys stay, so
	 * call clear first for a fresh content. Malformed text throws from the JSONObject constructor
	 * before anything changes.
	 */
	public void set(String strJson) throws JSONException{
		JSONObject json = new JSONObject(strJson);
		set(json);		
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
	public int describeContents() {
		return 0;
	}   
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mOptions);
		// A null icon is written as a null marker and comes back as null from readParcelable.
		dest.writeParcelable(mIcon, 0);
	}
		
	public static final Parcelable.Creator<adContent> CREATOR = new Parcelable.Creator<adContent>() {
		public adContent createFromParcel(Parcel source) {
			return new adContent(source);
		}	
		
		public adContent[] newArray(int size) {
			return new adContent[size];
		}
	};			
}
