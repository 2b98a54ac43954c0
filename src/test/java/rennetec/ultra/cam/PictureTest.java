package rennetec.ultra.cam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import rennetec.flux.cam.FluxCamActivity;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;

/** Take, keep and share pictures; images sent or viewed by other apps. */
public class PictureTest extends AppTestBase
{
	static final float[] RED_ONLY = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0 };

	/** Colours in the middle of the picture on the screen, away from the controls drawn over it. */
	int[] picture(Bitmap screen)
	{
		RectF pic = new RectF(FluxFX.bitmapFXDrawable.getBmpX(), FluxFX.bitmapFXDrawable.getBmpY(),
				FluxFX.bitmapFXDrawable.getBmpX() + FluxFX.bitmapFXDrawable.getBmpW(), FluxFX.bitmapFXDrawable.getBmpY() + FluxFX.bitmapFXDrawable.getBmpH());
		pic.inset(pic.width() / 4, pic.height() / 4);
		int[] at = new int[2];
		SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		ArrayList<Integer> c = new ArrayList<Integer>();
		for (int x = (int) pic.left; x < pic.right; x += 16)
			for (int y = (int) pic.top; y < pic.bottom; y += 16)
				c.add(screen.getPixel(at[0] + x, at[1] + y));
		int[] a = new int[c.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = c.get(i);
		return a;
	}

	boolean said(String text)
	{
		for (InfoObject.InfoTextWidget t : new ArrayList<InfoObject.InfoTextWidget>(upm().infoObject.infoTextWidgets))
			if (text.equals(t.getText()))
				return true;
		return false;
	}

	File pictures()
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "fluxcam");
	}

	int pictureId()
	{
		return activity.getSharedPreferences("ultracam", 0).getInt("pictureId", 0);
	}

	/** Waits (up to 10 s) for the save thread to finish with a saved file other than before. */
	File saved(File before) throws Exception
	{
		for (int i = 0; i < 100 && (upm().lastSavedPicture == before || upm().pictureTaker.bmp == null); i++)
			showReal(100);
		showReal(300);
		return upm().lastSavedPicture;
	}

	/** The intent inside the chooser the app started last (waits up to 10 s for it). */
	Intent chosen(String title) throws Exception
	{
		for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++)
			showReal(100);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Waits (up to 10 s) for an image sent by another app to be loaded. */
	void opened() throws Exception
	{
		for (int i = 0; i < 100 && (upm() == null || upm().pictureTaker.bmp == null); i++)
			showReal(100);
		showReal(500);
	}

	static File png(File f, int w, int h, int color) throws Exception
	{
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** The shutter button freezes the camera's JPEG on screen, drawn through the effect; Clear goes back to the live picture. */
	@Test
	public void shutterShowsTheJpegAsAStillThroughTheEffectAndClearGoesLive() throws Exception
	{
		UltraPageMain upm = upm();
		assertFalse(Arrays.equals(picture(show(300)), picture(show(300))));

		tap(upm.btnTakePicture);
		show(2000);
		showReal(800);
		assertNotNull(upm.pictureTaker.bmp);
		File jpeg = upm.pictureTaker.getTmpFile();
		assertEquals(new File(activity.getFilesDir(), "tmp.jpg"), jpeg);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(jpeg.getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		assertTrue(upm.btnSave.isVisible() && upm.btnShare.isVisible() && upm.btnClearPicture.isVisible());
		assertFalse(upm.btnTakePicture.isVisible());
		assertTrue(FluxCamContext.camPreview.isPreviewRunning());
		// The camera goes on, the picture stays.
		int[] still = picture(show(300));
		assertArrayEquals(still, picture(show(300)));

		FluxFX.fluxCM = new FluxCM(RED_ONLY);
		upm.onColorMatrixChanged();
		for (int c : picture(show(100)))
			assertTrue(Color.green(c) < 10 && Color.blue(c) < 10);
		FluxFX.fluxCM = new FluxCM();
		upm.onColorMatrixChanged();

		tap(upm.btnClearPicture);
		showReal(800);
		assertNull(upm.pictureTaker.bmp);
		assertFalse(jpeg.exists());
		assertTrue(upm.btnTakePicture.isVisible());
		assertFalse(upm.btnSave.isVisible() || upm.btnShare.isVisible());
		assertFalse(Arrays.equals(picture(show(300)), picture(show(300))));
	}

	/** Pictures by key: the bound volume key (down by default) and its partner take pictures; other keys, and a second press while one is taken, do not; where the JPEG goes. */
	@Test
	public void theBoundVolumeKeyAndItsPartnerTakePictures() throws Exception
	{
		UltraPageMain upm = upm();
		assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, ((UltraCamActivity) activity).keyCodeTakePicture);
		pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
		show(2000);
		assertNotNull(upm.pictureTaker.bmp);
		tap(upm.btnClearPicture);
		show(500);

		// Pressed twice at once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(said("Already in progress..."));
		show(2000);
		assertNotNull(upm.pictureTaker.bmp);
		assertFalse(upm._takePicInProgress);
		tap(upm.btnClearPicture);
		show(500);

		pressKey(KeyEvent.KEYCODE_CAMERA);
		((UltraCamActivity) activity).keyCodeTakePicture = KeyEvent.KEYCODE_CAMERA;
		pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
		show(2000);
		assertNull(upm.pictureTaker.bmp);
		pressKey(KeyEvent.KEYCODE_CAMERA);
		show(2000);
		assertNotNull(upm.pictureTaker.bmp);

		// With external storage ready the JPEG goes to its cache folder (else to the app's files).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		restart();
		tap(upm().btnTakePicture);
		show(2000);
		assertNotNull(upm().pictureTaker.bmp);
		assertEquals(new File(activity.getExternalCacheDir(), "tmp.jpg"), upm().pictureTaker.getTmpFile());
		assertTrue(upm().pictureTaker.getTmpFile().exists());
	}

	/** Save writes the picture as rendered (background, effect, the free watermark) as PNG FLUX_<n>.png in Pictures/fluxcam; the number is kept in the preferences. */
	@Test
	public void saveWritesTheRenderedPictureAsPngWithTheFreeWatermark() throws Exception
	{
		UltraPageMain upm = upm();
		assertFalse(((UltraCamActivity) activity).proVersion);
		tap(upm.btnTakePicture);
		show(2000);
		// Red only, half see-through, over a magenta background.
		UltraBackgroundGradient bg = new UltraBackgroundGradient();
		bg.setColors(new int[] { 0xFFFF00FF, 0xFFFF00FF });
		upm.bgHandler.setBackground(0, bg);
		float[] cm = RED_ONLY.clone();
		cm[18] = 0.5f;
		FluxFX.fluxCM = new FluxCM(cm);
		upm.onColorMatrixChanged();

		tap(upm.btnSave);
		File f = saved(null);
		assertEquals(new File(pictures(), "FLUX_1.png"), f);
		assertEquals(1, pictureId());
		assertTrue(said("Picture saved (" + f.length() / 1024 + " KB)"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap png = BitmapFactory.decodeFile(f.getPath(), o);
		assertEquals("image/png", o.outMimeType);
		int w = png.getWidth(), h = png.getHeight();
		// The picture: red from the camera, no green, blue from the background behind.
		int c = png.getPixel(w / 2, h / 3);
		assertTrue(Color.green(c) < 10 && Math.abs(Color.blue(c) - 128) < 20 && Color.red(c) > 120);
		// The watermark strip at the bottom right: darker, with the logo and text in other colours.
		float size = 0.14f * Math.min(w, h);
		assertTrue(Color.blue(png.getPixel(w - 1, h - 1)) < 70);
		int lettered = 0;
		for (int x = (int) (w - 5 * size); x < w; x++)
			for (int y = (int) (h - size); y < h; y++)
				if (Color.green(png.getPixel(x, y)) > 150)
					lettered++;
		assertTrue(lettered > 50);
		for (int x = 0; x < w; x += 8)
			assertTrue(Color.green(png.getPixel(x, h / 2)) < 10);

		// The next save takes the next number; the picture stays on screen.
		tap(upm.btnSave);
		assertEquals(new File(pictures(), "FLUX_2.png"), saved(f));
		assertEquals(2, pictureId());
		assertTrue(f.exists());
		assertNotNull(upm.pictureTaker.bmp);
	}

	/** Share saves the picture first when needed and offers the PNG to other apps (ACTION_SEND chooser). */
	@Test
	public void shareOffersTheSavedPngToOtherApps() throws Exception
	{
		UltraPageMain upm = upm();
		tap(upm.btnTakePicture);
		show(2000);
		tap(upm.btnShare);
		Intent send = chosen("Send Picture");
		File f = new File(pictures(), "FLUX_1.png");
		assertTrue(f.exists());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Send Picture", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check out my cool pic!", send.getStringExtra(Intent.EXTRA_TEXT));

		// Saved already: shared again without another file.
		showReal(500);
		tap(upm.btnShare);
		assertEquals(Uri.fromFile(f), chosen("Send Picture").getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, pictures().list().length);

		// A new picture is saved anew, whether taken after Clear or straight away by key.
		tap(upm.btnClearPicture);
		showReal(800);
		tap(upm.btnTakePicture);
		show(2000);
		tap(upm.btnShare);
		assertEquals(Uri.fromFile(new File(pictures(), "FLUX_2.png")), chosen("Send Picture").getParcelableExtra(Intent.EXTRA_STREAM));
		showReal(500);
		pressKey(KeyEvent.KEYCODE_VOLUME_DOWN);
		show(2000);
		tap(upm.btnShare);
		assertEquals(Uri.fromFile(new File(pictures(), "FLUX_3.png")), chosen("Send Picture").getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** An image another app sends (ACTION_SEND) or views (ACTION_VIEW) opens as the picture, later and at first start; it can be saved and cleared. */
	@Test
	public void anImageSentOrViewedByAnotherAppOpensAsThePicture() throws Exception
	{
		File sent = png(new File(activity.getExternalFilesDir(null), "sent.png"), 300, 200, 0xFF00FF00);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sent));
		controller.newIntent(send);
		opened();
		UltraPageMain upm = upm();
		assertEquals(sent, upm.lastExternalPicture);
		assertTrue(upm.btnSave.isVisible() && upm.btnShare.isVisible() && upm.btnClearPicture.isVisible());
		assertFalse(upm.btnTakePicture.isVisible());
		for (int c : picture(show(100)))
			assertEquals(0xFF00FF00, c);

		tap(upm.btnSave);
		Bitmap png = BitmapFactory.decodeFile(saved(null).getPath());
		assertEquals(300, png.getWidth());
		assertEquals(0xFF00FF00, png.getPixel(150, 50));
		tap(upm.btnClearPicture);
		show(500);
		assertNull(upm.lastExternalPicture);
		assertNull(upm.pictureTaker.bmp);

		// First start, by a viewer's intent.
		controller.pause().stop();
		controller = Robolectric.buildActivity(FluxCamActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(sent))).setup();
		activity = controller.get();
		opened();
		assertEquals(sent, upm().lastExternalPicture);
		assertNotNull(upm().pictureTaker.bmp);
		assertTrue(upm().btnSave.isVisible());
	}

	/** Another app's images behind content links: a media link gives the file's path, as the media store does, or no row once gone; another link gives a name and a size only, as a file provider does. */
	public static class Images extends ContentProvider
	{
		static File file;

		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			boolean media = uri.getPath().startsWith("/media/");
			MatrixCursor c = new MatrixCursor(media ? projection : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			if (!media)
				c.addRow(new Object[] { uri.getLastPathSegment(), file.length() });
			else if (uri.getPath().equals("/media/1"))
				c.addRow(new Object[] { file.getPath() });
			return c;
		}

		public String getType(Uri uri)
		{
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** Images by content links: a media link opens its file, and the app comes back after it was left; a link with no file path or no row is reported. */
	@Test
	public void anImageSentByAContentLink() throws Exception
	{
		Images.file = png(new File(activity.getExternalFilesDir(null), "linked.png"), 300, 200, 0xFF00FF00);
		Robolectric.setupContentProvider(Images.class, "rennetec.test.images");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://rennetec.test.images/media/1"));
		controller.newIntent(send);
		opened();
		assertEquals(Images.file, upm().lastExternalPicture);
		// The activity manages no closed cursor: a device requeries those on a restart, and throws.
		for (Cursor c : shadowOf(activity).getManagedCursors())
			assertFalse(c.isClosed());
		controller.pause().stop().restart().resume();
		show(500);
		assertEquals(Images.file, upm().lastExternalPicture);

		for (String link : new String[] { "content://rennetec.test.images/files/linked.png", "content://rennetec.test.images/media/2" })
		{
			tap(upm().btnClearPicture);
			upm().infoObject.infoTextWidgets.clear();
			controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			showReal(1500);
			assertTrue(link, said("Could not load picture!"));
			assertNull(upm().pictureTaker.bmp);
		}
	}

	/** A file in the app's own data folder is refused, also by a way round; a folder merely named alike is not; a file that is no image is reported. */
	@Test
	public void filesOfTheAppsDataFolderAreRefused() throws Exception
	{
		File data = new File(activity.getApplicationInfo().dataDir);
		File inside = png(new File(activity.getFilesDir(), "inside.png"), 30, 20, 0xFF00FF00);
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(inside)));
		showReal(1500);
		assertNull(upm().pictureTaker.bmp);
		File roundabout = new File(activity.getExternalFilesDir(null), "../../../../" + data.getName() + "/files/inside.png");
		assertTrue(roundabout.exists());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(roundabout)));
		showReal(1500);
		assertNull(upm().pictureTaker.bmp);
		assertNull(upm().lastExternalPicture);

		File alike = png(new File(data.getPath() + "x", "alike.png"), 30, 20, 0xFF00FF00);
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(alike)));
		opened();
		assertEquals(alike, upm().lastExternalPicture);
		tap(upm().btnClearPicture);
		show(500);

		File text = new File(activity.getExternalFilesDir(null), "note.png");
		FileOutputStream out = new FileOutputStream(text);
		out.write("no picture".getBytes());
		out.close();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(text)));
		showReal(1500);
		assertTrue(said("Could not load picture!"));
		assertNull(upm().pictureTaker.bmp);
		assertNull(upm().lastExternalPicture);
		assertTrue(upm().btnTakePicture.isVisible());
	}

	/** A failed save is reported, keeps the number and shares nothing; a save never overwrites, it takes the next free number. */
	@Test
	public void aFailedSaveIsReportedAndTakenNumbersAreSkipped() throws Exception
	{
		UltraPageMain upm = upm();
		tap(upm.btnTakePicture);
		show(2000);
		// A file where the folder should be.
		File dir = pictures();
		dir.getParentFile().mkdirs();
		dir.delete();
		new FileOutputStream(dir).close();
		tap(upm.btnShare);
		for (int i = 0; i < 50 && !said("Could not save picture!"); i++)
			showReal(100);
		assertTrue(said("Could not save picture!"));
		showReal(1000);
		assertNull(upm.lastSavedPicture);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, pictureId());
		assertNotNull(upm.pictureTaker.bmp);

		dir.delete();
		png(new File(dir, "FLUX_1.png"), 10, 10, Color.BLACK);
		png(new File(dir, "FLUX_2.png"), 10, 10, Color.BLACK);
		tap(upm.btnSave);
		File f = saved(null);
		assertEquals(new File(dir, "FLUX_3.png"), f);
		assertEquals(3, pictureId());
		assertEquals(10, BitmapFactory.decodeFile(new File(dir, "FLUX_2.png").getPath()).getWidth());
		tap(upm.btnSave);
		assertEquals(new File(dir, "FLUX_4.png"), saved(f));
		assertEquals(4, pictureId());
	}
}
