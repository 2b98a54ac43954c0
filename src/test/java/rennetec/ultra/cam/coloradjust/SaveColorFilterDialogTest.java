/*
 * Opens the save-colour-filter dialog on top of a running app and checks how its name field drives
 * the rest. A user filter named Mine is saved first, so it is offered in the field's suggestion
 * popup once the dialog's window has focus. Typed names then set the status line and the save
 * button: a new name creates, Mine overwrites, Grayscale is refused and an empty name asks for
 * input. Saving Sunset stores it through DBColorMatrix and dismisses the dialog.
 */
package rennetec.ultra.cam.coloradjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import device.DeviceCamera;
import device.DeviceSurfaceView;
import device.Screen;
import rennetec.flux.cam.FluxCamActivity;
import rennetec.ultra.cam.db.DBColorMatrix;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceCamera.class, DeviceSurfaceView.class }, qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveColorFilterDialogTest
{
	// Sets the text and checks the status line and the save button at once, without idling the
	// looper, so this passes only if the dialog updates them synchronously on the text change.
	static void type(SaveColorFilterDialog d, String name, String status, boolean canSave)
	{
		d._editText.setText(name);
		assertEquals(status, d._textView.getText().toString());
		assertEquals(canSave, d.b1.isEnabled());
	}

	@Test
	public void offersTheSavedNamesAndTheStatusLineFollowsTheName() throws Exception
	{
		// The two cameras are registered before the activity is built.
		DeviceCamera.install(RuntimeEnvironment.getApplication());
		// A few frames on the screen stand-in build the overlay's main page, which the dialog's
		// preview reads.
		Screen.show(Robolectric.buildActivity(FluxCamActivity.class).setup().get(), 200);
		// Saves a user filter directly, without a dialog, so the suggestion list has exactly one
		// entry.
		ColorAdjustPage.doSaveColorMatrix("Mine", new float[20]);

		ColorAdjustPage.saveColorMatrix(new float[20]);
		// saveColorMatrix opens the dialog, which is read back here as the latest dialog shown.
		SaveColorFilterDialog d = (SaveColorFilterDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Please enter a name.", d._textView.getText().toString());
		assertFalse(d.b1.isEnabled());

		// The saved user filters are offered as soon as the dialog's window has the focus.
		ShadowLooper.idleMainLooper();
		// After idling the main looper, focus is reported to the dialog's view root. The popup may
		// need further posted work, so the loop sleeps 10 ms and idles again, at most 100 times,
		// or about one second.
		d.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
		for (int i = 0; i < 100 && !d._editText.isPopupShowing(); i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(d._editText.isPopupShowing());
		// Only the saved user filter is offered; the count of one shows that no built-in name such
		// as Grayscale is in the list.
		assertEquals(1, d._editText.getAdapter().getCount());
		assertEquals("Mine", d._editText.getAdapter().getItem(0));

		type(d, "Sunset", "Creating new color filter.", true);
		type(d, "Mine", "Overwrite existing color filter.", true);
		type(d, "Grayscale", "Cannot overwrite color filter \"Grayscale\".", false);
		type(d, "", "Please enter a name.", false);

		type(d, "Sunset", "Creating new color filter.", true);
		// performClick runs the save button's listener on this thread, so the stored filter can be
		// loaded at once.
		d.b1.performClick();
		assertNotNull(DBColorMatrix.load("Sunset"));
		assertFalse(d.isShowing());
	}
}
