package rennetec.ultra.cam;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;

import device.DeviceCamera;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;

public class StartTest extends AppTestBase
{
	/** The launcher activity starts and draws the camera picture through the current colour filter. */
	@Test
	public void startsAndDrawsCameraFramesThroughTheColourFilter() throws Exception
	{
		assertTrue(DeviceCamera.frames > 0);
		assertTrue(FluxCamContext.camPreview.isPreviewRunning());
		RectF pic = new RectF(FluxFX.bitmapFXDrawable.getBmpX(), FluxFX.bitmapFXDrawable.getBmpY(),
				FluxFX.bitmapFXDrawable.getBmpX() + FluxFX.bitmapFXDrawable.getBmpW(), FluxFX.bitmapFXDrawable.getBmpY() + FluxFX.bitmapFXDrawable.getBmpH());
		// The middle of the picture, away from the controls drawn over it.
		pic.inset(pic.width() / 4, pic.height() / 4);
		int[] at = new int[2];
		rennetec.simple.mirror.SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		Bitmap plain = show(100);
		int greens = 0;
		for (int x = (int) pic.left; x < pic.right; x += 8)
			for (int y = (int) pic.top; y < pic.bottom; y += 8)
				if (Color.green(plain.getPixel(at[0] + x, at[1] + y)) > 60) greens++;
		assertTrue(greens > 0);

		// A filter that keeps only red: no green or blue is left in the picture.
		FluxFX.fluxCM = new FluxCM(new float[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0 });
		Bitmap red = show(100);
		for (int x = (int) pic.left; x < pic.right; x += 8)
			for (int y = (int) pic.top; y < pic.bottom; y += 8)
			{
				int c = red.getPixel(at[0] + x, at[1] + y);
				assertTrue(Color.green(c) < 10 && Color.blue(c) < 10);
			}
	}
}
