/*
 * Robolectric tests of how the activity answers the Back and Menu keys and the bottom show/hide
 * button. Each test drives the app through the base class's tap, key and wait helpers, then checks
 * which dialog is open, widget visibility, log output or whether the activity is finishing.
 */
package rennetec.ultra.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

/** Back and menu keys, and the button that hides and shows the controls. */
public class KeysAndControlsTest extends AppTestBase
{
	@Test
	public void backClosesTheDialogOnTopAndThenTheApp() throws Exception
	{
		tap(upm().controlWidget);
		unfolded();
		tapItem("SETTINGS");
		SettingsDialog settings = (SettingsDialog) ready();
		tapIn(settings.btnPictureSize);
		assertTrue(ready() instanceof SelectResolutionDialog);
		// Back closes only the top dialog, so the resolution dialog gives way to settings first.
		pressKey(KeyEvent.KEYCODE_BACK);
		backTo(settings);
		pressKey(KeyEvent.KEYCODE_BACK);
		backTo(null);
		// Closing the last dialog must not finish the activity.
		assertFalse(activity.isFinishing());
		// The controls the dialog hid come back.
		showReal(500);
		assertTrue(upm().sbHue.isVisible());

		// With no dialog open, Back leaves the app.
		pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMenuKeyLogsTheCurrentColourMatrixAsSource() throws Exception
	{
		tap(upm().controlWidget);
		unfolded();
		tapItem("MORE");
		unfolded();
		tapItem("RANDOM COLOR FX");
		float[] m = FluxFX.fluxCM.getBaseMatrix();
		// Guards that the random effect really changed the matrix, so the log check below compares
		// values other than the identity's.
		assertFalse(m[0] == 1 && m[1] == 0);
		// Cleared so that only the menu key's output is counted.
		ShadowLog.clear();
		pressKey(KeyEvent.KEYCODE_MENU);
		// The expected line lists each base matrix value as a float literal, then the fixed tail.
		StringBuilder values = new StringBuilder();
		for (float v : m)
			values.append(v).append("f, ");
		assertEquals(1, matrixLogs().size());
		assertEquals("FluxColorMatrix MAT_ = new FluxColorMatrix(\"\", new float[]{" + values + "0,0,0,0,1});", matrixLogs().get(0));

		// Other keys log nothing.
		pressKey(KeyEvent.KEYCODE_A);
		assertEquals(1, matrixLogs().size());
	}

	/**
	 * Messages logged under tag MATRIX, in log order; other tags are skipped so unrelated logging
	 * leaves the count alone.
	 */
	List<String> matrixLogs()
	{
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if ("MATRIX".equals(item.tag))
				logs.add(item.msg);
		return logs;
	}

	@Test
	public void theShowHideButtonHidesAndShowsTheControls() throws Exception
	{
		SpaceWidget[] controls = { upm().sbColorMatrix, upm().sbFX, upm().sbHue, upm().sbBrightness, upm().sbAlpha, upm().sbMirror, upm().controlButton };
		for (SpaceWidget w : controls)
			assertTrue(w.isVisible());
		// The button is found as the fifth bottom rectangle and tapped at its centre.
		RectF button = upm().bottomRects[4];
		tap(button.centerX(), button.centerY());
		showReal(800);
		for (SpaceWidget w : controls)
			assertFalse(w.isVisible());
		// The picture can still be taken, and the button itself stays to bring the controls back.
		assertTrue(upm().btnTakePicture.isVisible());
		tap(button.centerX(), button.centerY());
		showReal(800);
		for (SpaceWidget w : controls)
			assertTrue(w.isVisible());
		assertTrue(upm().btnTakePicture.isVisible());
	}
}
