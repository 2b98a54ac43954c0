/*
 * Stand-in for the device's surface system (android.view.SurfaceView), as a Robolectric shadow: a
 * surface view's holder callbacks get surfaceCreated when the view is attached, surfaceChanged once it
 * is laid out, and surfaceDestroyed when it is detached, as on a device.
 */
package device;

import android.graphics.PixelFormat;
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

	@Override
	@Implementation
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		for (SurfaceHolder.Callback cb : getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(getFakeSurfaceHolder());
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow()
	{
		for (SurfaceHolder.Callback cb : getFakeSurfaceHolder().getCallbacks())
			cb.surfaceDestroyed(getFakeSurfaceHolder());
	}
}
