/*
 * Hosts the game: a full-screen, untitled activity that adds a Game view to the mainZ1 frame. It
 * ties the game's sound clip to the lifecycle, looping clip 0 while resumed, stopping it on pause
 * and clearing it on destroy.
 */
package com.priralio.android.aCG;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class aCG extends Activity {
	public static String PACKAGE_NAME = "com.priralio.android.aCG";

	Game m_Game = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		// Game reads LogoActivity's screen size in its constructor, so those values must be set
		// before this activity is created.
		m_Game = new Game(this);
		((FrameLayout)findViewById(R.id.mainZ1)).addView(m_Game);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 배경음은 게임이 보이는 동안 반복
		m_Game.m_PlayClip.play((byte)0, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_Game.m_PlayClip.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_Game.m_PlayClip.clear();
	}
}
