/*
 * A static accelerometer tracker. init fetches the sensor and must run before start and stop,
 * which register and unregister the listener. Each reading is remapped for landscape, turned into
 * a tilt angle degXY, checked for a shake, and snapped into degXY90, which the rotating widgets
 * turn toward.
 */
package rennetec.rotatetheme;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.Ether;

public class SpaceAccel {

	private static SensorManager mSensorManager;
	private static Sensor mSensor;
	public static float x, y, z, degXY;
	public static float degXY90 = 90;
	public static boolean landscape;
	public static ShakeListener shakeListener;
	private static long lastShake;

	public static void init(Activity activity) {

		mSensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	}

	public static void start() {

		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_UI);

	}

	public static void stop() {

		mSensorManager.unregisterListener(mListener);

	}

	private static SensorEventListener mListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (landscape) {
				x = event.values[1];
				y = event.values[0];
				z = event.values[2];
			} else {
				x = -event.values[0];
				y = event.values[1];
				z = event.values[2];
			}

			// atan2 gives degXY between -180 and 180; for example, x 0 and y 9.8 give 90.
			float rad = (float) Math.atan2(y, x);
			degXY = rad * 180f / (float) Math.PI;

			if (shakeListener != null) {
				double accel = FloatMath.sqrt(x * x + y * y + z * z);
				// A magnitude of 18 m/s² or more counts as a shake, at most once per second.
				// lastShake starts at 0, so the first shake fires at once.
				if (accel >= 18
						&& System.currentTimeMillis() - lastShake > 1000) {
					shakeListener.onShake();
					lastShake = System.currentTimeMillis();
				}
			}

			// When both x and y are at or below 3 m/s², the device is nearly flat and degXY90
			// keeps its value.
			if (Math.abs(x) > 3 || Math.abs(y) > 3) {

				// snap the tilt angle to the nearest quarter turn, -1313 means none
				float currentDeg90 = -1313;
				// Angles in the 30-degree gaps between the bands, such as 45, snap to nothing and
				// keep the previous value.
				if (degXY < 30 && degXY > -30)
					currentDeg90 = 0;
				else if (degXY > 60 && degXY < 120)
					currentDeg90 = 90;
				else if (degXY > 150 || degXY < -150)
					currentDeg90 = 180;
				else if (degXY < -60 && degXY > -120)
					currentDeg90 = -90;

				// A change refreshes the view's delta time once the scene has a width, and posts a
				// redraw so the rotating widgets start turning.
				if (currentDeg90 != -1313 && degXY90 != currentDeg90) {
					degXY90 = currentDeg90;
					if (Ether.instance.getSpaceView().sceneWidth > 0)
					Ether.instance.getSpaceView().updateDeltaT();
					SimpleMirrorLibActivity.instance.wrap.postInvalidate();
				}

			}

		}
	};

	public static abstract class ShakeListener {
		public abstract void onShake();
	}
}
