/*
 * Stand-in for the device's cameras (android.hardware.Camera), as a Robolectric shadow: two cameras
 * (back and front) with the camera system features, preview frames of a plain synthetic picture that
 * changes over time (NV21, in the preview size the app sets), also painted on the preview display as
 * a device does, answers to auto-focus, and a real JPEG
 * of the current frame for takePicture. Frames arrive on the main looper every FRAME_MS of app time;
 * a preview started while hang is set delivers none, as a camera that hangs, until it is started again.
 * Both cameras zoom, in MAX_ZOOM steps. As a device does, setParameters refuses (throws) parameters whose
 * preview size the camera does not list.
 */
package device;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera
{
	public static final int FRAME_MS = 100;
	public static final int MAX_ZOOM = 30;
	/** Frames delivered by all cameras so far. */
	public static int frames;
	/** Previews started while this is set deliver no frames. */
	public static boolean hang;

	@RealObject
	private Camera realCamera;
	private Camera.PreviewCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable()
	{
		public void run()
		{
			if (callback != null)
			{
				Camera.Size s = getParameters().getPreviewSize();
				callback.onPreviewFrame(toNV21(picture(s.width, s.height), s.width, s.height), realCamera);
				frames++;
			}
			showOnPreviewDisplay();
			handler.postDelayed(this, FRAME_MS);
		}
	};

	/** Paints the frame on the preview display, turned by the display orientation and stretched over it. */
	private void showOnPreviewDisplay()
	{
		SurfaceHolder holder = getPreviewDisplay();
		Canvas c = holder == null ? null : holder.lockCanvas();
		if (c == null) return;
		Camera.Size s = getParameters().getPreviewSize();
		Bitmap bmp = Bitmap.createBitmap(picture(s.width, s.height), s.width, s.height, Bitmap.Config.ARGB_8888);
		boolean turned = getDisplayOrientation() % 180 != 0;
		Matrix m = new Matrix();
		m.postTranslate(-s.width / 2f, -s.height / 2f);
		m.postRotate(getDisplayOrientation());
		m.postScale(c.getWidth() / (float) (turned ? s.height : s.width), c.getHeight() / (float) (turned ? s.width : s.height));
		m.postTranslate(c.getWidth() / 2f, c.getHeight() / 2f);
		c.drawBitmap(bmp, m, null);
		holder.unlockCanvasAndPost(c);
	}

	/** Reports a back camera (index 0) and a front camera (index 1) to the app. */
	public static void install(Application app)
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		frames = 0;
	}

	/** The picture in front of the lens: colour bands that move with time, lighter towards the bottom. */
	public static int[] picture(int w, int h)
	{
		long t = android.os.SystemClock.uptimeMillis() / FRAME_MS;
		int[] argb = new int[w * h];
		int[] bands = { 0xFFD02020, 0xFF20A040, 0xFF2040D0, 0xFFE0C020 };
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				int c = bands[(int) ((x * 8 / w + t) % bands.length)];
				int light = 128 + 127 * y / h;
				argb[y * w + x] = 0xFF000000 | (((c >> 16) & 0xFF) * light / 255) << 16
						| (((c >> 8) & 0xFF) * light / 255) << 8 | (c & 0xFF) * light / 255;
			}
		return argb;
	}

	static byte[] toNV21(int[] argb, int w, int h)
	{
		byte[] yuv = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				int c = argb[y * w + x], r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
				yuv[y * w + x] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
				if ((x & 1) == 0 && (y & 1) == 0)
				{
					int i = w * h + (y / 2) * w + x;
					yuv[i] = (byte) clamp((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
					yuv[i + 1] = (byte) clamp((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
				}
			}
		return yuv;
	}

	private static int clamp(int v)
	{
		return Math.max(0, Math.min(255, v));
	}

	@Override
	@Implementation
	protected Camera.Parameters getParameters()
	{
		Camera.Parameters p = super.getParameters();
		if (p.get("max-zoom") == null)
		{
			p.set("zoom-supported", "true");
			p.set("max-zoom", MAX_ZOOM);
		}
		return p;
	}

	@Override
	@Implementation
	protected void setParameters(Camera.Parameters p)
	{
		if (!p.getSupportedPreviewSizes().contains(p.getPreviewSize())) throw new RuntimeException("setParameters failed");
		super.setParameters(p);
	}

	@Override
	@Implementation
	protected void setPreviewCallback(Camera.PreviewCallback cb)
	{
		super.setPreviewCallback(cb);
		callback = cb;
	}

	@Override
	@Implementation
	protected void startPreview()
	{
		super.startPreview();
		handler.removeCallbacks(frame);
		if (!hang) handler.postDelayed(frame, FRAME_MS);
	}

	@Override
	@Implementation
	protected void stopPreview()
	{
		super.stopPreview();
		handler.removeCallbacks(frame);
	}

	@Override
	@Implementation
	protected void release()
	{
		stopPreview();
		super.release();
	}

	@Override
	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback cb)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				cb.onAutoFocus(true, realCamera);
			}
		});
	}

	/** As on a device, the preview stops while the picture is taken. */
	@Override
	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg)
	{
		stopPreview();
		Camera.Size s = getParameters().getPictureSize();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(picture(s.width, s.height), s.width, s.height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final byte[] data = out.toByteArray();
		handler.post(new Runnable()
		{
			public void run()
			{
				if (shutter != null) shutter.onShutter();
				if (jpeg != null) jpeg.onPictureTaken(data, realCamera);
			}
		});
	}
}
