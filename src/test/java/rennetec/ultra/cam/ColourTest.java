package rennetec.ultra.cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.coloradjust.ColorAdjustPage;
import rennetec.ultra.cam.db.DBColorMatrix;

public class ColourTest extends AppTestBase
{
	static final float[] PLAIN = new FluxCM().getBaseMatrix();

	static float[] cm()
	{
		return FluxFX.fluxCM.getBaseMatrix();
	}

	/** Coarse colours shown in the picture between x1 and x2 (overlay coordinates). */
	static Set<Integer> colours(Bitmap b, int x1, int x2)
	{
		int[] at = new int[2];
		SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		Set<Integer> s = new HashSet<Integer>();
		for (int x = x1; x < x2; x += 8)
			for (int y = 150; y < 900; y += 8)
				s.add(b.getPixel(at[0] + x, at[1] + y) & 0xf0f0f0);
		return s;
	}

	/** The share of the colours in between x1 and x2 that the plain picture shows too. */
	static float plainShare(Bitmap b, Set<Integer> plain, int x1, int x2)
	{
		Set<Integer> s = colours(b, x1, x2);
		int n = s.size();
		s.retainAll(plain);
		return s.size() / (float) n;
	}

	/** A finger drawn along y from x1 past half the picture to x2; returns the frame shown on the way. */
	Bitmap drag(float x1, float x2, float y) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, x1, y);
		for (int i = 1; i <= 6; i++)
		{
			show(50);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y);
		}
		Bitmap mid = show(50);
		touch(MotionEvent.ACTION_MOVE, x2, y);
		touch(MotionEvent.ACTION_UP, x2, y);
		for (int i = 0; i < 40 && ((ControlSwiperElements) upm().controlWidget.swiper).finishing; i++)
			showReal(100);
		showReal(100);
		return mid;
	}

	/** Swipe tool "Color FX": the next and the previous preset of the database, split preview on the way. */
	@Test
	public void swipingCyclesThePresetsWithASplitPreview() throws Exception
	{
		List<DBColorMatrix> all = DBColorMatrix.getAll();
		int plain = 0;
		for (int i = 0; i < all.size(); i++)
			if (all.get(i).getId().equals("Plain"))
				plain = i;
		Set<Integer> plainColours = colours(show(50), 0, 720);
		plainColours.addAll(colours(showReal(100), 0, 720));

		// To the right: the next preset grows from the left edge while the rest stays plain.
		Bitmap mid = drag(100, 560, 650);
		assertTrue(plainShare(mid, plainColours, 20, 250) < 0.5f);
		assertTrue(plainShare(mid, plainColours, 520, 700) > 0.9f);
		assertArrayEquals(Arrays.copyOf(all.get(plain + 1).getValues(), 20), cm(), 0);

		// To the left: back to the previous one.
		drag(620, 160, 650);
		assertArrayEquals(PLAIN, cm(), 0);
		drag(620, 160, 650);
		assertArrayEquals(Arrays.copyOf(all.get(plain - 1).getValues(), 20), cm(), 0);
	}

	/** The tools of the top bar: hue, brightness/contrast and alpha/intensity with their undo, redo and channel buttons, and the control button each tool brings. */
	@Test
	public void editSwipesUndoRedoAndChannels() throws Exception
	{
		assertEquals(ControlSwiperColorMatrix.class, upm().controlWidget.swiper.getClass());
		tapIn(upm().sbHue);
		showReal(500);
		assertEquals(ControlSwiperHue.class, upm().controlWidget.swiper.getClass());
		assertEquals("SAVE COLOR FX", upm().controlButton.item.text);
		assertTrue(upm().btnColorRed.isVisible());
		swipe(100, 650, 460, 650);
		float[] hue = cm().clone();
		assertTrue(hue[2] > 0.5f);
		assertEquals(0, hue[4], 0);

		// Brightness (down) and contrast (right) of red alone.
		tapIn(upm().sbBrightness);
		showReal(500);
		tapIn(upm().btnColorRed);
		swipe(300, 300, 500, 700);
		float[] bright = cm().clone();
		// Mid-grey's red comes out more than 50 brighter.
		assertTrue(127.5f * (bright[0] + bright[1] + bright[2]) + bright[4] > 127.5f + 50);
		assertTrue(bright[2] > hue[2] * 1.3f);
		assertArrayEquals(Arrays.copyOfRange(hue, 5, 20), Arrays.copyOfRange(bright, 5, 20), 0);

		// Alpha (up) and intensity (right), all channels again.
		tapIn(upm().sbAlpha);
		showReal(500);
		assertEquals(ControlSwiperCMEdit.ALL, ControlSwiperCMEdit.rgbChannels);
		swipe(360, 700, 560, 300);
		float[] alpha = cm().clone();
		assertTrue(alpha[3] > 0.1f && alpha[8] > 0.1f && alpha[13] > 0.1f);
		assertTrue(alpha[15] + alpha[16] + alpha[17] < bright[15] + bright[16] + bright[17] - 1);

		// Undo, undo, undo, then redo.
		tapIn(upm().btnHistoryBack);
		assertArrayEquals(bright, cm(), 0);
		showReal(300);
		tapIn(upm().btnHistoryBack);
		assertArrayEquals(hue, cm(), 0);
		showReal(300);
		tapIn(upm().btnHistoryBack);
		assertArrayEquals(PLAIN, cm(), 0);
		showReal(500);
		assertFalse(upm().btnHistoryBack.isVisible());
		tapIn(upm().btnHistoryForward);
		assertArrayEquals(hue, cm(), 0);

		tapIn(upm().sbFX);
		showReal(500);
		assertEquals(ControlSwiperFX.class, upm().controlWidget.swiper.getClass());
		assertEquals("MIRROR FX", upm().controlButton.item.text);
		assertFalse(upm().btnColorRed.isVisible());
		tapIn(upm().sbMirror);
		showReal(500);
		assertEquals(null, upm().controlButton.item);
		tapIn(upm().sbColorMatrix);
		showReal(500);
		assertEquals("COLOR FX", upm().controlButton.item.text);
		assertArrayEquals(hue, cm(), 0);
	}

	/** A finger held on the widget for a second of wall-clock time (a long press). */
	void hold(SpaceWidget w) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, w.getRealBounds().centerX(), w.getRealBounds().centerY());
		showReal(1000);
		touch(MotionEvent.ACTION_UP, w.getRealBounds().centerX(), w.getRealBounds().centerY());
		showReal(300);
	}

	@Before
	public void settle() throws Exception
	{
		showReal(1500);
	}

	void openMenu() throws Exception
	{
		tap(360, 650);
		showReal(600);
	}

	/** Radial menu: MORE -> RANDOM COLOR FX, RESET; shaking resets while the setting is on. */
	@Test
	public void randomResetAndShake() throws Exception
	{
		openMenu();
		tapItem("MORE");
		showReal(600);
		tapItem("RANDOM COLOR FX");
		float[] random = cm().clone();
		assertNotEquals(PLAIN[4], random[4], 0);
		tapItem("RANDOM COLOR FX");
		assertNotEquals(random[4], cm()[4], 0);
		tap(360, 200);
		showReal(600);
		assertEquals(null, upm().controlWidget.popup);

		openMenu();
		tapItem("RESET");
		assertArrayEquals(PLAIN, cm(), 0);

		FluxFX.fluxCM = new FluxCM(random);
		accelerate(0, 25, 0);
		assertArrayEquals(PLAIN, cm(), 0);
		showReal(300);

		// Not with the setting off, nor with a gentle move.
		Thread.sleep(1100);
		FluxFX.fluxCM = new FluxCM(random);
		accelerate(0, 9.8f, 3);
		assertArrayEquals(random, cm(), 0);
		((UltraCamActivity) activity).resetOnShake = false;
		accelerate(0, 25, 0);
		assertArrayEquals(random, cm(), 0);
	}

	/** COLOR FX dialog: a saved filter, a preset, Plain; a saved filter is deleted after a long press and a yes, a preset offers no delete. */
	@Test
	public void colorFxDialogAppliesAndDeletes() throws Exception
	{
		float[] mine = new FluxCM().getBaseMatrix();
		mine[0] = 0.5f;
		ColorAdjustPage.doSaveColorMatrix("Mine", mine);

		openMenu();
		tapItem("COLOR FX");
		showReal(1000);
		tapIn(find("Mine"));
		showReal(600);
		assertArrayEquals(mine, cm(), 0);
		assertFalse(upm().getFrame().isHasDialogs());

		openMenu();
		tapItem("COLOR FX");
		showReal(1000);
		tapIn(reveal(find("Alpha 1")));
		showReal(600);
		assertArrayEquals(Arrays.copyOf(DBColorMatrix.load("Alpha 1").getValues(), 20), cm(), 0);

		openMenu();
		tapItem("COLOR FX");
		showReal(1000);
		tapIn(find("Plain"));
		showReal(600);
		assertArrayEquals(PLAIN, cm(), 0);

		openMenu();
		tapItem("COLOR FX");
		showReal(1000);
		UltraButton b = (UltraButton) find("Mine");
		hold(b);
		tapIn(b.popup.getWidgets().get(1));
		showReal(1000);
		ConfirmDialog cd = (ConfirmDialog) upm().getFrame().getCurrentDialog();
		tapIn(cd.fl.getWidgets().get(cd.fl.getWidgets().size() - 2));
		showReal(1000);
		assertEquals(null, DBColorMatrix.load("Mine"));
		assertEquals("-DELETED-", b.getText());

		UltraButton preset = reveal((UltraButton) find("Alpha 1"));
		hold(preset);
		assertEquals(1, preset.popup.getWidgets().size());
		tapIn(preset.popup.getWidgets().get(0));
		assertTrue(DBColorMatrix.load("Alpha 1") != null);
	}

	/** The adjust dialog: each of its per-channel hue sliders changes the colour effect. */
	@Test
	public void adjustDialogChannelHues() throws Exception
	{
		ColorAdjustDialog d = new ColorAdjustDialog(upm().getFrame());
		d.show();
		ready();
		for (SpaceSlider s : new SpaceSlider[] { d.sliderHueRed, d.sliderHueGreen, d.sliderHueBlue, d.sliderHueRed2, d.sliderHueGreen2, d.sliderHueBlue2 })
		{
			float[] before = cm().clone();
			slide(reveal(s), 0.75f);
			assertFalse(Arrays.equals(before, cm()));
		}
	}

	List<SpaceSlider> sliders()
	{
		List<SpaceSlider> l = new ArrayList<SpaceSlider>();
		for (SpaceWidget w : upm().getFrame().getCurrentDialog().getAllChildren())
			if (w instanceof SpaceSlider)
				l.add((SpaceSlider) w);
		return l;
	}

	void slide(SpaceSlider s, float progress) throws Exception
	{
		tap(s.getRealBounds().left + s.getRealBounds().width() * progress, s.getRealBounds().centerY());
	}

	/** CUSTOMIZE: the slider panels preview live, OK keeps, DISCARD drops, Reset goes back, Save names it, Close leaves. */
	@Test
	public void customizeSlidersPreviewDiscardOkResetSaveClose() throws Exception
	{
		openMenu();
		tapItem("COLOR FX");
		showReal(1000);
		tapIn(find("CUSTOMIZE"));
		showReal(1000);
		SpaceWidget reset = find("Reset"), preview = find("Preview");

		tapIn(find("Color"));
		showReal(1000);
		List<SpaceSlider> s = sliders();
		assertEquals(5, s.size());
		slide(s.get(0), 0.75f);
		float[] hue = cm().clone();
		assertNotEquals(PLAIN[0], hue[0], 0.01f);
		slide(s.get(4), 0.05f);
		float[] grey = cm().clone();
		assertNotEquals(hue[0], grey[0], 0.01f);
		slide(s.get(4), 1 / 6f);
		showReal(300);
		Bitmap b = show(50);
		Set<Integer> pr = colours(b, preview.getRealBounds()), re = colours(b, reset.getRealBounds());
		pr.retainAll(re);
		assertTrue(pr.size() < colours(b, reset.getRealBounds()).size() / 2);
		tapIn(find("OK"));
		showReal(1000);
		float[] kept = cm().clone();

		String[] panels = { "Contrast", "Brightness", "Alpha", "Intensity" };
		for (String panel : panels)
		{
			tapIn(find(panel));
			showReal(1000);
			s = sliders();
			assertEquals(panel, 4, s.size());
			slide(s.get(1), 0.9f);
			assertFalse(panel, Arrays.equals(kept, cm()));
			tapIn(find("DISCARD"));
			showReal(1000);
			assertArrayEquals(panel, kept, cm(), 0.0001f);
		}

		tapIn(find("Brightness"));
		showReal(1000);
		slide(sliders().get(3), 0.75f);
		float[] blue = cm().clone();
		assertTrue(blue[14] > 100);
		assertEquals(kept[4], blue[4], 0.0001f);
		tapIn(find("OK"));
		showReal(1000);

		tapIn(find("Reset"));
		assertArrayEquals(PLAIN, cm(), 0);
		tapIn(find("Color"));
		showReal(1000);
		slide(sliders().get(0), 0.25f);
		tapIn(find("OK"));
		showReal(1000);
		float[] last = cm().clone();

		RectF page = upm().getFrame().getCurrentDialog().getRealBounds();
		tap(page.left + page.width() * 0.25f, page.bottom - page.width() * 0.1f);
		showReal(300);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.autoCompleteTextView1)).setText("Custom 1");
		click(d, R.id.button1);
		assertArrayEquals(last, Arrays.copyOf(DBColorMatrix.load("Custom 1").getValues(), 20), 0);
		assertFalse(d.isShowing());

		tap(page.left + page.width() * 0.75f, page.bottom - page.width() * 0.1f);
		showReal(1000);
		assertFalse(upm().getFrame().isHasDialogs());
		assertArrayEquals(last, cm(), 0);
	}

	static Set<Integer> colours(Bitmap b, RectF r)
	{
		int[] at = new int[2];
		SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		Set<Integer> s = new HashSet<Integer>();
		for (float x = r.left + r.width() * 0.2f; x < r.right - r.width() * 0.2f; x += 6)
			for (float y = r.top + r.height() * 0.2f; y < r.bottom - r.height() * 0.2f; y += 6)
				s.add(b.getPixel(at[0] + (int) x, at[1] + (int) y) & 0xf0f0f0);
		return s;
	}

	Dialog saveDialog(String name) throws Exception
	{
		openMenu();
		tapItem("MORE");
		showReal(600);
		tapItem("SAVE COLOR FX");
		showReal(300);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.autoCompleteTextView1)).setText(name);
		return d;
	}

	static boolean click(Dialog d, int id)
	{
		View v = d.findViewById(id);
		return shadowOf(v).checkedPerformClick();
	}

	static String status(Dialog d)
	{
		return ((TextView) d.findViewById(R.id.textView1)).getText().toString();
	}

	/** SAVE COLOR FX: new names are written, a user filter is overwritten, a preset is refused; the free version keeps 4 and offers the full one. */
	@Test
	public void saveColorFxUnderANameAndTheFreeLimit() throws Exception
	{
		float[] a = new FluxCM().getBaseMatrix();
		a[4] = 40;
		FluxFX.fluxCM = new FluxCM(a);
		Dialog d = saveDialog("Warm");
		click(d, R.id.button1);
		assertFalse(d.isShowing());
		DBColorMatrix m = DBColorMatrix.load("Warm");
		assertEquals(DBColorMatrix.STATUS_USER, m.getStatus());
		assertArrayEquals(a, Arrays.copyOf(m.getValues(), 20), 0);
		assertArrayEquals(new float[] { 0, 0, 0, 0, 1 }, Arrays.copyOfRange(m.getValues(), 20, 25), 0);

		// The same name again overwrites it.
		a[4] = 80;
		FluxFX.fluxCM = new FluxCM(a);
		d = saveDialog("Warm");
		click(d, R.id.button1);
		assertEquals(80, DBColorMatrix.load("Warm").getValues()[4], 0);
		assertEquals(1, DBColorMatrix.loadUserMatrices().size());

		// A preset's name can't be taken.
		d = saveDialog("Grayscale");
		assertFalse(d.findViewById(R.id.button1).isEnabled());
		click(d, R.id.button2);
		assertFalse(d.isShowing());
		assertEquals(DBColorMatrix.STATUS_STANDARD, DBColorMatrix.load("Grayscale").getStatus());
		assertEquals(0.213f, DBColorMatrix.load("Grayscale").getValues()[0], 0);
		// Found by its values too.
		assertEquals("Grayscale", DBColorMatrix.load(DBColorMatrix.load("Grayscale").getValues()).toString());

		// The hue tool's control button saves too.
		tapIn(upm().sbHue);
		showReal(500);
		for (int i = 2; i <= 4; i++)
		{
			tap(upm().controlButton.getRealBounds().centerX(), upm().controlButton.getRealBounds().centerY());
			showReal(300);
			d = ShadowDialog.getLatestDialog();
			((TextView) d.findViewById(R.id.autoCompleteTextView1)).setText("Fx " + i);
			click(d, R.id.button1);
		}
		assertEquals(4, DBColorMatrix.loadUserMatrices().size());

		// The fifth is not saved; the dialog offers the full version instead.
		d = saveDialog("Fx 5");
		assertEquals("You can only save 4 color effects with Flux Cam Free. Get the full version to remove this limitation.", status(d));
		assertEquals(View.VISIBLE, d.findViewById(R.id.button3).getVisibility());
		click(d, R.id.button1);
		assertEquals(null, DBColorMatrix.load("Fx 5"));
		assertEquals("Cannot Save Dialog.", ShadowToast.getTextOfLatestToast());
		assertEquals(4, DBColorMatrix.loadUserMatrices().size());

		// Overwriting stays possible at the limit.
		d = saveDialog("Fx 2");
		assertEquals(View.GONE, d.findViewById(R.id.button3).getVisibility());
		click(d, R.id.button1);
		assertEquals(80, DBColorMatrix.load("Fx 2").getValues()[4], 0);
		assertEquals(4, DBColorMatrix.loadUserMatrices().size());

		d = saveDialog("Fx 5");
		click(d, R.id.button3);
		assertFalse(d.isShowing());
		showReal(1000);
		assertTrue(upm().getFrame().getCurrentDialog() instanceof ProDialog);
		assertEquals(null, DBColorMatrix.load("Fx 5"));
		assertFalse(((UltraCamActivity) activity).proVersion);
	}

	/** Rules of the edits: nothing to undo at first, an edit after an undo drops the redo, a preset starts a fresh history; a shake counts once a second. */
	@Test
	public void historyAndShakeRules() throws Exception
	{
		tapIn(upm().sbHue);
		showReal(500);
		assertFalse(upm().btnHistoryBack.isVisible());
		swipe(100, 650, 300, 650);
		float[] h1 = cm().clone();
		swipe(100, 650, 300, 650);
		float[] h2 = cm().clone();
		assertFalse(Arrays.equals(h1, h2));
		tapIn(upm().btnHistoryBack);
		assertArrayEquals(h1, cm(), 0);
		showReal(500);
		assertTrue(upm().btnHistoryForward.isVisible());
		swipe(500, 650, 300, 650);
		showReal(500);
		assertFalse(upm().btnHistoryForward.isVisible());
		tapIn(upm().btnHistoryBack);
		assertArrayEquals(h1, cm(), 0);
		showReal(300);
		tapIn(upm().btnHistoryBack);
		assertArrayEquals(PLAIN, cm(), 0);

		// A preset taken by the swipe starts a fresh history.
		swipe(100, 650, 300, 650);
		tapIn(upm().sbColorMatrix);
		showReal(500);
		drag(100, 560, 650);
		tapIn(upm().sbHue);
		showReal(500);
		assertFalse(upm().btnHistoryBack.isVisible());

		// Along the upright phone, so the pictures stay in portrait for the tests after this one.
		FluxFX.fluxCM = new FluxCM(h2);
		accelerate(0, 18, 0);
		assertArrayEquals(PLAIN, cm(), 0);
		FluxFX.fluxCM = new FluxCM(h2);
		accelerate(0, 18, 0);
		assertArrayEquals(h2, cm(), 0);
	}
}
