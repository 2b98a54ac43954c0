/*
 * Drives the settings dialog through the same input a user gives. A tap on the picture unfolds the
 * radial menu and SETTINGS opens the dialog. Taps, swipes, key presses and accelerometer jolts
 * then act on it. Each test reads the outcome twice: from the dialog's widgets, and from the state
 * those widgets should change. That state is the camera parameters, the activity's hotkey, ad and
 * shake fields, the two ad layouts and, after a restart, the per-camera shared preferences.
 */
package rennetec.ultra.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Test;

import rennetec.flux.cam.R;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.ShownTexts;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

/** The settings dialog, opened from the radial menu as a user does, and what it changes. */
public class SettingsTest extends AppTestBase
{
	/** Tap on the picture, wait until the radial menu has unfolded, tap SETTINGS. */
	SettingsDialog openSettings() throws Exception
	{
		tap(upm().controlWidget);
		unfolded();
		tapItem("SETTINGS");
		// The cast fails with a ClassCastException if any other dialog ends up on top, so a test
		// stops here instead of acting on the wrong dialog.
		return (SettingsDialog) ready();
	}

	/** Whether the dialog on top shows this text. */
	boolean shows(String text)
	{
		// Walks every child of the top dialog. Only a SpaceTextWidget whose text equals the
		// argument exactly counts, so a partial match or a different letter case returns false.
		for (SpaceWidget w : upm().frame.getCurrentDialog().getAllChildren())
			if (w instanceof SpaceTextWidget && text.equals(((SpaceTextWidget) w).getText()))
				return true;
		return false;
	}

	/** The last widget of the settings: the Close button. */
	SpaceWidget lastWidget()
	{
		SettingsDialog d = (SettingsDialog) upm().frame.getCurrentDialog();
		// Takes the last entry of the dialog's fl list; an empty list would throw
		// IndexOutOfBoundsException here.
		return d.fl.getWidgets().get(d.fl.getWidgets().size() - 1);
	}

	/** The accelerometer reports a hard jolt (about three times gravity). */
	void shake() throws Exception
	{
		// A jolt of 20 on two axes plus gravity: sqrt(20² + 20² + 9.8²) ≈ 29.9, which is about
		// three times 9.8.
		accelerate(20, 20, 9.8f);
		show(300);
	}

	/** A finger pushes the dialog's list up, to its lower end, where it comes to rest. */
	void scrollDown() throws Exception
	{
		// Drags at x 360 from y 1000 up to y 200, pushing the list up by 800 pixels.
		swipe(360, 1000, 360, 200);
		float top;
		do
		{
			// The list can keep moving after the finger lifts. The Close button's top is therefore
			// compared before and after each 300 ms of real time, and the loop ends on the first
			// interval in which it stayed put.
			top = lastWidget().getRealBounds().top;
			showReal(300);
		}
		while (top != lastWidget().getRealBounds().top);
	}

	@Test
	public void previewAndPictureSizeArePickedFromTheCamerasSizesAndApplied() throws Exception
	{
		SettingsDialog settings = openSettings();
		// The label starts in the spaced form ("320 x 240"). After a choice it shows the chosen
		// entry's own text without spaces ("640x480"). The spaced form comes back after a restart,
		// as the last test checks.
		assertEquals("320 x 240", settings.btnPreviewSize.getText());
		tapIn(settings.btnPreviewSize);
		assertTrue(ready() instanceof SelectResolutionDialog);
		assertTrue(shows("PREVIEW SIZE"));
		tapIn(find("640x480"));
		backTo(settings);
		assertEquals("640x480", settings.btnPreviewSize.getText());
		// Both the app's recorded preview width and the parameters actually set on the camera are
		// checked, so a label change alone would not pass.
		assertEquals(640, FluxCamContext.camPreview.getCurrentPreviewWidth());
		Camera.Size preview = FluxCamContext.camPreview.getCamera().getParameters().getPreviewSize();
		assertEquals(640, preview.width);
		assertEquals(480, preview.height);

		assertEquals("800 x 600", settings.btnPictureSize.getText());
		tapIn(settings.btnPictureSize);
		ready();
		assertTrue(shows("PICTURE SIZE"));
		tapIn(find("320x240"));
		backTo(settings);
		assertEquals("320x240", settings.btnPictureSize.getText());
		// The picture size is read back from the camera's parameters, not only from the button's
		// label.
		Camera.Size picture = FluxCamContext.camPreview.getCamera().getParameters().getPictureSize();
		assertEquals(320, picture.width);
		assertEquals(240, picture.height);
	}

