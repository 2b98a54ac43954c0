/*
 * Draws FluxBitmapFXDrawable effects into bitmaps with native graphics and checks the pixels. The
 * plain effect must pass colours through the global FluxFX.fluxCM. Each of the three mirror
 * templates of BitmapFXDialog must be symmetric in exactly the axes its row of expected gives.
 * draw sets the output size as the bounds and the source as the bitmap before drawing.
 */
package rennetec.fluxcam.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rennetec.ultra.cam.BitmapFXDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FluxBitmapFXTest {

	/** The "Invert" preset of UltraCamDBHelper, 5x5 as DBColorMatrix rows hold it. */
	static final float[] INVERT = { -1, 0, 0, 1, 0, 0, -1, 0, 1, 0, 0, 0, -1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };

	static Bitmap draw(FluxBitmapFXDrawable fx, Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		fx.setBounds(0, 0, out.getWidth(), out.getHeight());
		fx.setBmp(src);
		fx.draw(new Canvas(out));
		return out;
	}

	@Test
	public void plainDrawsThePictureThroughTheAppliedPreset() {
		Bitmap src = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Opaque, with red 0x30, green 0x80 and blue 0xc0.
		src.eraseColor(0xff3080c0);

		FluxFX.fluxCM = new FluxCM();
		assertEquals(0xff3080c0, draw(new FluxBitmapFXPlain(), src).getPixel(3, 5));

		// As ColorMatrixDialog does: the button's FluxCM from the row, then the global from its base.
		FluxCM button = new FluxCM(INVERT);
		FluxFX.fluxCM = new FluxCM(button.getBaseMatrix());
		// FluxCM keeps the first 20 values; Invert maps each channel to alpha minus itself: 255 -
		// 0x30 = 0xcf, 255 - 0x80 = 0x7f, 255 - 0xc0 = 0x3f.
		assertEquals(0xffcf7f3f, draw(new FluxBitmapFXPlain(), src).getPixel(3, 5));
		// Resets the shared global so later tests draw without the inversion.
		FluxFX.fluxCM = new FluxCM();
	}

	@Test
	public void mirrorEffectsAreSymmetricAsNamed() {
		// Four differently coloured quarters, so the picture itself is symmetric in no way.
		int w = 8, h = 8;
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y * w + x] = (y < h / 2 ? (x < w / 2 ? Color.RED : Color.GREEN) : (x < w / 2 ? Color.BLUE : Color.WHITE));
		Bitmap src = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
		FluxFX.fluxCM = new FluxCM();

		// As BitmapFXDialog does on a click: the template is copied.
		FluxBitmapFXDrawable[] fxs = BitmapFXDialog.bitmapFXDrawables;
		// Rows for fxs[1], fxs[2] and fxs[3]: symmetric left to right only, top to bottom only,
		// and both; fxs[0] is not tested.
		boolean[][] expected = { { true, false }, { false, true }, { true, true } };
		for (int i = 0; i < 3; i++) {
			Bitmap out = draw(fxs[i + 1].copy(), src);
			String name = fxs[i + 1].getName();
			boolean symX = true, symY = true;
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					// Alpha 255 everywhere shows that the drawn parts covered every pixel.
					assertEquals(name, 255, Color.alpha(out.getPixel(x, y)));
					// Compares each pixel with its reflection across the vertical axis, and the
					// next line across the horizontal one.
					symX &= out.getPixel(x, y) == out.getPixel(w - 1 - x, y);
					symY &= out.getPixel(x, y) == out.getPixel(x, h - 1 - y);
				}
			assertEquals(name + " left equals right", expected[i][0], symX);
			assertEquals(name + " top equals bottom", expected[i][1], symY);
		}
	}

}
