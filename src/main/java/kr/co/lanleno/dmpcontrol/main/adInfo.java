/*
 * Parses an ad server JSON response into one chosen adContent and a list of click actions, then
 * records the outcome in AdStateManage for the caller's slot. parse reads the ads root and then
 * its ad object, picks the first content with a known type, and calls createAction to build the
 * action list from that content's display and landing types. executeAction later posts an
 * actionRun to the given view, which hands the display view to each action and executes the
 * actions in the order they were added. getAdType dereferences _content, so it needs a successful
 * parse first.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kr.co.lanleno.dmpcontrol.AdStateManage;
import kr.co.lanleno.dmpcontrol.action.action;
import kr.co.lanleno.dmpcontrol.action.toCalendar;
import kr.co.lanleno.dmpcontrol.action.toCall;
import kr.co.lanleno.dmpcontrol.action.toExpand;
import kr.co.lanleno.dmpcontrol.action.toLog;
import kr.co.lanleno.dmpcontrol.action.toMarket;
import kr.co.lanleno.dmpcontrol.action.toPlay;
import kr.co.lanleno.dmpcontrol.action.toWeb;
import kr.co.lanleno.dmpcontrol.display.dispView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adInfo{
	// ads data
	protected String version ;
	protected int resultCode;
	
	// parsed ads data
	protected String slotId;
	protected String deviceID = "";
	
	protected int interval = 0;
	/**
	 * Remains null when isFree is missing or empty in the response.
	 */
	protected String isFree = null;
	private boolean bCloseButton = false; // banner view
	
	// contents data	
	protected adContent _content = null;
	/**
	 * Created lazily by addAction, so it is null until parse reaches createAction. It is never
	 * cleared here, so each successful parse appends to it.
	 */
	protected Vector<action> mActions = null;
	/**
	 * Weak so this object does not keep the notifying Handler alive; it starts as an empty
	 * reference so getNotifyHandler returns null rather than failing.
	 */
	protected WeakReference<Handler> mHandler = new WeakReference<Handler>(null);
	
	public adInfo(){		
	}	
	
	public void setNotifyHandler(Handler h) {
		mHandler = new WeakReference<Handler>(h);
	}		
	public Handler getNotifyHandler() {
		// Null if setNotifyHandler was never called or the handler has been collected.
		return mHandler.get();
	}		
	
	public adContent getContent(){
		return _content;
	}
	
	public int getInterval(){ return interval; }
	public boolean isCloseButton(){
		return bCloseButton;
	}
	public void setCloseButton(boolean bShow){
		this.bCloseButton = bShow;
	}
	
	public int getAdType(){
		String sType = _content.get(TAGS.AD_TYPE);
		// Any type other than HTML or IMAGE, including an empty one, maps to VIDEO; for example
		// "image" gives 3 and "banner" gives 2.
		return ((CONTENT_TYPE.HTML_STR.equalsIgnoreCase(sType)) ? CONTENT_TYPE.HTML 
				  : (CONTENT_TYPE.IMAGE_STR.equalsIgnoreCase(sType) ? CONTENT_TYPE.IMAGE : CONTENT_TYPE.VIDEO)); 
	}
	
	/**
	 * Records AD_INVALID_FORMAT and returns false when the ads root, the ad object, the contents
	 * array or a content entry is missing or malformed. Throws when no content has a known type,
	 * and otherwise builds the actions and records AD_OK. A present but non-numeric resultCode or
	 * interval escapes as NumberFormatException.
	 */
	public boolean parse( String slotId, String jsonString) throws Exception {
		boolean isOK = false;
		JSONObject json;
		try {
			json = new JSONObject(jsonString).getJSONObject(TAGS.ADS);
			// get ads data
			version = getString(json, TAGS.VERSION);
			// A missing resultCode gives 0 through getInt.
			resultCode = getInt(json, TAGS.RESULT_CODE);
			// deviceID keeps "" when the response has no deviceId or an empty one.
			if(!getString(json, TAGS.DEVICE_ID).equals(""))
				deviceID = getString(json, TAGS.DEVICE_ID);
		} catch (JSONException e){
			// TODO : check error code
			AdStateManage.getInstance(slotId).setError(AdStateManage.AD_INVALID_FORMAT);
			return isOK;
		}
		try {
			// get ad data
			JSONObject ad_json = json.getJSONObject(TAGS.AD);
			// Kept in the field; the error and success states below stay under the caller's slot ID.
			this.slotId = getString(ad_json, TAGS.SLOT_ID);
			this.interval = getInt(ad_json, TAGS.INTERVAL);
			if(!getString(ad_json, TAGS.ISFREE).equals(""))
				isFree = getString(ad_json, TAGS.ISFREE);

			// get contents data
			JSONArray contents = ad_json.getJSONArray(TAGS.CONTENTS);			
			if (contents != null) {
				// TODO : Now Only Use 1st data 
				for (int i = 0; i < contents.length(); i++) {	
					// Entries are checked in order, and the first with type HTML, IMAGE or VIDEO
					// (ignoring case) wins; for [type TEXT, type Image, type HTML] the second
					// entry is picked.
					JSONObject item = contents.getJSONObject(i);									
					adContent c = adContent.valueOf(item);
					String sType = c.get(TAGS.AD_TYPE);
					if (CONTENT_TYPE.HTML_STR.equalsIgnoreCase(sType)){
						_content = c;
						break;
					} else if (CONTENT_TYPE.IMAGE_STR.equalsIgnoreCase(sType)) {
						_content = c;
						break;
					} else if (CONTENT_TYPE.VIDEO_STR.equalsIgnoreCase(sType)){
						_content = c;
						break;
					}
				}	
			}
		} catch (JSONException e){
			// TODO : check error code
			AdStateManage.getInstance(slotId).setError(AdStateManage.AD_INVALID_FORMAT);
			return isOK;
		}
		// Also reached when contents is empty or holds only unknown types; _content is not reset
		// at the start, so a value from an earlier parse would pass this check.
		if (_content == null){
			// TODO : check error code
			throw new Exception("ad data error, content parse error");
	    }
		// Runs only once _content is known to be non-null, which the private createAction
		// dereferences.
		createAction();
		// TODO : check success code
		AdStateManage.getInstance(slotId).setError(AdStateManage.AD_OK);
		isOK = true;
		return isOK;			
	}
	
	public static action createAction(adContent content){
		String sLandingType = content.get(TAGS.LANDING_TYPE);		
		action actionItem = null;
		// Landing codes are compared ignoring case; an unknown or empty code leaves actionItem
		// null.
		if(UL.equalsIgnoreCase(sLandingType)){
			actionItem = new toWeb(content);
		} else if (DN.equalsIgnoreCase(sLandingType)) {
			actionItem = new toMarket(content);
		} else if (CN.equalsIgnoreCase(sLandingType)) {
			actionItem = new toCall(content);
		} else if (VP.equalsIgnoreCase(sLandingType)) {
			actionItem = new toPlay(content);
		} else if (SA.equalsIgnoreCase(sLandingType)) {
			actionItem = new toCalendar(content);
		} else if (ZZ.equalsIgnoreCase(sLandingType)) {
			String sThumbnail = content.get(TAGS.THUMBNAIL);		
			// ZZ plays video only when a thumbnail is present; without one it yields null, like an
			// unknown code.
			if (!TextUtils.isEmpty(sThumbnail)){
				actionItem = new toPlay(content);
			}						
		}
		return actionItem;
	}
	
	private void createAction(){
		action actionItem;
		String sDpType = _content.get(TAGS.DP_TYPE);			
		// An expand display replaces the landing action entirely, so the landing type is not
		// consulted in that case.
		if(EXPAND.equalsIgnoreCase(sDpType)){
			actionItem = new toExpand(_content);
			addAction(actionItem);	
		}else{
			actionItem = createAction(_content);
			// createAction returns null for an unknown landing type; nothing is added then.
			if (actionItem != null) addAction(actionItem);
		}				
		
		// The log action is added after the main action, so on execution it runs second.
		String logUrl = _content.get(TAGS.LOG_URL_1);
		if (!TextUtils.isEmpty(logUrl)) {			
			actionItem = new toLog(logUrl);
			addAction(actionItem);
		}
	}
	
	private void addAction(action item){
		if(mActions == null){
			mActions = new Vector<action>();
		}
		mActions.add(item);
	}	
	
	// ========================================
	//  constant
	// ========================================	
	// landing type
	static final String UL   = "UL"; // 링크/웹
	static final String DN   = "DN"; // 다운로드(구글스토어)
	static final String CN   = "CN"; // 전화 걸기
	static final String VP   = "VP"; // 동영상 재생
	static final String SA   = "SA"; // 일정/달력
	static final String ZZ   = "ZZ"; // 썸네일 있을 때 동영상 재생
	
	// 전개 타입
	static final String EXPAND  = "E"; // 확장형
	
	public interface CONTENT_TYPE{
		public static final String HTML_STR = "HTML";
		public static final String VIDEO_STR = "VIDEO";
		public static final String IMAGE_STR = "IMAGE";
		
		public static final int HTML = 1;
		public static final int VIDEO = 2;
		public static final int IMAGE = 3;		
	}	
	
	// tags
	public interface TAGS{
		public static final String ADS = "ads";
		public static final String AD = "ad";
		public static final String CONTENTS = "contents";
		
		// root tags
		public static final String VERSION = "version";	
		public static final String RESULT_CODE = "resultCode";
		public static final String DEVICE_ID = "deviceId";
		
		// ad tags
		public static final String SLOT_ID = "slotID";
		public static final String INTERVAL = "interval";
		public static final String ISFREE = "isFree";
		// contents
		public static final String AD_TYPE = "type";

		// go position
		public static final String LANDING_TYPE = "landingType";
		public static final String URL = "url";
		public static final String URL_WF = "urlWF";
		public static final String URL_3G = "url3G";
		public static final String URL_4G = "url4G";

		// action log
		public static final String LOG_URL_1 = "logUrl1";
		public static final String LOG_URL_2 = "logUrl2";
		
		// expand mode
		public static final String BANNER = "banner";
		public static final String BEGIN = "begin";
		public static final String ICON = "icon";
		public static final String DP_TIME = "dpTime";
		public static final String DP_TYPE = "dpType";
								
		// video sub tags
		public static final String THUMBNAIL = "thumbnail";
		public static final String ORG_WIDTH = "origWidth";
		public static final String ORG_HEIGHT = "origHeight";
				
		// schedule sub tags
		public static final String SCH_TITLE = "schTitle";
		public static final String SCH_MESSAGE = "schDetail";
		public static final String DATE_TIME = "dateTime";
		public static final String SCH_ALARM = "schAlarm";
	}		
	
	/* =======================================*/	
	/* json parse
	/* =======================================*/	
	private static String getString(JSONObject json, String key) {
		// A missing key is logged and returns "", which parse tests with equals("").
		String value= "";
		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		return value;
	}	
	
	/**
	 * A missing key is caught and gives 0; a present non-numeric value makes Integer.valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	public static int getInt(JSONObject json, String key) {
		int value =0;
		try {
			value =  Integer.valueOf(json.getString(key));
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		return value;
	}	
	
	public void executeAction(View v, dispView _dispView){
		if (mActions != null && mActions.size() > 0) {
			// Posting queues the run on the view's UI thread message queue, so the actions start
			// after the current event returns; with no actions nothing is posted.
			v.post(new actionRun(v, _dispView));
		}
	}
	
	/**
	 * An inner class, so run reads mActions when it runs, not when it was posted.
	 */
	class actionRun implements Runnable {
		private View _view;
		private dispView _dispView;
	
		public actionRun(View v, dispView view) {
			_view = v;
			_dispView = view;
		}
	
		@Override
		public void run() {
			if(mActions != null){
				for(action item : mActions){
					// The display view is set before execute on each action, so every action sees
					// the view passed to executeAction.
					item.setDispView(_dispView);
					item.execute(_view);		
				}
			}
		}	
	}
}
