package rennetec.ultra.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

/** The mirror effects and flips, from the radial menu, the MIRROR FX dialog and the swipe tools. */
public class MirrorTest extends AppTestBase
{
	static final String[] EFFECTS = { "Plain", "Mirror Vertical", "Mirror Horizontal", "Double Mirror" };
	/** The picture is looked at this far from its top and bottom: the top bar covers the one, info lines pile up over the other. */
	static final int MARGIN = 140;

	/** The screen's pixel at x, y on the overlay. */
	static int pixel(Bitmap screen, int x, int y)
	{
		int[] at = new int[2];
		SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		return screen.getPixel(at[0] + x, at[1] + y);
	}

	/** Mean colour distance between pixels of the shown picture and their mirror images: left/right, or top/bottom. */
	static float asymmetry(Bitmap screen, boolean leftRight)
	{
		FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable;
		int top = (int) fx.getBmpY() + MARGIN, bottom = (int) (fx.getBmpY() + fx.getBmpH()) - MARGIN;
		long sum = 0;
		int n = 0;
		for (int y = top; y < bottom; y += 7)
			for (int x = (int) fx.getBmpX() + 10; x < fx.getBmpX() + fx.getBmpW() - 10; x += 7)
			{
				int mx = leftRight ? (int) (2 * fx.getBmpX() + fx.getBmpW() - 1) - x : x;
				int my = leftRight ? y : (int) (2 * fx.getBmpY() + fx.getBmpH() - 1) - y;
				int a = pixel(screen, x, y), b = pixel(screen, mx, my);
				sum += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
				n++;
			}
		return (float) sum / n;
	}

	/** The screen shows the named effect: mirrored pictures are symmetric about their axis, all others not. */
	static void assertShows(String effect, Bitmap screen)
	{
		boolean lr = effect.equals("Mirror Vertical") || effect.equals("Double Mirror");
		boolean tb = effect.equals("Mirror Horizontal") || effect.equals("Double Mirror");
		float a = asymmetry(screen, true), b = asymmetry(screen, false);
		assertTrue(effect + " left/right " + a, lr ? a < 3 : a > 30);
		assertTrue(effect + " top/bottom " + b, tb ? b < 3 : b > 30);
	}

	/**
	 * Which way the camera's colour bands (red, green, blue, yellow from the lens's left) run down the shown
	 * picture: 1 in that order, -1 reversed.
	 */
	static int bandsDown(Bitmap screen)
	{
		FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable;
		int x = (int) (fx.getBmpX() + fx.getBmpW() / 2), last = -1, run = 0, band = -1, order = 0;
		for (int y = (int) fx.getBmpY() + MARGIN; y < fx.getBmpY() + fx.getBmpH() - MARGIN; y += 5)
		{
			int c = pixel(screen, x, y), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
			int now = b > r && b > g ? 2 : r > 2 * b && g > 2 * b && g > r * 0.6f ? 3 : r > g ? 0 : 1;
			run = now == band ? run + 1 : 1;
			band = now;
			// A band, not the blend at its edge.
			if (run == 4)
			{
				if (last >= 0)
					order += (band - last + 4) % 4 == 1 ? 1 : -1;
				last = band;
			}
		}
		return Integer.signum(order);
	}

	/** Which way the camera's light (darker at the lens's top) runs across the shown picture: 1 lighter to the right. */
	static int lightRight(Bitmap screen)
	{
		FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable;
		int sum = 0;
		for (int y = (int) fx.getBmpY() + MARGIN; y < fx.getBmpY() + fx.getBmpH() - MARGIN; y += 5)
		{
			int l = pixel(screen, (int) fx.getBmpX() + 10, y), r = pixel(screen, (int) (fx.getBmpX() + fx.getBmpW()) - 10, y);
			sum += Color.red(r) + Color.green(r) + Color.blue(r) - Color.red(l) - Color.green(l) - Color.blue(l);
		}
		return Integer.signum(sum);
	}

	/** The radial menu's MIRROR FX item, then the dialog's button of this effect. */
	void chooseEffect(String effect) throws Exception
	{
		menu("MIRROR FX");
		for (SpaceWidget w : ((BitmapFXDialog) ready()).fl.getWidgets())
			if (w instanceof CameraPreviewButton && effect.equals(((CameraPreviewButton) w).getText()))
			{
				tapIn(w);
				backTo(null);
				showReal(300);
				return;
			}
		throw new AssertionError("no button " + effect);
	}

	boolean told(String text)
	{
		for (InfoObject.InfoTextWidget w : upm().infoObject.infoTextWidgets)
			if (text.equals(w.getText()))
				return true;
		return false;
	}

	/** The overlay dialog's buttons show the overlays' previews, made for them, each time it opens. */
	@Test
	public void overlayButtonsShowTheirPreviews() throws Exception
	{
		for (int k = 0; k < 2; k++)
		{
			OverlayDialog d = new OverlayDialog(upm().getFrame());
			d.show();
			ready();
			for (int i = 0; i < OverlayDialog.overlays.length; i++)
				assertSame(OverlayDialog.overlays[i].getDrawable(), d.fl.getWidgets().get(i).getBitmapOverrideDrawable());
			assertNotNull(OverlayDialog.overlays[1].getDrawable());
			d.dismiss();
			backTo(null);
		}
	}

