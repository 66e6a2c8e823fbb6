package com.valrirel.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while the camera is open: once the phone has moved and then comes to
 * rest again, it asks the listener to focus anew.
 */
public class CaptureSensorsObserver implements SensorEventListener {
	/** Change of acceleration, in m/s², that counts as the phone moving. */
	private static final float MOVE_THRESHOLD = 1.5f;
	/** Change under which the phone counts as still. */
	private static final float REST_THRESHOLD = 0.3f;

	private final SensorManager sensorManager;
	private RefocuseListener refocuseListener;
	private float[] last;
	private boolean moved;

	public CaptureSensorsObserver(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setRefocuseListener(RefocuseListener l) {
		refocuseListener = l;
	}

	public void start() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer, nothing is registered and refocus is never asked for.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
		// Cleared so that after a restart the first reading is not compared with an old one and
		// earlier movement does not trigger a refocus.
		last = null;
		moved = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		if (last != null) {
			// Sum of the absolute changes on the three axes between two consecutive readings.
			float delta = Math.abs(v[0] - last[0]) + Math.abs(v[1] - last[1]) + Math.abs(v[2] - last[2]);
			if (delta > MOVE_THRESHOLD) {
				moved = true;
			} else if (moved && delta < REST_THRESHOLD) {
				moved = false;
				if (refocuseListener != null) {
					refocuseListener.needFocuse();
				}
			}
		}
		// Copied, because the event's values array may be reused for later events.
		last = new float[] { v[0], v[1], v[2] };
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface RefocuseListener {
		public void needFocuse();
	}
}
