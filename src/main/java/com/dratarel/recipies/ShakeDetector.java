package com.dratarel.recipies;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * Listens to the accelerometer while started and sends message 413 to the handler when the device
 * is shaken.
 */
final class ShakeDetector implements SensorEventListener {

	/** Acceleration, in multiples of gravity, that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 2.5f;

	/** Shakes closer together than this are reported once. */
	private static final long SHAKE_PAUSE_MS = 1000;

	private final SensorManager sensorManager;
	private final Handler handler;
	private long lastShake = 0;

	ShakeDetector(Context context, Handler handler) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.handler = handler;
	}

	/** Starts listening; a device without accelerometer never reports a shake. */
	final void startListening() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	final void stopListening() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// At rest the force is about 1 g, whichever way the device lies.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShake > SHAKE_PAUSE_MS) {
			lastShake = now;
			handler.sendEmptyMessage(413);
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
