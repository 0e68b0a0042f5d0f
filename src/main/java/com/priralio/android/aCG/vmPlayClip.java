/*
 * Plays numbered raw sound clips on two players: a looping background track and a one-shot effect.
 * Starting a new clip of either kind releases and replaces the earlier one. One volume field is
 * applied to new and live players, stop and clear release both players, and vibration goes to a
 * separately set vibrator.
 */
package com.priralio.android.aCG;

import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.SurfaceView;

class vmPlayClip {
	// for background sound
	private MediaPlayer player = null;
	// for pre-recorded sound effect
	private MediaPlayer effect = null;
	private Vibrator vibrator = null;
	private SurfaceView surface = null;
	
	private int m_nVolume;

	public vmPlayClip(SurfaceView p) {
		this.surface = p;
	}
	
	public void setVibrator(Vibrator v) {
		this.vibrator = v;
	}
	
	public void play(byte type, boolean loop) {
		try {
			// Type 3, for example, names raw/snd_3 in the app package, and getIdentifier turns
			// that name into a resource id.
			String uri = aCG.PACKAGE_NAME + ":raw/snd_" + type;
			int resID = surface.getContext().getResources()
					.getIdentifier(uri, null, null);

			// A new player replaces the old one, which is released first.
			if (loop) {
				if (player != null) player.release();
				player = MediaPlayer.create(surface.getContext(), resID);
				player.setLooping(true);
				player.setVolume(m_nVolume, m_nVolume);
				player.start();
			} else {
				if (effect != null) effect.release();
				effect = MediaPlayer.create(surface.getContext(), resID);
				effect.setLooping(false);
				effect.setVolume(m_nVolume, m_nVolume);
				effect.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The value is also kept for players created later, and until this is first called it is 0.
	 */
	public void setVolume(int nVolume) 
	{
		m_nVolume = nVolume;
		if (player != null)  player.setVolume(m_nVolume, m_nVolume);
		if (effect != null)  effect.setVolume(m_nVolume, m_nVolume);		
	}	

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		
		if (effect != null) {
			effect.stop();
			effect.release();
			effect = null;
		}
	}
	
	public void vibrate(int nTime) {
		if (vibrator != null)
			vibrator.vibrate(nTime);
	}

	/**
	 * Passing false leaves playback running; only true stops both players.
	 */
	public void mute(boolean b) {
		if (b)
			stop();
	}
	
	public void clear() {
		stop();
	}
}
