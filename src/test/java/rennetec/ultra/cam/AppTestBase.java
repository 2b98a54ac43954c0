package rennetec.ultra.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import device.DeviceCamera;
import device.DeviceSurfaceView;
import device.DeviceYuvImage;
import device.Screen;
import rennetec.flux.cam.FluxCamActivity;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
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

	/** Shows the screen until at least ms of wall-clock time have passed: the app's animations, long presses and tutorials count on that clock, which the screen's frames outrun. */
	protected Bitmap showReal(long ms) throws InterruptedException
	{
		Bitmap b = null;
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
			b = show(Screen.FRAME_MS);
		return b;
	}

	/** Restarts the app, as after the user left it: pause, stop, the process ends (onDestroy's System.exit would end the test's JVM), then a new start. */
	protected void restart() throws Exception
	{
		controller.pause().stop();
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

	/** A tap on a widget inside a dialog, page or layout, where it is on the overlay. */
	protected void tapIn(SpaceWidget w) throws InterruptedException
	{
		RectF b = w.getRealBounds();
		tap(b.centerX(), b.centerY());
	}

	/** Opens the radial menu with a tap on the picture and taps the items in turn. */
	protected void menu(String... items) throws Exception
	{
		tap(upm().getBounds().centerX(), upm().getBounds().centerY());
		unfolded();
		for (String item : items)
		{
			tapItem(item);
			showReal(400);
			if (upm().controlWidget.popup != null)
				unfolded();
		}
	}

	/** A tap on the hub closes a menu that stays open. */
	protected void closeMenu() throws Exception
	{
		ControlPopup p = upm().controlWidget.popup;
		tap(p.cx, p.cy);
		showReal(500);
	}

	/** A tap on the slice of the open radial menu that shows this text. */
	protected void tapItem(String text) throws InterruptedException
	{
		ControlPopup p = upm().controlWidget.popup;
		for (int i = 0; i < p.items.size(); i++)
			if (text.equals(p.items.get(i).text))
			{
				double rad = 2 * Math.PI * (i + 0.5) / p.items.size();
				tap(p.cx + (float) Math.cos(rad) * p.radius * 0.75f, p.cy + (float) Math.sin(rad) * p.radius * 0.75f);
				return;
			}
		throw new AssertionError("no item " + text);
	}

	/** Waits until the open radial menu has unfolded: until then its slices are not where they are drawn. */
	protected void unfolded() throws InterruptedException
	{
		for (int i = 0; i < 100 && upm().controlWidget.popup.showProgress < 1; i++)
			show(Screen.FRAME_MS);
	}

	/** Waits until the dialog on top has shown itself (it takes no touch before); returns it. */
	protected SpaceDialog ready() throws InterruptedException
	{
		show(100);
		for (int i = 0; i < 100 && !upm().frame.getCurrentDialog().isReady(); i++)
			show(Screen.FRAME_MS);
		return upm().frame.getCurrentDialog();
	}

	/** Waits until the dialogs above this one (all, for null) are gone: a fading dialog still holds the touches. */
	protected void backTo(SpaceDialog dialog) throws InterruptedException
	{
		for (int i = 0; i < 100 && (dialog == null ? upm().frame.isHasDialogs() : upm().frame.getCurrentDialog() != dialog); i++)
			show(Screen.FRAME_MS);
		if (dialog == null ? upm().frame.isHasDialogs() : upm().frame.getCurrentDialog() != dialog)
			throw new AssertionError("still open: " + upm().frame.getCurrentDialog());
	}

	/** A key pressed and let go. */
	protected void pressKey(int code) throws InterruptedException
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		show(300);
	}

	/** The widget showing this text in the open dialog (else on the main page). */
	protected SpaceTextWidget find(String text)
	{
		SpacePage p = upm().getFrame().getCurrentDialog() != null ? upm().getFrame().getCurrentDialog() : upm();
		for (SpaceWidget w : p.getAllChildren())
			if (w instanceof SpaceTextWidget && text.equals(((SpaceTextWidget) w).getText()))
				return (SpaceTextWidget) w;
		throw new AssertionError("no widget " + text);
	}

	/** Scrolls the open dialog until the widget is in full view, and returns it. */
	protected <T extends SpaceWidget> T reveal(T w) throws InterruptedException
	{
		for (int i = 0; i < 10 && w.getRealBounds().bottom > 1100; i++)
		{
			touch(MotionEvent.ACTION_DOWN, 360, 900);
			for (int k = 1; k <= 10; k++)
			{
				show(50);
				touch(MotionEvent.ACTION_MOVE, 360, 900 - 40 * k);
			}
			showReal(300);
			touch(MotionEvent.ACTION_UP, 360, 500);
			showReal(500);
		}
		return w;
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

	/** The accelerometer reports the given acceleration, in m/s² along x, y and z. */
	protected void accelerate(float x, float y, float z)
	{
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, z }).build());
	}

	protected void touch(int action, float x, float y)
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
