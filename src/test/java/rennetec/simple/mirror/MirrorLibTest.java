/*
 * Robolectric tests that start SimpleMirrorLibActivity through AppTestBase and use its controls
 * the way a user would, with tap, tapIn, swipe, the back key, and pause, resume and restart
 * through the controller. Each test then reads back what changed: the camera's parameters and its
 * display orientation from the shadow camera, the laid-out bounds of mirrorView, the running frame
 * counter in DeviceCamera.frames, and the saved SharedPreferences. The helpers look up state
 * through statics (SimpleMirrorLibActivity.instance, FluxCamContext.camPreview) on every call, so
 * they follow an activity that has been rebuilt. startApp resets the static size picker before
 * each start.
 */
package rennetec.simple.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import device.DeviceCamera;
import rennetec.commons.RennetecActivity;
import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.AppTestBase;

/**
 * The mirror library's own screen, started on its own: the controls of OverlayPageMain, touched as a
 * user does. The picture is the front camera's preview on the preview surface, which the camera
 * stand-in does not paint: what comes out is read from the camera (turn, size, zoom, frames) and from
 * the surface as laid out.
 */
public class MirrorLibTest extends AppTestBase
{
	@Override
	protected Class<? extends Activity> activityClass()
	{
		return SimpleMirrorLibActivity.class;
	}

	/** A start is a new process: the size picker that UltraCamActivity (the app) puts in a static is not there yet. */
	@Override
	@Before
	public void startApp() throws Exception
	{
		// Assigned before super.startApp() so the picker is already in place when the start runs.
		FluxCamContext.defaultPreviewSizePicker = new FluxCamContext.BasicCameraSizePicker();
		super.startApp();
	}

	private OverlayPageMain page()
	{
		// Looked up on each call rather than cached, so it follows whatever
		// SimpleMirrorLibActivity.instance holds after restart() or a rebuilt controller.
		return SimpleMirrorLibActivity.instance.mirrorOverlay.getPageMain();
	}

	private FluxCam cam()
	{
		// Null when no camera was opened, as the last test asserts; the helpers below that call
		// getCamera() cannot be used then.
		return FluxCamContext.camPreview;
	}

	private Camera.Parameters params()
	{
		// Fetched again on each call, so an assert sees the parameters set by the latest tap.
		return cam().getCamera().getParameters();
	}

	private int orientation()
	{
		// Camera has a setter for display orientation but no getter, so the value is read from the
		// Robolectric shadow.
		return shadowOf(cam().getCamera()).getDisplayOrientation();
	}

