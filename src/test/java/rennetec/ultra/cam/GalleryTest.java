package rennetec.ultra.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

import rennetec.spaceengine.ShownTexts;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

/** The gallery of saved pictures (radial menu GALLERY). */
public class GalleryTest extends AppTestBase
{
	File pictures()
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fluxcam");
	}

	boolean said(String text)
	{
		for (InfoObject.InfoTextWidget t : new ArrayList<InfoObject.InfoTextWidget>(upm().infoObject.infoTextWidgets))
			if (text.equals(t.getText()))
				return true;
		return false;
	}

	/** Takes a picture and saves it with the app's buttons; returns the file. */
	File takeAndSave() throws Exception
	{
		UltraPageMain upm = upm();
		if (upm.pictureTaker.bmp == null)
		{
			tap(upm.btnTakePicture);
			show(2000);
		}
		File before = upm.lastSavedPicture;
		tap(upm.btnSave);
		for (int i = 0; i < 100 && (upm.lastSavedPicture == before || upm.pictureTaker.bmp == null); i++)
			showReal(100);
		showReal(300);
		return upm.lastSavedPicture;
	}

	/** Opens the gallery from the radial menu, as a user does; waits for its thumbnails. */
	GalleryDialog openGallery() throws Exception
	{
		tap(360, 500);
		show(300);
		unfolded();
		tapItem("GALLERY");
		GalleryDialog d = (GalleryDialog) ready();
		for (int i = 0; i < 100 && !thumbnailsShown(d); i++)
			showReal(100);
		return d;
	}

	boolean thumbnailsShown(GalleryDialog d)
	{
		for (GalleryDialog.GalleryButton b : d.buttons)
			if (b.getBitmap() == null)
				return false;
		return true;
	}

	/** A finger held on the tile for a second of wall-clock time. */
	void longPressTile(SpaceWidget w) throws Exception
	{
		RectF b = w.getRealBounds();
		touch(MotionEvent.ACTION_DOWN, b.centerX(), b.centerY());
		showReal(1000);
		touch(MotionEvent.ACTION_UP, b.centerX(), b.centerY());
		showReal(500);
	}

	/** The chooser the app started last, or null; returns the intent inside it. */
	Intent chosen(String title) throws Exception
	{
		for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++)
			showReal(100);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		if (chooser == null)
			return null;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** What the running tutorial tells at the moment. */
	String told()
	{
		return upm().tutoritron == null ? null : ShownTexts.of(upm().tutoritron.te);
	}

	/** The help button at the end of the headline. */
	SpaceWidget help(GalleryDialog d)
	{
		return ((SpaceWidgetGroup) d.fl.getWidgets().get(0)).getWidgets().get(1);
	}

	boolean inputEnabled()
	{
		return ((UltraOverlay) UltraCamActivity.instance.mirrorOverlay).inputEnabled;
	}

	/** The saved pictures, newest first, with thumbnails written beside them; a tap opens one in another app. */
	@Test
	public void listsSavedPicturesNewestFirstAndOpensOneInAnotherApp() throws Exception
	{
		File first = takeAndSave();
		File second = takeAndSave();
		assertEquals(new File(pictures(), "FLUX_2.png"), second);

		GalleryDialog d = openGallery();
		assertEquals(2, d.nbImages);
		assertEquals(second, d.buttons.get(0).file);
		assertEquals("2", d.buttons.get(0).getText());
		assertEquals(first, d.buttons.get(1).file);
		assertEquals("1", d.buttons.get(1).getText());
		assertTrue(thumbnailsShown(d));
		for (File f : new File[] { first, second })
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			BitmapFactory.decodeFile(new File(pictures(), "thumbs/" + f.getName()).getPath(), o);
			assertEquals("image/png", o.outMimeType);
			assertTrue(o.outWidth > 0 && o.outWidth < BitmapFactory.decodeFile(f.getPath()).getWidth());
		}

		tapIn(d.buttons.get(0));
		Intent view = chosen("Open With");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(second), view.getData());
		assertEquals("image/*", view.getType());
	}

	/** Pictures saved within the same second open newest first too, here 32 of two seconds in turns in the folder's order. */
	@Test
	public void picturesSharingTheirSecondOpenNewestFirst() throws Exception
	{
		for (int i = 1; i <= 32; i++)
			PictureTest.png(new File(pictures(), "FLUX_" + i + ".png"), 4, 3, Color.GREEN);
		File[] listed = pictures().listFiles();
		for (int i = 0; i < listed.length; i++)
			listed[i].setLastModified(1000000000000L + i % 2 * 1000);
		GalleryDialog d = openGallery();
		assertEquals(32, d.nbImages);
		for (int i = 0; i < 32; i++)
			assertEquals(i < 16 ? 1000000001000L : 1000000000000L, d.buttons.get(i).file.lastModified());
	}

	/** A long press offers share, delete (after a yes; the file and its thumbnail go) and close. */
	@Test
	public void aLongPressOffersShareDeleteAndClose() throws Exception
	{
		File saved = takeAndSave();
		GalleryDialog d = openGallery();
		GalleryDialog.GalleryButton tile = d.buttons.get(0);
		File thumb = new File(pictures(), "thumbs/" + saved.getName());
		assertTrue(thumb.exists());

		longPressTile(tile);
		assertTrue(tile.hasPopup);
		assertEquals(d, ((UltraButton) tile).popup.getParent());
		assertNull(chosen("Open With"));
		SpaceWidget close = ((UltraButton) tile).popup.getWidgets().get(0), share = ((UltraButton) tile).popup.getWidgets().get(1), delete = ((UltraButton) tile).popup.getWidgets().get(2);
		tapIn(close);
		showReal(600);
		assertFalse(tile.hasPopup);
		assertFalse(d.getWidgets().contains(((UltraButton) tile).popup));

		longPressTile(tile);
		tapIn(share);
		Intent send = chosen("Send Picture");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Delete asks first; no keeps the picture.
		tapIn(delete);
		ConfirmDialog confirm = (ConfirmDialog) ready();
		assertEquals("Delete Picture?", confirm.title);
		tapIn(confirm.fl.getWidgets().get(3));
		backTo(d);
		assertTrue(saved.exists() && thumb.exists());
		assertEquals("1", tile.getText());

		// The popup is still open: yes this time.
		showReal(600);
		assertTrue(tile.hasPopup);
		tapIn(delete);
		confirm = (ConfirmDialog) ready();
		tapIn(confirm.fl.getWidgets().get(2));
		backTo(d);
		assertFalse(saved.exists());
		assertFalse(thumb.exists());
		assertEquals("-DELETED-", tile.getText());
		assertTrue(said("Picture FLUX_1.png was deleted."));
		showReal(600);
		assertFalse(tile.hasPopup);
	}

	/** The gallery's help plays a tutorial over the newest picture: touch, press for the popup, share, delete, back. */
	@Test
	public void theHelpTutorialPlays() throws Exception
	{
		File saved = takeAndSave();
		GalleryDialog d = openGallery();
		GalleryDialog.GalleryButton tile = d.buttons.get(0);
		tapIn(help(d));
		assertFalse(inputEnabled());
		Set<String> told = new LinkedHashSet<String>();
		boolean popupShown = false;
		for (int i = 0; i < 400 && !inputEnabled(); i++)
		{
			showReal(100);
			if (told() != null)
				told.add(told());
			popupShown |= tile.hasPopup;
		}
		assertTrue(inputEnabled());
		assertTrue(upm().tutoritron.cancelled);
		assertEquals("[The Gallery, To open an image..., simply touch it., Press it for a short time..., to open a popup with more options., Share, Delete, Back, That's it!]",
				told.toString());
		assertTrue(popupShown);
		showReal(600);
		assertFalse(tile.hasPopup);
		// Shown, not done: nothing opened, shared or deleted.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(saved.exists());
		assertEquals(d, upm().getFrame().getCurrentDialog());
	}

	/** Only .png files are listed (not folders, not other files); a thumbnail already beside a picture is used; a picture gone before the yes is reported; Back closes the gallery; an empty gallery's tutorial says so and a touch cancels it. */
	@Test
	public void galleryRules() throws Exception
	{
		File dir = pictures();
		new File(dir, "thumbs").mkdirs();
		new File(dir, "folder.png").mkdirs();
		Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		green.eraseColor(0xFF00FF00);
		green.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(new File(dir, "FLUX_6.jpg")));
		File picture = new File(dir, "FLUX_7.png");
		green.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(dir, "thumbs/FLUX_7.png")));

		GalleryDialog d = openGallery();
		assertEquals(1, d.nbImages);
		GalleryDialog.GalleryButton tile = d.buttons.get(0);
		assertEquals(picture, tile.file);
		assertEquals(Color.RED, tile.getBitmap().getPixel(5, 5));

		longPressTile(tile);
		tapIn(((UltraButton) tile).popup.getWidgets().get(2));
		ConfirmDialog confirm = (ConfirmDialog) ready();
		picture.delete();
		tapIn(confirm.fl.getWidgets().get(2));
		backTo(d);
		assertTrue(said("Picture FLUX_7.png could not be deleted."));
		assertEquals("7", tile.getText());

		// Closed and opened again, now empty.
		pressKey(KeyEvent.KEYCODE_BACK);
		backTo(null);
		d = openGallery();
		assertEquals(0, d.nbImages);
		tapIn(help(d));
		Set<String> told = new LinkedHashSet<String>();
		for (int i = 0; i < 100 && !told.contains("Right now it is empty."); i++)
		{
			showReal(100);
			if (told() != null)
				told.add(told());
		}
		assertFalse(inputEnabled());
		assertTrue(told.toString(), told.contains("Right now it is empty."));
		tap(360, 600);
		assertTrue(inputEnabled());
		assertTrue(upm().tutoritron.cancelled);
		assertTrue(said("Tutorial cancelled."));
	}
}
