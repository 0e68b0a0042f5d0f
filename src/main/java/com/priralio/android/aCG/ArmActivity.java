/*
 * Runs a license check through the ARM service before opening BannerActivity, or skips it when
 * DRM_APPLIED is false. onCreate either binds the service or calls startApp directly. On a
 * successful bind, ArmInterfaceConnection calls executeArm with AID. A result of 1 starts the app,
 * and any other result shows onArmResult's message page, which finishes the activity on the first
 * touch. The bind state lives in armCon, armInterface and bConnect, and releaseService clears it
 * after each check.
 */
package com.priralio.android.aCG;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lgt.arm.ArmInterface;

public class ArmActivity extends Activity{
	private ArmInterface armInterface;
	private ArmInterfaceConnection armCon;
	boolean DRM_APPLIED = false;	//암실행시에는 true, 아닐경우에는 false.
	public int armresult;
	/**
	 * LogoActivity.setScreenWH reads this to decide whether to swap the display width and height.
	 */
	public static String ScreenOrientation = "portrait";
    
	private boolean bConnect;
	private boolean bInterface;
	String AID ;
	volatile LinearLayout cover = null;
	volatile TextView mainText = null;
	private String resMsg;
	SpannableStringBuilder sps = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before the branch: it sets armresult to -1 and bConnect to false, which the
		// non-DRM path then overrides.
		defaultVariables();
		
		// DRM 적용 시 암 서비스 실행, 아니면 바로 시작
		if(DRM_APPLIED)
			runService();
		else
		{
			armresult =1;
			bConnect = true;
			startApp();
		}
	}
	/**
	 * 변수 초기화
	 */
	private void defaultVariables() {
		armInterface = null;
		armCon = null;
		AID = "AQ00116298";
		armresult = -1;
		bConnect = false;
	
		cover = null;
		mainText = null;
		sps = null;
		resMsg="";
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	public void startApp()
	{
		Intent i = new Intent(this, com.priralio.android.aCG.BannerActivity.class);
		startActivity(i);
		// finish removes this gate from the back stack, so going back from BannerActivity does not
		// return here.
		finish();
	}
	
	private boolean runService(){
		try {
			bInterface = true;
			// Binds only when no connection object exists. If armCon is already set, or
			// bindService returns false, control falls through to the release and shows the
			// message page with code 0, which gets the default message.
			if (armCon == null) {
				armCon = new ArmInterfaceConnection();
				Boolean conRes = bindService(new Intent(ArmInterface.class.getName()), armCon, BIND_AUTO_CREATE);
				if (conRes) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 암 서비스 실행 실패시 서비스 해제
			releaseService();
		}
		releaseService();
		onArmResult(0);
		return false;
	}
	
	
	
	/**
	 * Unbinds only while armCon is set and then nulls it, so the second call after the catch block
	 * only resets bInterface.
	 */
	private void releaseService(){
		if (armCon != null) {
			unbindService(armCon);
			armCon = null;
			bConnect = false;
		}
		bInterface = false;
	}
	
	/**
	 * Routes touches on the message page; only ACTION_DOWN has an effect, since ccTouchesBegan
	 * finishes the activity.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		boolean bRet;
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bRet = ccTouchesBegan(v, event);
				break;
			case MotionEvent.ACTION_MOVE:
				bRet = ccTouchesMoved(v, event);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				bRet = ccTouchesEnded(v, event);
				break;
			default:
				bRet = false;
				break;

			}
			return bRet;
		}
	};
	
	/**
	 * Inflates armpage, makes the cover take focus and touches, and picks the message for res.
	 * Codes not listed, including 0 from runService, get the generic retry message.
	 */
	public void onArmResult(int res) {
		setContentView(R.layout.armpage);
		cover = (LinearLayout)findViewById(R.id.mainCover);
		mainText = (TextView)findViewById(R.id.mainText);
		cover.setOnTouchListener(touchListener);
		cover.setClickable(true);
		cover.requestFocus();
		
		// 암 결과 코드별 안내 메시지
		switch (res) {
		case 1:
			resMsg = "라이센스 발급이 성공하였습니다(1)";
			break;
		case -268435452:
			resMsg = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요(4)";
			break;
		case -268435448:
			resMsg = "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)";
			break;
		case -268435447:
			resMsg = "구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요(9)";
			break;
		case -268435446:
			resMsg = "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해주세요(A)";
			break;
		case -268435444:
			resMsg = " 사용권한 확인 시간을 초과하였습니다.다시 시도해주세요(C)";
			break;
		case -268435443:
			resMsg = "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요(D)";
			break;
		case -268435442:
			resMsg ="사용권한을 확인할 수 없습니다. 다시 시도해 주세요 (E)";
			break;
		case -268435439:
			resMsg = "단말의 사용권한을 확인할 수 없습니다.(11)";
			resMsg = "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고 잠시 후 다시 시도해주세요(13)";
			break;
		case -268435436:
			resMsg = " 사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요 (14)";
			break;
		default:
			resMsg = "예상치 못한 오류입니다. 다시 시도해 주세요.";
			break;
		}
		sps = new SpannableStringBuilder(resMsg);
		sps.setSpan(new AbsoluteSizeSpan(32),0, resMsg.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The text is added at 32 px after whatever mainText already holds from the layout, rather
		// than replacing it.
		mainText.append(sps);
	}
	class ArmInterfaceConnection implements ServiceConnection {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps an existing proxy, so only the first connection wraps the binder.
			if (armInterface == null) {
				armInterface = ArmInterface.Stub.asInterface(service);
			}
			bConnect = true;
			int res;
			try {
				res = armInterface.executeArm(AID);
				// 1 is the only value treated as a pass; any other code goes to the message page.
				if(res == 1)
				{
					armresult = 1;
					startApp();
				}
				else
				{
					onArmResult(res);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 암 서비스 실행 과정의 오류 발생시 서비스 해제
				releaseService();
				return;
			}
			// The service is unbound after each completed check, pass or not. On an exception the
			// catch releases it and returns early, so the release is not repeated.
			releaseService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing armInterface makes the next onServiceConnected wrap the new binder.
			bConnect = false;
			armInterface = null;
		}

	}
	
	boolean ccTouchesBegan(View v, MotionEvent event) // 터치 시 화면 종료
	{
		finish();
		return false;
	}

	boolean ccTouchesMoved(View v, MotionEvent event) {

		return false;
	}

	boolean ccTouchesEnded(View v, MotionEvent event) {

		return false;
	}
	
	 
}
