/*
 * Stand-in for the device's display: Robolectric lays windows out but draws nothing by itself. This
 * runs the main looper frame by frame in app time, gives background threads a moment of real time,
 * and draws the activity's window into a bitmap each frame over what surface views last posted, as the
 * display would show it.
 */
package device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.shadow.api.Shadow;

import static org.robolectric.Shadows.shadowOf;

public class Screen
{
	public static final int FRAME_MS = 50;

	/** Shows the activity for ms of app time; returns the last frame. */
	public static Bitmap show(Activity activity, long ms) throws InterruptedException
	{
		Bitmap frame = null;
		for (long t = 0; t < ms; t += FRAME_MS)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			Thread.sleep(5);
			frame = draw(activity);
		}
		return frame;
	}

	public static Bitmap draw(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(window));
		Canvas canvas = new Canvas(frame);
		drawSurfaces(root, canvas);
		canvas.drawBitmap(window, 0, 0, null);
		return frame;
	}

	private static void drawSurfaces(View v, Canvas canvas)
	{
		if (v instanceof SurfaceView)
		{
			Bitmap posted = ((DeviceSurfaceView) Shadow.extract(v)).posted();
			int[] at = new int[2];
			v.getLocationInWindow(at);
			if (posted != null) canvas.drawBitmap(posted, at[0], at[1], null);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				drawSurfaces(((ViewGroup) v).getChildAt(i), canvas);
	}
}
