package rennetec.ultra.cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import device.Screen;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ShownTexts;

/** The tutorial: it plays scripted touches and texts until its end, a real touch, or the app's pause. */
public class TutorialTest extends AppTestBase
{
	boolean inputEnabled()
	{
		return ((UltraOverlay) UltraCamActivity.instance.mirrorOverlay).inputEnabled;
	}

	/** Shows the screen until the tutorial says this (at most 30 s). */
	void until(String text) throws Exception
	{
		for (int i = 0; i < 300 && !text.equals(ShownTexts.of(upm().tutoritron.te)); i++)
			showReal(100);
		assertEquals(text, ShownTexts.of(upm().tutoritron.te));
	}

	@Test
	public void theControlButtonStartsItsTouchesAndTextsAndARealTouchStopsIt() throws Exception
	{
		// The screen takes its touches on the UI thread, as a finger's.
		final Set<Thread> touchedOn = new HashSet<Thread>();
		SimpleMirrorLibActivity.instance.wrap.setOnTouchListener((v, e) -> {
			touchedOn.add(Thread.currentThread());
			return false;
		});
		RectF button = upm().bottomRects[0];
		assertEquals("TUTORIAL", upm().controlButton.item.text);
		tap(button.centerX(), button.centerY());
		TutoritronObject tutorial = upm().tutoritron;
		until("Tutorial #1/5");
		assertFalse(inputEnabled());
		until("Tap the screen for a popup menu.");
		// Its fake tap opens the radial menu, its fake swipes change the colour effect.
		for (int i = 0; i < 100 && upm().controlWidget.popup == null; i++)
			showReal(100);
		assertTrue(upm().controlWidget.popup != null);
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), touchedOn);
		until("Swipe the screen.");
		float[] plain = new FluxCM().getBaseMatrix();
		for (int i = 0; i < 100 && FluxFX.fluxCM.getBaseMatrix()[0] == plain[0]; i++)
			showReal(100);
		assertFalse(FluxFX.fluxCM.getBaseMatrix()[0] == plain[0]);

		// A finger on the screen ends it, and does nothing else: no menu opens.
		tap(300, 300);
		assertTrue(tutorial.cancelled);
		assertTrue(inputEnabled());
		assertTrue(ShownTexts.now().contains("Tutorial cancelled."));
		showReal(500);
		assertFalse(tutorial.thread.isAlive());
		assertTrue(tutorial.isKilled());
		assertNull(upm().controlWidget.popup);
		float[] left = FluxFX.fluxCM.getBaseMatrix();
		showReal(2000);
		assertArrayEquals(left, FluxFX.fluxCM.getBaseMatrix(), 0);
		// The screen takes touches again.
		tap(300, 300);
		assertTrue(upm().controlWidget.popup != null);
	}

	/** A touch while it presses ends it too. */
	@Test
	public void aTouchWhileItPressesEndsIt() throws Exception
	{
		tap(upm().bottomRects[0].centerX(), upm().bottomRects[0].centerY());
		TutoritronObject tutorial = upm().tutoritron;
		until("Tap the screen for a popup menu.");
		for (int i = 0; i < 1000 && tutorial.cursorPressedAt == 0; i++)
			show(Screen.FRAME_MS);
		assertTrue(tutorial.cursorPressedAt > 0);
		tap(300, 300);
		showReal(500);
		assertFalse(tutorial.thread.isAlive());
		assertNull(upm().controlWidget.popup);
	}

	@Test
	public void moreTutorialStartsItWithAResetAndPausingTheAppEndsIt() throws Exception
	{
		tap(upm().controlWidget);
		unfolded();
		tapItem("MORE");
		unfolded();
		tapItem("RANDOM COLOR FX");
		assertFalse(FluxFX.fluxCM.getBaseMatrix()[0] == 1 && FluxFX.fluxCM.getBaseMatrix()[1] == 0);
		// A tap on its middle closes the menu, the next one opens it again.
		tap(upm().controlWidget);
		showReal(500);
		tap(upm().controlWidget);
		unfolded();
		tapItem("MORE");
		unfolded();
		tapItem("TUTORIAL");
		TutoritronObject tutorial = upm().tutoritron;
		until("Tutorial #1/5");
		// It starts from plain colours.
		assertArrayEquals(new FluxCM().getBaseMatrix(), FluxFX.fluxCM.getBaseMatrix(), 0);
		// While it plays, keys do nothing.
		pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(upm()._takePicInProgress);

		controller.pause();
		assertTrue(tutorial.cancelled);
		showReal(500);
		assertFalse(tutorial.thread.isAlive());
		assertTrue(tutorial.isKilled());
		assertTrue(inputEnabled());
	}
}
