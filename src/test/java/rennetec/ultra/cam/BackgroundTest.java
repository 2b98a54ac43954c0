package rennetec.ultra.cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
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

public class BackgroundTest extends AppTestBase
{
	/** A colour effect that makes the picture wholly transparent, so the layers below show. */
	static final float[] SEE_THROUGH = new float[20];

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
		tapIn(reveal(dialog().fl.getWidgets().get(dialog().fl.getWidgets().size() - 1)));
		showReal(1000);
	}

	@Before
	public void settle() throws Exception
	{
		showReal(1500);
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
		assertEquals(3, rows().size());
		tapRow(0, false);
		tapIn(find("Gradient"));
		showReal(1000);
		List<ColorPickerWidget> pickers = new ArrayList<ColorPickerWidget>();
		for (SpaceWidget w : dialog().getAllChildren())
			if (w instanceof ColorPickerWidget)
				pickers.add((ColorPickerWidget) w);
		pick(pickers.get(0), 0, 1, 1);
		pick(pickers.get(1), 2 / 3f, 1, 1);
		tapIn(find("Stars"));
		close();
		assertEquals("Gradient", rows().get(0).getText());
		close();
		assertFalse(upm().getFrame().isHasDialogs());

		UltraBackgroundGradient g = (UltraBackgroundGradient) upm().bgHandler.getBackground(0);
		assertEquals(Color.RED, g.getColors()[0]);
		assertEquals(Color.BLUE, g.getColors()[1]);
		assertTrue(g.isHasStarfield());

		// Through a see-through picture: on the screen and in the saved picture.
		FluxFX.fluxCM = new FluxCM(SEE_THROUGH);
		Bitmap b = showReal(300);
		assertRedOverBlue(pixel(b, 200, 150), pixel(b, 200, 900));
		// Drawn again in the same bounds it is kept; in bounds of another height it is made anew for them.
		GradientDrawable gd = g.getGd();
		show(100);
		assertSame(gd, g.getGd());
		g.draw(new Canvas(b), new RectF(gd.getBounds().left, gd.getBounds().top, gd.getBounds().right, 500));
		assertEquals(500, g.getGd().getBounds().bottom);

		Bitmap saved = takeAndSave();
		assertRedOverBlue(mean(saved, 10, 10), mean(saved, 10, saved.getHeight() * 3 / 4));

		// Kept over a restart, with the colour effect.
		restartNewProcess();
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

	/** The app ends and starts anew: a new process starts with the plain effect. */
	void restartNewProcess() throws Exception
	{
		controller.pause().stop();
		FluxFX.fluxCM = new FluxCM();
		startApp();
	}

	/** Layers 1 and 2 (and 0) as colour effects: drawn behind the picture in their order, into the saved picture, cleared one by one, kept over a restart, and gone after RESET; the pages' close buttons and the camera preview's colour dialog. */
	@Test
	public void colourEffectLayersClearAndReset() throws Exception
	{
		FluxFX.fluxCM = new FluxCM(SEE_THROUGH);
		openBackgrounds();
		// The type page and the colour effect page close back to the layers, which stay empty.
		tapRow(0, false);
		close();
		tapRow(1, false);
		close();
		assertEquals(Arrays.asList("None", "None", "None"), texts());

		tapRow(1, false);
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
		assertTrue(greyShare(b, at()[0], at()[1] + 150, at()[0] + 720, at()[1] + 900) < 0.1f);

		restartNewProcess();
		assertArrayEquals(SEE_THROUGH, FluxFX.fluxCM.getBaseMatrix(), 0);
		b = showReal(300);
		assertTrue(greyShare(b, at()[0], at()[1] + 150, at()[0] + 720, at()[1] + 900) < 0.1f);

		openBackgrounds();
		assertEquals(Arrays.asList("None", "Color Effect", "Color Effect"), texts());
		tapRow(2, true);
		assertEquals(Arrays.asList("None", "Color Effect", "None"), texts());
		assertNull(upm().bgHandler.getBackground(2));
		close();
		b = showReal(300);
		assertTrue(greyShare(b, at()[0], at()[1] + 150, at()[0] + 720, at()[1] + 900) > 0.9f);
		Bitmap saved = takeAndSave();
		assertTrue(greyShare(saved, 0, 0, saved.getWidth(), saved.getHeight() * 3 / 4) > 0.9f);
		tapIn(upm().btnClearPicture);
		showReal(500);

		// The camera's preview in the middle opens the colour effects; the layers come back after.
		openBackgrounds();
		RectF plus = find("+").getRealBounds();
		tap(plus.right + plus.height() / 2, plus.centerY());
		showReal(1000);
		assertTrue(upm().getFrame().getCurrentDialog() instanceof ColorMatrixDialog);
		tapIn(find("Plain"));
		showReal(1500);
		assertArrayEquals(new FluxCM().getBaseMatrix(), FluxFX.fluxCM.getBaseMatrix(), 0);
		assertTrue(upm().getFrame().getCurrentDialog() instanceof BackgroundDialog);

		// Layer 0 as a colour effect.
		tapRow(0, false);
		tapIn(find("Color Effect"));
		showReal(1000);
		tapIn(find("Alpha 1"));
		showReal(1000);
		assertEquals(Arrays.asList("Color Effect", "Color Effect", "None"), texts());
		close();
		assertTrue(upm().bgHandler.getBackground(0) instanceof UltraBackgroundFX);

		restartNewProcess();
		assertArrayEquals(Arrays.copyOf(DBColorMatrix.load("Alpha 1").getValues(), 20), ((UltraBackgroundFX) upm().bgHandler.getBackground(0)).getFluxCM().getBaseMatrix(), 0);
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

	/** The saved settings: a layer saved without its values loads with the defaults, one of an unknown type as none; pausing writes each layer's type and values and drops the type of an empty one. */
	@Test
	public void savedSettingsRules() throws Exception
	{
		controller.pause().stop();
		SharedPreferences prefs = activity.getSharedPreferences("ultracam", 0);
		prefs.edit().putString("bgh0", "gradient").putString("bgh1", "fx").putString("bgh2", "stars").commit();
		FluxFX.fluxCM = new FluxCM(SEE_THROUGH);
		startApp();
		assertArrayEquals(new FluxCM().getBaseMatrix(), FluxFX.fluxCM.getBaseMatrix(), 0);
		UltraBackgroundGradient g = (UltraBackgroundGradient) upm().bgHandler.getBackground(0);
		assertArrayEquals(new int[] { 0xff220022, 0xff002222 }, g.getColors());
		assertFalse(g.isHasStarfield());
		assertArrayEquals(new FluxCM().getBaseMatrix(), ((UltraBackgroundFX) upm().bgHandler.getBackground(1)).getFluxCM().getBaseMatrix(), 0);
		assertNull(upm().bgHandler.getBackground(2));
		showReal(300);

		controller.pause();
		prefs = activity.getSharedPreferences("ultracam", 0);
		assertEquals("gradient", prefs.getString("bgh0", null));
		assertEquals(0xff220022, prefs.getInt("bghg01", 0));
		assertEquals(0xff002222, prefs.getInt("bghg02", 0));
		assertEquals("fx", prefs.getString("bgh1", null));
		assertEquals(1, prefs.getFloat("bghcm10", 0), 0);
		assertFalse(prefs.contains("bgh2"));
		assertEquals(1, prefs.getFloat("main0", 0), 0);
		controller.resume();
	}
}
