/*
 * Shows the logo screen and then hands off to the aCG activity. onCreate stores the display size
 * in static fields, sets LogoView as the content and starts a thread. The thread polls the view
 * until isLogoEnded returns true, then calls startGame once and exits.
 */
package com.priralio.android.aCG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;

public class LogoActivity extends Activity {
	
	private LogoView m_logo = null;
	public static Display lcd;
	public static int ScreenWidth;
	public static int ScreenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		lcd = getWindowManager().getDefaultDisplay();
		setScreenWH();

		m_logo = new LogoView(this);
		setContentView(m_logo);
		
		new Thread() {
			boolean isRunning = true;
			
			@Override
			public void run() {
				while (isRunning) {
					if(m_logo.isLogoEnded()) {
						startGame();
						isRunning = false;
					}
				}					
			}
		}.start();
				    
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void startGame()
	{
		Intent intent = new Intent(this, com.priralio.android.aCG.aCG.class);
		startActivity(intent);
		finish();
	}
	
	// 키를 누를 경우  동작 방법. 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Reports every key as handled, so the default key-down handling is skipped on this
		// screen.
		return true; // 키입력을 어플에서 처리하였음. 
	}
	
	public static void setScreenWH()
	{
		ScreenWidth = lcd.getWidth();
		ScreenHeight = lcd.getHeight();
		
		// Swaps so the fields match ArmActivity.ScreenOrientation: in portrait, an 800x480 reading
		// gives ScreenWidth 480 and ScreenHeight 800.
		if((ArmActivity.ScreenOrientation == "portrait" && ScreenWidth > ScreenHeight) || (ArmActivity.ScreenOrientation == "landscape" && ScreenWidth < ScreenHeight))
		{
			int tempVal = ScreenHeight;
			ScreenHeight = ScreenWidth;
			ScreenWidth = tempVal;
		}
	}
}