	/** The picture's area on the screen: the preview surface as laid out. */
	private RectF picture() throws InterruptedException
	{
		// The 200 ms wait first lets the layout caused by the last tap happen before the bounds
		// are read.
		show(200);
		SimpleMirrorView v = SimpleMirrorLibActivity.instance.mirrorView;
		return new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	/** Frames the camera delivers in a second. */
	private int framesInASecond() throws InterruptedException
	{
		// DeviceCamera.frames only counts up, so the difference across show(1000) is that second's
		// frames; 0 means no preview frames arrived.
		int f = DeviceCamera.frames;
		show(1000);
		return DeviceCamera.frames - f;
	}

	private SelectResolutionDialog openResolutionDialog() throws InterruptedException
	{
		tap(page().btnResolution);
		// showReal lets the dialog's show animation run, so the isReady assert below passes only
		// once the dialog is fully up.
		showReal(500);
		SelectResolutionDialog d = (SelectResolutionDialog) page().getFrame().getCurrentDialog();
		assertTrue(d.isReady());
		return d;
	}

	private SpaceWidget sizeButton(SelectResolutionDialog d, String text)
	{
		// Each widget in the dialog's list is cast to RotateButton and matched on its exact label,
		// such as "320x240".
		for (SpaceWidget w : d.fl.getWidgets())
			if (text.equals(((RotateButton) w).getText()))
				return w;
		throw new AssertionError("no size " + text);
	}

	private void pressBack() throws InterruptedException
	{
		// A full press needs both a down and an up event; the 700 ms afterwards cover the dialog's
		// dismiss animation.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		showReal(700);
	}

	@Test
	public void ratioButtonStretchesThePictureOverTheScreenAndFitsItBack() throws Exception
	{
		// Fit: the 640x480 picture, upright, keeps its 3:4 shape across the screen's width.
		assertEquals(new RectF(0, 0, 720, 960), picture());
		// Worked: upright, the 640x480 picture is 480 wide and 640 tall, and scaling it to 720
		// wide gives 640 * 720 / 480 = 960 high. Stretching fills the whole 720x1280 screen.
		tap(page().btnScale);
		assertFalse(cam().isKeepAspectRatio());
		assertEquals(new RectF(0, 0, 720, 1280), picture());
		assertSame(BitmapHandler.get(R.drawable.ratio_stretch), page().btnScale.getBitmap());
		tap(page().btnScale);
		assertEquals(new RectF(0, 0, 720, 960), picture());
		assertSame(BitmapHandler.get(R.drawable.ratio_fit), page().btnScale.getBitmap());
	}

	@Test
	public void freezeButtonPausesAndResumesTheLivePicture() throws Exception
	{
		tap(page().btnFreeze);
		// A frozen picture means both that no frames arrive and that the shadow reports the
		// preview stopped.
		assertEquals(0, framesInASecond());
		assertFalse(shadowOf(cam().getCamera()).isPreviewing());
		assertSame(BitmapHandler.get(R.drawable.resume), page().btnFreeze.getBitmap());
		tap(page().btnFreeze);
		// A lower bound and not an exact count, because frames arrive in real time during the
		// one-second wait.
		assertTrue(framesInASecond() >= 8);
		assertSame(BitmapHandler.get(R.drawable.pause), page().btnFreeze.getBitmap());
	}

	@Test
	public void resolutionDialogAppliesTheTappedSizeToTheCamera() throws Exception
	{
		assertEquals("640x480", page().btnResolution.getText());
		SelectResolutionDialog d = openResolutionDialog();
		// Only two sizes are offered here: the current 640x480 and 320x240.
		assertEquals(2, d.fl.getWidgets().size());
		tapIn(sizeButton(d, "320x240"));
		showReal(700);
		assertFalse(page().getFrame().isHasDialogs());
		assertEquals(320, params().getPreviewSize().width);
		assertEquals(240, params().getPreviewSize().height);
		assertEquals("320x240", page().btnResolution.getText());
		assertTrue(framesInASecond() >= 8);
		// Same 3:4 shape: the picture keeps its place.
		assertEquals(new RectF(0, 0, 720, 960), picture());
	}

	@Test
	public void rotateButtonTurnsThePictureAQuarterTurnAtATime() throws Exception
	{
		// Portrait: the camera's picture is turned 90 degrees to stand upright; each tap adds 90.
		assertEquals(90, orientation());
		// Worked: shown = (90 + user) mod 360. So user 90 gives 180, 180 gives 270, -90 gives 0,
		// and 0 gives 90. The user rotation records a three-quarter turn as -90, not 270.
		int[] user = { 90, 180, -90, 0 };
		int[] shown = { 180, 270, 0, 90 };
		for (int i = 0; i < 4; i++)
		{
			tap(page().btnRotate);
			assertEquals(user[i], cam().getUserRotation());
			assertEquals(shown[i], orientation());
		}
	}

	@Test
	public void zoomSliderZoomsTheCamera() throws Exception
	{
		assertTrue(page().sliderZoom.isVisible());
		RectF s = page().sliderZoom.getBounds();
		// Dragging across the full width gives MAX_ZOOM, a tap at the centre gives half of it, and
		// dragging from the centre to the left end gives 0.
		swipe(s.left, s.centerY(), s.right, s.centerY());
		assertEquals(DeviceCamera.MAX_ZOOM, params().getZoom());
		tap(s.centerX(), s.centerY());
		assertEquals(DeviceCamera.MAX_ZOOM / 2, params().getZoom());
		swipe(s.centerX(), s.centerY(), s.left, s.centerY());
		assertEquals(0, params().getZoom());
	}

	@Test
	public void controlsButtonHidesAndShowsTheControls() throws Exception
	{
		OverlayPageMain p = page();
		// btnControls itself is left out, because it stays on screen to bring the others back.
		SpaceWidget[] controls = { p.btnRotate, p.btnScale, p.btnFreeze, p.btnResolution, p.btnMore, p.sliderZoom };
		RectF screen = new RectF(0, 0, 720, 1280);
		tap(p.btnControls);
		showReal(500);
		for (SpaceWidget w : controls)
			assertFalse(RectF.intersects(screen, w.getBounds()));
		assertTrue(RectF.intersects(screen, p.btnControls.getBounds()));
		assertSame(BitmapHandler.get(R.drawable.settings), p.btnControls.getBitmap());
		tap(p.btnControls);
		showReal(500);
		for (SpaceWidget w : controls)
			assertEquals(p.boundsMap.get(w), w.getBounds());
		assertSame(BitmapHandler.get(R.drawable.fullscreen), p.btnControls.getBitmap());
	}

	@Test
	public void moreButtonOpensTheMoreAppsScreenWithTheLibraryProId() throws Exception
	{
		tap(page().btnMore);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(RennetecActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("rennetec.simple.mirrorpro", more.getStringExtra("appIdPro"));
		assertEquals(activity.getPackageName(), more.getStringExtra("appId"));
		// The intent is actually started as a RennetecActivity to check that the screen reads the
		// appIdPro extra. It is torn down afterwards so it does not outlive the test.
		ActivityController<RennetecActivity> screen = Robolectric.buildActivity(RennetecActivity.class, more).setup();
		assertEquals("rennetec.simple.mirrorpro", screen.get().appIdPro);
		screen.pause().stop().destroy();
	}

	@Test
	public void backKeyClosesTheOpenDialog() throws Exception
	{
		openResolutionDialog();
		pressBack();
		assertFalse(page().getFrame().isHasDialogs());
		assertFalse(activity.isFinishing());
		// No size was tapped before back, so the preview stays at 640.
		assertEquals(640, params().getPreviewSize().width);
	}

	@Test
	public void pausingSavesTheCameraSettingsAndReleasesTheCameraResumingBringsThePictureBack() throws Exception
	{
		tap(page().btnRotate);
		tapIn(sizeButton(openResolutionDialog(), "320x240"));
		showReal(700);
		Camera before = cam().getCamera();
		// One rotate tap and the 320x240 size were applied first, so pause has non-default
		// settings to save.
		controller.pause();
		assertTrue(shadowOf(before).isReleased());
		SharedPreferences prefs = activity.getSharedPreferences("cam1", 0);
		assertEquals(90, prefs.getInt("rotation", 0));
		assertEquals(320, prefs.getInt("previewWidth", 0));
		// The camera index in use, 1 here, is saved under a separate preferences name from the
		// per-camera settings.
		assertEquals(1, activity.getSharedPreferences("camcontext", 0).getInt("lastCameraIndex", -1));
		assertEquals(0, framesInASecond());

		controller.resume();
		assertTrue(framesInASecond() >= 8);
		// On resume the camera is opened again and previews onto mirrorView's surface. The
		// orientation 180 is 90 + 90, from the saved user rotation.
		assertSame(SimpleMirrorLibActivity.instance.mirrorView.getHolder(), shadowOf(cam().getCamera()).getPreviewDisplay());
		assertEquals(180, orientation());
		assertEquals(320, params().getPreviewSize().width);
	}

	/** Touches reach only what the user sees on top: not the controls slid away, not the page under a dialog. Back with no dialog leaves the screen. */
	@Test
	public void hiddenOrCoveredControlsTakeNoTouchesAndBackWithoutADialogLeaves() throws Exception
	{
		OverlayPageMain p = page();
		// Copies are taken before hiding, because the widgets' own bounds move when they slide
		// away, and the taps below aim at where the buttons were.
		RectF rotate = new RectF(p.btnRotate.getBounds()), scale = new RectF(p.btnScale.getBounds()), freeze = new RectF(p.btnFreeze.getBounds());
		tap(p.btnControls);
		showReal(500);
		tap(rotate.centerX(), rotate.centerY());
		tap(scale.centerX(), scale.centerY());
		// Taps where rotate and scale used to be change nothing: the orientation is still 90 and
		// the aspect ratio is still kept.
		assertEquals(90, orientation());
		assertTrue(cam().isKeepAspectRatio());
		tap(p.btnControls);
		showReal(500);

		SelectResolutionDialog d = openResolutionDialog();
		// The freeze button lies under the dialog; the tap must not stop the preview.
		tap(freeze.centerX(), freeze.centerY());
		assertTrue(cam().isPreviewRunning());
		tapIn(d.btnDismiss);
		showReal(700);
		assertFalse(p.getFrame().isHasDialogs());
		assertEquals(640, params().getPreviewSize().width);

		// With no dialog open, back goes to the activity and finishes it.
		pressBack();
		assertTrue(activity.isFinishing());
	}

	/** The settings saved on leaving come back on the next start: rotation, picture size, stretch; a frozen picture runs again. */
	@Test
	public void aNewStartReadsBackTheSavedCameraSettings() throws Exception
	{
		tap(page().btnRotate);
		tap(page().btnScale);
		tapIn(sizeButton(openResolutionDialog(), "320x240"));
		showReal(700);
		tap(page().btnFreeze);
		// The last settings before restart are rotated, stretched, 320x240 and frozen; only the
		// freeze must not come back.
		restart();

		assertEquals(1, cam().getCameraIndex());
		assertEquals(180, orientation());
		assertEquals(320, params().getPreviewSize().width);
		assertEquals("320x240", page().btnResolution.getText());
		// The stretch was restored, so the picture fills the screen again.
		assertEquals(new RectF(0, 0, 720, 1280), picture());
		assertSame(BitmapHandler.get(R.drawable.ratio_stretch), page().btnScale.getBitmap());
		assertTrue(framesInASecond() >= 8);
		assertSame(BitmapHandler.get(R.drawable.pause), page().btnFreeze.getBitmap());
	}

	/** On a device without a camera the screen says so and the camera controls do nothing. */
	@Test
	public void withoutACameraTheScreenSaysSoAndTheCameraControlsDoNothing() throws Exception
	{
		// The first activity is stopped before cameras and camera features are removed, so the new
		// one starts on a device with no camera.
		controller.pause().stop();
		ShadowCamera.clearCameraInfo();
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
		controller = Robolectric.buildActivity(SimpleMirrorLibActivity.class).setup();
		activity = controller.get();
		// The wait lets the start finish, including any attempt to open a camera.
		show(1500);
		assertEquals(null, cam());
		// A snapshot of the counter, to prove at the end that the taps started no frames.
		int frames = DeviceCamera.frames;

		int[] at = new int[2];
		// Pixel reads are offset by wrap's position in the window, because the sampled area is
		// given relative to wrap.
		SimpleMirrorLibActivity.instance.wrap.getLocationInWindow(at);
		Bitmap screen = show(100);
		int red = 0;
		// Every second pixel in a 520 x 50 band is sampled, 260 * 25 = 6500 points. Points that
		// are strongly red with little green are counted, and more than 20 proves something red is
		// drawn there.
		for (int x = 100; x < 620; x += 2)
			for (int y = 600; y < 650; y += 2)
			{
				int c = screen.getPixel(at[0] + x, at[1] + y);
				if (Color.red(c) > 200 && Color.green(c) < 60) red++;
			}
		assertTrue(red > 20);

		OverlayPageMain p = page();
		for (SpaceWidget w : new SpaceWidget[] { p.btnScale, p.btnFreeze, p.btnResolution, p.btnRotate })
			tap(w);
		showReal(500);
		assertFalse(p.getFrame().isHasDialogs());
		assertEquals("DEFAULT", p.btnResolution.getText());
		assertEquals(frames, DeviceCamera.frames);
	}
}