	@Test
	public void theHotkeyIsTheNextKeyPressedAndThenTakesPictures() throws Exception
	{
		SettingsDialog settings = openSettings();
		assertEquals("VOLUME BUTTONS", settings.btnHotkey.getText());
		// The hotkey button lies near the list's end, so the list is scrolled before tapping it.
		scrollDown();
		tapIn(settings.btnHotkey);
		// While the dialog waits for the next key, the button shows this prompt instead of the
		// key's name.
		assertEquals("Press a key.", settings.btnHotkey.getText());
		pressKey(KeyEvent.KEYCODE_CAMERA);
		assertEquals(KeyEvent.KEYCODE_CAMERA, UltraCamActivity.instance.keyCodeTakePicture);
		assertEquals(SettingsDialog.keyCodeToString(KeyEvent.KEYCODE_CAMERA), settings.btnHotkey.getText());
		// Binding the key leaves the settings dialog open on top.
		assertSame(settings, upm().frame.getCurrentDialog());

		// With the dialog closed, the new key takes a picture; the volume keys no longer do.
		pressKey(KeyEvent.KEYCODE_BACK);
		backTo(null);
		pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(upm()._takePicInProgress);
		// The camera key goes straight to the activity's dispatchKeyEvent as a single ACTION_DOWN
		// event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		assertTrue(upm()._takePicInProgress);
	}

