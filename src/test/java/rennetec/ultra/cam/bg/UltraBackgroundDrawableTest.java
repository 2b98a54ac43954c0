/*
 * Renders the background view and a background drawable into 100 by 100 bitmaps and checks chosen
 * pixels. A gradient set as the handler's first layer makes the view draw red along the top row
 * and blue along the bottom. A plain colour layer in that place makes the view show a grey
 * checkerboard instead. The UltraBackgroundDrawable built on that same colour fills its whole
 * bounds with it. The activity instance and its background view are set on the static fields
 * before updateBackgroundOfBackgroundView is called.
 */
package rennetec.ultra.cam.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rennetec.spaceengine.SpaceView;
import rennetec.ultra.cam.UltraCamActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UltraBackgroundDrawableTest {

	/**
	 * Lays the view out at 100 by 100 before drawing, since a view that was never laid out has
	 * zero size and would draw nothing into the bitmap.
	 */
	static Bitmap draw(View v) {
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		v.layout(0, 0, 100, 100);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	@Test
	public void theBackgroundViewDrawsTheGradientAndPreviewsDrawTheColor() {
		new SpaceView(RuntimeEnvironment.getApplication(), null, 0);
		UltraCamActivity.instance = Robolectric.buildActivity(UltraCamActivity.class).get();
		UltraCamActivity.instance.backgroundView = new View(UltraCamActivity.instance);

		// As BackgroundSubPageGradient builds it, handed to the background view as the handler's
		// first layer.
		UltraBackgroundGradient g = new UltraBackgroundGradient();
		g.setColors(new int[] { Color.RED, Color.BLUE });
		g.setColorStars(Color.WHITE);
		g.setStarfieldEnabled(false);
		UltraBackgroundHandler handler = new UltraBackgroundHandler(3);
		handler.setBackground(0, g);
		UltraBackgroundHandler.updateBackgroundOfBackgroundView(handler);
		Bitmap bmp = draw(UltraCamActivity.instance.backgroundView);
		// Pixel (50, 0) is the middle of the top row and (50, 99) the middle of the bottom row;
		// the thresholds allow a few steps of rounding at the gradient's ends.
		assertTrue(Color.red(bmp.getPixel(50, 0)) > 250 && Color.blue(bmp.getPixel(50, 0)) < 5);
		assertTrue(Color.blue(bmp.getPixel(50, 99)) > 250 && Color.red(bmp.getPixel(50, 99)) < 5);

		// Anything else shows the transparency checkerboard there.
		UltraBackgroundColor c = new UltraBackgroundColor();
		c.setColor(Color.GREEN);
		handler.setBackground(0, c);
		UltraBackgroundHandler.updateBackgroundOfBackgroundView(handler);
		bmp = draw(UltraCamActivity.instance.backgroundView);
		// The dark grey at x 1 and the lighter grey at x 8 of the same row are two different
		// squares of the checkerboard.
		assertEquals(0xff444444, bmp.getPixel(1, 1));
		assertEquals(0xff666666, bmp.getPixel(8, 1));

		// The buttons' preview of a color background.
		UltraBackgroundDrawable d = new UltraBackgroundDrawable(c);
		d.setBounds(0, 0, 100, 100);
		bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(bmp));
		// Opposite corners show that the colour covers the whole 100 by 100 bounds.
		assertEquals(Color.GREEN, bmp.getPixel(0, 0));
		assertEquals(Color.GREEN, bmp.getPixel(99, 99));
	}

}
