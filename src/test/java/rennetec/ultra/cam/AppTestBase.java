package rennetec.ultra.cam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.DeviceCamera;
import device.DeviceSurfaceView;
import device.DeviceYuvImage;
import device.Screen;
import rennetec.flux.cam.FluxCamActivity;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

/**
 * Starts the app as its user does, with the device stand-ins, and touches what it draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceCamera.class, DeviceSurfaceView.class, DeviceYuvImage.class }, qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase
{
	protected ActivityController<? extends Activity> controller;
	protected Activity activity;

	protected Class<? extends Activity> activityClass()
	{
		return FluxCamActivity.class;
	}

	@Before
	public void startApp() throws Exception
	{
		DeviceCamera.install(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(activityClass()).setup();
		activity = controller.get();
		show(1500);
	}

	/** The app's main page (FluxCamActivity). */
	protected UltraPageMain upm()
	{
		return UltraCamActivity.instance.getUltraPageMain();
	}

	/** Lets ms of app time pass on the screen; returns what it shows last. */
	protected Bitmap show(long ms) throws InterruptedException
	{
		return Screen.show(activity, ms);
	}

	/** Restarts the app, as after the user left it: pause, stop, destroy, then a new start. */
	protected void restart() throws Exception
	{
		controller.pause().stop().destroy();
		startApp();
	}

	protected void tap(SpaceWidget w) throws InterruptedException
	{
		RectF b = w.getBounds();
		tap(b.centerX(), b.centerY());
	}

	/** A finger on the overlay at x, y (the overlay's coordinates) for a moment. */
	protected void tap(float x, float y) throws InterruptedException
	{
		press(x, y, 100);
	}

	protected void longPress(SpaceWidget w) throws InterruptedException
	{
		RectF b = w.getBounds();
		press(b.centerX(), b.centerY(), 1000);
	}

	protected void press(float x, float y, long ms) throws InterruptedException
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		show(ms);
		touch(MotionEvent.ACTION_UP, x, y);
		show(300);
	}

	/** A finger drawn from x1, y1 to x2, y2 over about half a second. */
	protected void swipe(float x1, float y1, float x2, float y2) throws InterruptedException
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
		{
			show(Screen.FRAME_MS);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		show(1000);
	}

	private void touch(int action, float x, float y)
	{
		View overlay = SimpleMirrorLibActivity.instance.wrap;
		int[] at = new int[2];
		overlay.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() },
				new MotionEvent.PointerCoords[] { coords(at[0] + x, at[1] + y) }, 0, 0, 1, 1, 1, 0, 0, 0);
		activity.dispatchTouchEvent(e);
	}

	private static MotionEvent.PointerCoords coords(float x, float y)
	{
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.pressure = 1;
		c.size = 1;
		return c;
	}
}