	@Test
	public void homeAndBackAreRefusedAsHotkeyAndOtherKeysPassWhenNotWaiting() throws Exception
	{
		SettingsDialog settings = openSettings();
		scrollDown();
		// Back and Home are tried in turn. After each refusal the dialog must have stopped
		// waiting, which is why every round taps the button again first.
		for (int code : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME })
		{
			tapIn(settings.btnHotkey);
			pressKey(code);
			assertTrue(ShownTexts.now().contains("Please use another key!"));
			// After a refused key the hotkey is still the default, volume down.
			assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, UltraCamActivity.instance.keyCodeTakePicture);
			assertEquals("VOLUME BUTTONS", settings.btnHotkey.getText());
			assertFalse(settings.awaitingKeyEvent);
			// Back chose no hotkey and so closed nothing.
			assertSame(settings, upm().frame.getCurrentDialog());
		}
		// Not waiting for a key, the dialog neither binds one nor takes a picture.
		pressKey(KeyEvent.KEYCODE_CAMERA);
		pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, UltraCamActivity.instance.keyCodeTakePicture);
		assertFalse(upm()._takePicInProgress);
	}

	@Test
	public void resetOnShakeTurnsOffAndTheAdMovesToTheTop() throws Exception
	{
		// Before any change the ad sits in the bottom layout and the top layout is empty.
		LinearLayout top = activity.findViewById(R.id.linearLayoutAdTop), bottom = activity.findViewById(R.id.linearLayoutAdBottom);
		assertEquals(0, top.getChildCount());
		assertEquals(1, bottom.getChildCount());
		openSettings();
		scrollDown();
		tapIn(find("TOP"));
		// The layouts are read only after 1500 ms of app time have been shown.
		show(1500);
		assertTrue(UltraCamActivity.instance.adPosTop);
		assertEquals(1, top.getChildCount());
		assertEquals(0, bottom.getChildCount());

		scrollDown();
		// The shake switch is found by its default label On; after the tap the same widget reads
		// Off.
		SpaceTextWidget shake = find("On");
		tapIn(shake);
		assertEquals("Off", shake.getText());
		assertFalse(UltraCamActivity.instance.resetOnShake);
		tapIn(find("BOTTOM"));
		show(1500);
		assertEquals(0, top.getChildCount());
		assertEquals(1, bottom.getChildCount());
		// Close is the last widget of the list; backTo(null) expects no dialog left afterwards.
		tapIn(lastWidget());
		backTo(null);

		// A shake now leaves the colour effect as it is; turned on again, it resets it.
		FluxCM effect = new FluxCM(new float[] { 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 });
		// The effect object is set directly so identity can be checked. assertSame shows that a
		// shake with the switch off kept this very object; later, a different object shows that
		// the shake replaced it.
		FluxFX.fluxCM = effect;
		shake();
		assertSame(effect, FluxFX.fluxCM);
		openSettings();
		scrollDown();
		// The switch now reads Off, so it is found by that label to turn it back on.
		tapIn(find("Off"));
		pressKey(KeyEvent.KEYCODE_BACK);
		backTo(null);
		shake();
		assertFalse(effect == FluxFX.fluxCM);
		assertTrue(ShownTexts.now().contains("RESET ON SHAKE!"));
	}

	@Test
	public void moreDetailsShowsTheUpgradeAndGetItOpensTheStorePageAndCloseKeepsTheTool() throws Exception
	{
		// Picks the hue swipe tool first, so the test can check at its end that settings and the
		// upgrade dialog left it in use.
		tap(upm().sbHue);
		assertTrue(upm().controlWidget.swiper instanceof ControlSwiperHue);
		SettingsDialog settings = openSettings();
		// Free version: the upgrade and the ad position are offered, the accent colour is not.
		assertFalse(UltraCamActivity.instance.proVersion);
		assertTrue(shows("Ad Free Full Version"));
		assertTrue(shows("Ad Position"));
		assertFalse(shows("Accent color"));
		// With no accent colour row, the slider field stays null.
		assertNull(settings.sliderColor);

		tapIn(find("More Details"));
		assertTrue(ready() instanceof ProDialog);
		tapIn(find("Get it!"));
		backTo(settings);
		// Get it! starts a view intent, which Robolectric records instead of starting; the shadow
		// returns it as the next started activity.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=rennetec.flux.cam.pro", store.getDataString());
		// Back to the settings, which Close closes.
		scrollDown();
		tapIn(lastWidget());
		backTo(null);
		// The swipe tool chosen before is still the one in use.
		assertTrue(upm().controlWidget.swiper instanceof ControlSwiperHue);
	}

	@Test
	public void whatTheSettingsChangeIsKeptAcrossARestart() throws Exception
	{
		// Changes every setting in one pass: preview and picture size to 640x480, hotkey to FOCUS,
		// ad to TOP and the shake switch to Off.
		SettingsDialog settings = openSettings();
		tapIn(settings.btnPreviewSize);
		ready();
		tapIn(find("640x480"));
		backTo(settings);
		tapIn(settings.btnPictureSize);
		ready();
		tapIn(find("640x480"));
		backTo(settings);
		scrollDown();
		tapIn(settings.btnHotkey);
		pressKey(KeyEvent.KEYCODE_FOCUS);
		tapIn(find("TOP"));
		show(500);
		scrollDown();
		tapIn(find("On"));
		// The camera index is saved before the restart, because sizes are stored in a preferences
		// file per camera.
		int cam = FluxCamContext.camPreview.getCameraIndex();

		restart();
		assertEquals(KeyEvent.KEYCODE_FOCUS, UltraCamActivity.instance.keyCodeTakePicture);
		assertFalse(UltraCamActivity.instance.resetOnShake);
		assertTrue(UltraCamActivity.instance.adPosTop);
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.linearLayoutAdTop)).getChildCount());
		assertEquals(cam, FluxCamContext.camPreview.getCameraIndex());
		assertEquals(640, FluxCamContext.camPreview.getCamera().getParameters().getPreviewSize().width);
		assertEquals(640, FluxCamContext.camPreview.getCamera().getParameters().getPictureSize().width);
		// The file is named "cam" followed by the index, e.g. cam0 for camera 0. Only heights are
		// read here; the widths were checked on the camera itself.
		SharedPreferences prefs = activity.getSharedPreferences("cam" + cam, Context.MODE_PRIVATE);
		assertEquals(480, prefs.getInt("previewHeight", 0));
		assertEquals(480, prefs.getInt("pictureHeight", 0));
		// The camera in use is also stored under lastCameraIndex; the default -1 makes a missing
		// entry fail.
		assertEquals(cam, activity.getSharedPreferences("camcontext", 0).getInt("lastCameraIndex", -1));
		settings = openSettings();
		// After the restart, both size labels are back in the spaced form.
		assertEquals("640 x 480", settings.btnPreviewSize.getText());
		assertEquals("640 x 480", settings.btnPictureSize.getText());
		assertEquals(SettingsDialog.keyCodeToString(KeyEvent.KEYCODE_FOCUS), settings.btnHotkey.getText());
		assertTrue(shows("Off"));
	}
}
