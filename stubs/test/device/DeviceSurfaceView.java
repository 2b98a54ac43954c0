/*
 * Stand-in for the device's surface system (android.view.SurfaceView), as a Robolectric shadow: a
 * surface view's holder callbacks get surfaceCreated when the view is attached, surfaceChanged once it
 * is laid out, and surfaceDestroyed when it is detached, as on a device. Its canvas is a bitmap the
 * size of the view; the last one posted is what Screen shows behind the window, in which the view
 * leaves a hole whether Android calls its draw or its dispatchDraw, as on a device.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView
{
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();

	class Holder extends FakeSurfaceHolder
	{
		/** The last frame posted to the surface. */
		Bitmap posted;
		private Bitmap drawing;

		@Override
		public Canvas lockCanvas()
		{
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty)
		{
			if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
			drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
			posted = drawing;
		}

		@Override
		public Rect getSurfaceFrame()
		{
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}
	}

	@Override
	@Implementation
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder()
	{
		return holder;
	}

	/** The last frame posted to this view's surface, or null. */
	public Bitmap posted()
	{
		return holder.posted;
	}

	/** Punches the view's hole in the window, through which its surface shows. */
	@Implementation
	protected void draw(Canvas canvas)
	{
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	/** Android calls this instead of draw for a view that draws nothing itself; the hole is punched all the same. */
	@Implementation
	protected void dispatchDraw(Canvas canvas)
	{
		draw(canvas);
	}

	@Override
	@Implementation
	protected void onAttachedToWindow()
	{
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceCreated(holder);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow()
	{
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceDestroyed(holder);
	}
}
