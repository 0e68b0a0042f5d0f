/*
 * Shows a full-screen banner with no title bar and picks the landscape or portrait layout from
 * ArmActivity.ScreenOrientation. Its end button starts LogoActivity and finishes the banner, so
 * the banner does not stay on the back stack.
 */
package com.priralio.android.aCG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BannerActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 화면 방향에 맞는 배너
		if(ArmActivity.ScreenOrientation == "landscape")
			setContentView(R.layout.bannerpage_land);
		else
			setContentView(R.layout.bannerpage_port);

		findViewById(R.id.bannerEndBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BannerActivity.this, com.priralio.android.aCG.LogoActivity.class));
				finish();
			}
		});
	}
}
