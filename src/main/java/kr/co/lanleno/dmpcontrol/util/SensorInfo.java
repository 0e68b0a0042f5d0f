/*
 * Streams accelerometer readings into a WebView page by calling its JavaScript function
 * sensor_accelerometer(x, y, z) on every reading. The constructor starts registration, but the
 * listener is created and registered inside a Runnable posted to a Handler, so this happens after
 * the constructor returns, on the constructing thread's looper. unregisterSensor detaches the
 * listener and clears all sensor state.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.webkit.WebView;

public class SensorInfo {

	protected static final String TAG = "SensorInfo";

	private SensorManager  mSensorManager = null;
	private Sensor mAccelSensor = null;
	private SensorEventListener mSensorEventListener = null;
	Context      context = null;

	public SensorInfo(Context context, final WebView webview) {
		this.context = context;
		registerSensor(webview);
	}

	private void registerSensor(final WebView webview) {
		// Registration only proceeds while no sensor manager is held.
		if(mSensorManager == null){

			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			mAccelSensor   = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			// A no-argument Handler binds to the current thread's Looper, so construction must
			// happen on a thread that has one.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					mSensorEventListener = new SensorEventListener() {

						@Override
						public void onSensorChanged(SensorEvent event) {
							if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
							{
								// X is negated, Y and Z pass through, e.g. values (1.5, 9.8, 0.2)
								// load "javascript:sensor_accelerometer(-1.5,9.8,0.2);".
								float x = -(event.values[0]);
								float y = (event.values[1]);
								float z = (event.values[2]);
								if (webview != null) {
									webview.loadUrl("javascript:sensor_accelerometer("+x+","+y+","+z+")" + ";");
								}
							}
						}
						@Override
						public void onAccuracyChanged(Sensor sensor, int accuracy) {
						}
					};
					// Devices without an accelerometer get no listener; unregisterSensor still clears
					// state.
					if(mAccelSensor != null) {
						// SENSOR_DELAY_GAME sets a fast delivery rate, so the page gets frequent
						// calls.
						mSensorManager.registerListener(mSensorEventListener,
								mAccelSensor, SensorManager.SENSOR_DELAY_GAME);
					}
				}
			});
		}
	}

	public void unregisterSensor(){
		if (mSensorManager != null) {
			// Unregisters this listener from every sensor it was registered for.
			mSensorManager.unregisterListener(mSensorEventListener);

			mSensorEventListener = null;
			mAccelSensor = null;
			mSensorManager = null;
		}
	}
}
