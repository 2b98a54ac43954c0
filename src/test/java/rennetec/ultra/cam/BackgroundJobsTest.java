package rennetec.ultra.cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;
import rennetec.ultra.cam.db.DBColorMatrix;

public class BackgroundJobsTest extends AppTestBase
{
	/** A colour effect that makes the picture wholly transparent, so the layers below show. */
	static final float[] SEE_THROUGH = new float[20];

	static void png(Bitmap b, String name) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream("/tmp/h8shots/" + name + ".png"))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Where the overlay is on the screen. */
	static int[] at()
	{
		int[] at = new int[2];
		SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		return at;
	}

	/** What the screen shows at x, y of the overlay. */
	static int pixel(Bitmap b, float x, float y)
	{
		return mean(b, at()[0] + x, at()[1] + y);
	}

	UltraDialog dialog()
	{
		return (UltraDialog) upm().getFrame().getCurrentDialog();
	}

	/** The label of each layer's row, top to bottom. */
	List<SpaceTextWidget> rows()
	{
		List<SpaceTextWidget> l = new ArrayList<SpaceTextWidget>();
		for (SpaceWidget w : dialog().getAllChildren())
			if (w instanceof SpaceTextWidget && Arrays.asList("None", "Gradient", "Color Effect").contains(((SpaceTextWidget) w).getText()))
				l.add((SpaceTextWidget) w);
		return l;
	}

	/** Taps a layer's preview (left of its label), or its delete button (right of it). */
	void tapRow(int layer, boolean delete) throws Exception
	{
		RectF t = rows().get(layer).getRealBounds();
		tap(delete ? t.right + t.height() / 2 : t.left - t.height() / 2, t.centerY());
		showReal(1000);
	}

	/** The dialog page's close / OK button at its bottom. */
	void close() throws Exception
	{
		tapIn((SpaceWidget) dialog().fl.getWidgets().get(dialog().fl.getWidgets().size() - 1));
		showReal(1000);
	}

	void openBackgrounds() throws Exception
	{
		tap(360, 650);
		showReal(600);
		tapItem("BACKGROUND");
		showReal(1000);
	}

	void pick(ColorPickerWidget p, float hue, float sat, float val) throws Exception
	{
		float[] v = { hue, sat, val };
		for (int i = 0; i < 3; i++)
		{
			RectF r = ((SpaceSlider) p.getWidgets().get(i)).getRealBounds();
			tap(r.left + r.width() * (0.03f + 0.94f * v[i]), r.centerY());
		}
	}

	/** Layer 0 as a gradient with stars: the background view shows it behind the picture, and so does the saved picture. */
	@Test
	public void gradientBehindThePictureAndInTheSavedOne() throws Exception
	{
		openBackgrounds();
		png(showReal(50), "bgmain");
		assertEquals(3, rows().size());
		tapRow(0, false);
		png(showReal(50), "bgselect");
		tapIn(find("Gradient"));
		png(showReal(1000), "bggradient");
		List<ColorPickerWidget> pickers = new ArrayList<ColorPickerWidget>();
		for (SpaceWidget w : dialog().getAllChildren())
			if (w instanceof ColorPickerWidget)
				pickers.add((ColorPickerWidget) w);
		pick(pickers.get(0), 0, 1, 1);
		pick(pickers.get(1), 2 / 3f, 1, 1);
		tapIn(find("Stars"));
		png(showReal(50), "bggradient2");
		close();
		assertEquals("Gradient", rows().get(0).getText());
		close();
		assertFalse(upm().getFrame().isHasDialogs());

		UltraBackgroundGradient g = (UltraBackgroundGradient) upm().bgHandler.getBackground(0);
		assertEquals(Color.RED, g.getColors()[0]);
		assertEquals(Color.BLUE, g.getColors()[1]);
		assertTrue(g.isHasStarfield());

		// The picture lets the layers below show through where it has no green.
		FluxFX.fluxCM = new FluxCM(SEE_THROUGH);
		Bitmap b = showReal(300);
		png(b, "bgscreen");
		assertRedOverBlue(pixel(b, 200, 150), pixel(b, 200, 900));

		Bitmap saved = takeAndSave();
		png(saved, "bgsaved");
		assertRedOverBlue(mean(saved, 10, 10), mean(saved, 10, saved.getHeight() * 3 / 4));

		// Kept over a restart, with the colour effect.
		restart();
		assertArrayEquals(SEE_THROUGH, FluxFX.fluxCM.getBaseMatrix(), 0);
		g = (UltraBackgroundGradient) upm().bgHandler.getBackground(0);
		assertArrayEquals(new int[] { Color.RED, Color.BLUE }, g.getColors());
		assertTrue(g.isHasStarfield());
		assertNull(upm().bgHandler.getBackground(1));
		b = showReal(300);
		assertRedOverBlue(pixel(b, 200, 150), pixel(b, 200, 900));
	}

	Bitmap takeAndSave() throws Exception
	{
		File before = upm().lastSavedPicture;
		tapIn(upm().btnTakePicture);
		showReal(2000);
		tapIn(upm().btnSave);
		for (int i = 0; i < 50 && upm().lastSavedPicture == before; i++)
			showReal(200);
		return BitmapFactory.decodeFile(upm().lastSavedPicture.getPath());
	}

	/** The share of grey among the pixels in x1, y1 - x2, y2 of b. */
	static float greyShare(Bitmap b, int x1, int y1, int x2, int y2)
	{
		int n = 0, grey = 0;
		for (int x = x1 + 5; x < x2; x += 10)
			for (int y = y1 + 5; y < y2; y += 10, n++)
			{
				int c = b.getPixel(x, y);
				if (Math.abs(Color.red(c) - Color.green(c)) < 16 && Math.abs(Color.green(c) - Color.blue(c)) < 16)
					grey++;
			}
		return grey / (float) n;
	}

	/** The mean colour around x, y of b (the stars are single dots). */
	static int mean(Bitmap b, float x, float y)
	{
		int r = 0, g = 0, bl = 0;
		for (int i = -5; i <= 5; i++)
			for (int k = -5; k <= 5; k++)
			{
				int c = b.getPixel((int) x + i, (int) y + k);
				r += Color.red(c);
				g += Color.green(c);
				bl += Color.blue(c);
			}
		return Color.rgb(r / 121, g / 121, bl / 121);
	}

	/** Layers 1 and 2 (and 0) as colour effects: drawn behind the picture in their order, into the saved picture, cleared one by one, kept over a restart, and gone after RESET. */
	@Test
	public void colourEffectLayersClearAndReset() throws Exception
	{
		FluxFX.fluxCM = new FluxCM(SEE_THROUGH);
		openBackgrounds();
		tapRow(1, false);
		png(showReal(50), "bgfx");
		tapIn(reveal(find("Grayscale")));
		showReal(1000);
		tapRow(2, false);
		tapIn(reveal(find("Invert")));
		showReal(1000);
		assertEquals(Arrays.asList("None", "Color Effect", "Color Effect"), texts());
		close();

		UltraBackgroundFX l1 = (UltraBackgroundFX) upm().bgHandler.getBackground(1);
		UltraBackgroundFX l2 = (UltraBackgroundFX) upm().bgHandler.getBackground(2);
		assertArrayEquals(Arrays.copyOf(DBColorMatrix.load("Grayscale").getValues(), 20), l1.getFluxCM().getBaseMatrix(), 0);
		assertArrayEquals(Arrays.copyOf(DBColorMatrix.load("Invert").getValues(), 20), l2.getFluxCM().getBaseMatrix(), 0);
		// Layer 2 covers layer 1.
		Bitmap b = showReal(300);
		png(b, "bgfxscreen");
		assertTrue(greyShare(b, at()[0], at()[1] + 150, at()[0] + 720, at()[1] + 900) < 0.1f);

		openBackgrounds();
		tapRow(2, true);
		assertEquals(Arrays.asList("None", "Color Effect", "None"), texts());
		assertNull(upm().bgHandler.getBackground(2));
		close();
		b = showReal(300);
		assertTrue(greyShare(b, at()[0], at()[1] + 150, at()[0] + 720, at()[1] + 900) > 0.9f);
		Bitmap saved = takeAndSave();
		png(saved, "bgfxsaved");
		assertTrue(greyShare(saved, 0, 0, saved.getWidth(), saved.getHeight() * 3 / 4) > 0.9f);

		// Layer 0 as a colour effect.
		tapIn(upm().btnClearPicture);
		showReal(500);
		openBackgrounds();
		tapRow(0, false);
		tapIn(find("Color Effect"));
		showReal(1000);
		tapIn(find("Alpha 1"));
		showReal(1000);
		assertEquals(Arrays.asList("Color Effect", "Color Effect", "None"), texts());
		close();
		assertTrue(upm().bgHandler.getBackground(0) instanceof UltraBackgroundFX);

		restart();
		assertTrue(upm().bgHandler.getBackground(0) instanceof UltraBackgroundFX);
		assertArrayEquals(Arrays.copyOf(DBColorMatrix.load("Grayscale").getValues(), 20), ((UltraBackgroundFX) upm().bgHandler.getBackground(1)).getFluxCM().getBaseMatrix(), 0);
		assertNull(upm().bgHandler.getBackground(2));

		tap(360, 650);
		showReal(600);
		tapItem("RESET");
		showReal(300);
		for (int i = 0; i < 3; i++)
			assertNull(upm().bgHandler.getBackground(i));
	}

	List<String> texts()
	{
		List<String> l = new ArrayList<String>();
		for (SpaceTextWidget t : rows())
			l.add(t.getText());
		return l;
	}

	static void assertRedOverBlue(int top, int bottom)
	{
		assertTrue(Integer.toHexString(top), Color.red(top) > 150 && Color.blue(top) < 100);
		assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 150 && Color.red(bottom) < 100);
	}
}
