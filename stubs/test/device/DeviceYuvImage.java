/*
 * Stand-in for the device's JPEG encoder behind android.graphics.YuvImage (native on a device, absent
 * in Robolectric), as a Robolectric shadow: compressToJpeg turns the NV21 frame into colours and
 * writes them as a real JPEG.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class DeviceYuvImage
{
	@RealObject
	private YuvImage image;

	@Implementation
	protected boolean compressToJpeg(Rect r, int quality, OutputStream out)
	{
		byte[] yuv = image.getYuvData();
		int w = image.getWidth(), h = image.getHeight();
		int[] argb = new int[r.width() * r.height()];
		for (int y = r.top; y < r.bottom; y++)
			for (int x = r.left; x < r.right; x++)
			{
				int i = w * h + (y / 2) * w + (x & ~1);
				int c = (yuv[y * w + x] & 0xFF) - 16, v = (yuv[i] & 0xFF) - 128, u = (yuv[i + 1] & 0xFF) - 128;
				argb[(y - r.top) * r.width() + x - r.left] = 0xFF000000 | clamp((298 * c + 409 * v + 128) >> 8) << 16
						| clamp((298 * c - 100 * u - 208 * v + 128) >> 8) << 8 | clamp((298 * c + 516 * u + 128) >> 8);
			}
		return Bitmap.createBitmap(argb, r.width(), r.height(), Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, quality, out);
	}

	private static int clamp(int v)
	{
		return Math.max(0, Math.min(255, v));
	}
}