	@Test
	public void mirrorFxDialogDrawsEachEffectOnTheLivePicture() throws Exception
	{
		assertShows("Plain", show(100));
		for (String effect : new String[] { "Mirror Vertical", "Mirror Horizontal", "Double Mirror", "Plain" })
		{
			chooseEffect(effect);
			assertEquals(effect, FluxFX.bitmapFXDrawable.getName());
			assertTrue(effect, told("Effect: " + effect));
			assertShows(effect, show(100));
		}
	}

	@Test
	public void mirrorEffectsAreDrawnOnAStill() throws Exception
	{
		tap(upm().btnTakePicture);
		showReal(3000);
		assertNotNull(upm().pictureTaker.bmp);
		for (String effect : new String[] { "Mirror Vertical", "Mirror Horizontal", "Double Mirror", "Plain" })
		{
			chooseEffect(effect);
			Bitmap screen = show(100);
			assertShows(effect, screen);
			// A still: the picture does not move.
			Bitmap later = show(500);
			FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable;
			for (int y = (int) fx.getBmpY() + MARGIN; y < fx.getBmpY() + fx.getBmpH() - MARGIN; y += 20)
				for (int x = (int) fx.getBmpX(); x < fx.getBmpX() + fx.getBmpW(); x += 20)
					assertEquals(effect, pixel(screen, x, y), pixel(later, x, y));
		}
	}

	@Test
	public void fxSwipeToolStepsThroughTheEffects() throws Exception
	{
		tap(upm().sbFX);
		show(500);
		for (int i = 1; i <= 5; i++)
		{
			swipe(100, 500, 600, 500);
			showReal(1000);
			String effect = EFFECTS[i % 4];
			assertEquals(effect, FluxFX.bitmapFXDrawable.getName());
			assertTrue(effect, told("Effect: " + effect));
			assertShows(effect, show(100));
		}
		swipe(600, 500, 100, 500);
		showReal(1000);
		assertEquals("Plain", FluxFX.bitmapFXDrawable.getName());
		assertShows("Plain", show(100));
	}

	@Test
	public void flipSwipeToolFlipsThePicture() throws Exception
	{
		Bitmap screen = show(100);
		int light = lightRight(screen), bands = bandsDown(screen);
		assertTrue(light != 0 && bands != 0);
		tap(upm().sbMirror);
		show(500);

		swipe(100, 500, 600, 500);
		showReal(1000);
		assertTrue(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal() && FluxCamContext.camPreview.isMirrorBitmapHorizontal());
		assertTrue(told("Mirror Horizontal: true"));
		screen = show(100);
		assertEquals(-light, lightRight(screen));
		assertEquals(bands, bandsDown(screen));

		swipe(360, 200, 360, 900);
		showReal(1000);
		assertTrue(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical() && FluxCamContext.camPreview.isMirrorBitmapVertical());
		screen = show(100);
		assertEquals(-light, lightRight(screen));
		assertEquals(-bands, bandsDown(screen));
	}

	@Test
	public void moreMenuMirrorItemsFlipThePictureAndStayOpen() throws Exception
	{
		Bitmap screen = show(100);
		int light = lightRight(screen), bands = bandsDown(screen);
		menu("MORE", "MIRROR HORIZONTAL");
		ControlPopup more = upm().controlWidget.popup;
		assertNotNull(more);
		tapItem("MIRROR VERTICAL");
		showReal(400);
		assertSame(more, upm().controlWidget.popup);
		assertTrue(FluxCamContext.camPreview.isMirrorBitmapHorizontal() && FluxCamContext.camPreview.isMirrorBitmapVertical());
		closeMenu();
		screen = show(100);
		assertEquals(-light, lightRight(screen));
		assertEquals(-bands, bandsDown(screen));
	}

	@Test
	public void aChosenEffectTakesTheCameraFlipsAndTheToolsKeepIt() throws Exception
	{
		menu("MORE", "MIRROR HORIZONTAL");
		closeMenu();
		chooseEffect("Double Mirror");
		// A copy of the dialog's effect, flipped as the camera is.
		assertNotSame(BitmapFXDialog.bitmapFXDrawables[3], FluxFX.bitmapFXDrawable);
		assertTrue(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());

		// Back closes the dialog and keeps the effect.
		menu("MIRROR FX");
		ready();
		pressKey(KeyEvent.KEYCODE_BACK);
		backTo(null);
		assertEquals("Double Mirror", FluxFX.bitmapFXDrawable.getName());

		// A flip keeps the effect.
		tap(upm().sbMirror);
		show(500);
		swipe(100, 500, 600, 500);
		showReal(1000);
		assertEquals("Double Mirror", FluxFX.bitmapFXDrawable.getName());
		assertFalse(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal() || FluxCamContext.camPreview.isMirrorBitmapHorizontal());

		// The FX tool starts from the chosen effect and gives the next one the camera's flips.
		menu("MORE", "MIRROR VERTICAL");
		closeMenu();
		tap(upm().sbFX);
		show(500);
		swipe(100, 500, 600, 500);
		showReal(1000);
		assertEquals("Plain", FluxFX.bitmapFXDrawable.getName());
		assertTrue(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
	}
}
