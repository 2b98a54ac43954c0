package rennetec.ultra.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rennetec.ultra.cam.MirrorTest.bandsDown;

import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import device.DeviceCamera;
import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.BitmapHandler;

/** Switching the camera, its flash mode and the camera watchdog. */
public class CameraTest extends AppTestBase
{
	ControlPopupItem item(String text)
	{
		for (ControlPopupItem i : upm().controlWidget.popup.items)
			if (text.equals(i.text))
				return i;
		return null;
	}

	FluxCam cam()
	{
		return FluxCamContext.camPreview;
	}

	String flashMode()
	{
		return cam().getCamera().getParameters().getFlashMode();
	}

	@Test
	public void switchCameraBringsUpTheOtherCameraAndTheChoiceAndFlipsAreKept() throws Exception
	{
		// The front camera first.
		assertSame(FluxCamContext.cams[1], cam());
		int bands = bandsDown(show(100));
		menu("MAIN CAMERA");
		assertSame(FluxCamContext.cams[0], cam());
		assertTrue(cam().isPreviewRunning());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		int frames = DeviceCamera.frames;
		// The back camera's picture, upright by its own flip.
		assertEquals(-bands, bandsDown(show(1000)));
		assertTrue(DeviceCamera.frames > frames);
		assertTrue(cam().isMirrorBitmapVertical() && !cam().isMirrorBitmapHorizontal());

		menu("MORE", "MIRROR HORIZONTAL");
		closeMenu();
		menu("FRONT CAMERA");
		assertSame(FluxCamContext.cams[1], cam());
		assertFalse(cam().isMirrorBitmapHorizontal() || cam().isMirrorBitmapVertical());
		menu("MORE", "MIRROR VERTICAL");
		closeMenu();
		menu("MAIN CAMERA");
		assertTrue(cam().isMirrorBitmapHorizontal() && cam().isMirrorBitmapVertical());

		restart();
		assertSame(FluxCamContext.cams[0], cam());
		assertTrue(cam().isPreviewRunning());
		assertTrue(cam().isMirrorBitmapHorizontal() && cam().isMirrorBitmapVertical());
		assertTrue(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal() && FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
		menu("FRONT CAMERA");
		assertSame(FluxCamContext.cams[1], cam());
		assertTrue(!cam().isMirrorBitmapHorizontal() && cam().isMirrorBitmapVertical());

		// Leaving the app for a moment (a share chooser, say) keeps the chosen camera.
		controller.pause().resume();
		show(1000);
		assertSame(FluxCamContext.cams[1], cam());
		assertTrue(cam().isPreviewRunning());
	}

	@Test
	public void flashModeCyclesTheCamerasModesWithItsIconAndIsKeptPerCamera() throws Exception
	{
		menu("MORE");
		ControlPopupItem flash = item("FLASH MODE");
		assertEquals("off", flash.bitmapText);
		assertSame(BitmapHandler.get(R.drawable.flashmode_off), flash.bitmap);
		String[] modes = { "auto", "on", "off", "auto", "on" };
		int[] icons = { R.drawable.flashmode_auto, R.drawable.flashmode_on, R.drawable.flashmode_off, R.drawable.flashmode_auto,
				R.drawable.flashmode_on };
		for (int i = 0; i < modes.length; i++)
		{
			tapItem("FLASH MODE");
			show(300);
			assertEquals(modes[i], flashMode());
			assertEquals(modes[i], flash.bitmapText);
			assertSame(BitmapHandler.get(icons[i]), flash.bitmap);
		}
		closeMenu();
		menu("MAIN CAMERA");
		assertEquals("off", flashMode());

		restart();
		assertEquals("off", flashMode());
		menu("FRONT CAMERA");
		assertEquals("on", flashMode());
		menu("MORE");
		assertEquals("on", item("FLASH MODE").bitmapText);
	}

	@Test
	public void watchdogRestartsAHungPreviewUntilAFrameArrives() throws Exception
	{
		try
		{
			// The camera hangs when the app comes back.
			DeviceCamera.hang = true;
			controller.pause().resume();
			show(500);
			int frames = DeviceCamera.frames;
			show(1000);
			assertEquals(frames, DeviceCamera.frames);
			// It would answer now, but only to a new start of its preview.
			DeviceCamera.hang = false;
			show(500);
			assertEquals(frames, DeviceCamera.frames);
			long until = System.currentTimeMillis() + 15000;
			while (DeviceCamera.frames == frames && System.currentTimeMillis() < until)
				show(200);
			assertTrue(DeviceCamera.frames > frames);
			// Frames arrive: the watchdog has stopped, and restarts nothing that would hang now.
			DeviceCamera.hang = true;
			long end = System.currentTimeMillis() + 6000;
			while (System.currentTimeMillis() < end)
				show(200);
			frames = DeviceCamera.frames;
			show(500);
			assertTrue(DeviceCamera.frames > frames);
		}
		finally
		{
			DeviceCamera.hang = false;
		}
	}

	@Test
	public void menuEntriesFollowTheCamerasAndOnlySupportedFlashModesApply() throws Exception
	{
		// The torch is no flash mode: the cycle leaves it out.
		Camera.Parameters p = cam().getCamera().getParameters();
		p.set("flash-mode-values", "off,torch,on");
		cam().getCamera().setParameters(p);
		menu("MORE");
		tapItem("FLASH MODE");
		show(300);
		assertEquals("on", flashMode());
		tapItem("FLASH MODE");
		show(300);
		assertEquals("off", flashMode());
		// A mode the camera lacks is refused.
		assertFalse(cam().changeFlashMode("red-eye"));
		assertEquals("off", flashMode());
		closeMenu();

		// With one flash mode there is no flash entry.
		p = cam().getCamera().getParameters();
		p.set("flash-mode-values", "off");
		cam().getCamera().setParameters(p);
		menu("MORE");
		assertNull(item("FLASH MODE"));
		closeMenu();

		// With one camera there is no camera entry.
		FluxCam[] cams = FluxCamContext.cams;
		FluxCamContext.cams = new FluxCam[] { cam() };
		tap(upm().getBounds().centerX(), upm().getBounds().centerY());
		unfolded();
		assertNotNull(item("MIRROR FX"));
		assertNull(item("MAIN CAMERA"));
		assertNull(item("FRONT CAMERA"));
		FluxCamContext.cams = cams;
		closeMenu();

		// A camera never opened keeps its own defaults across a restart: the back camera's upright flip.
		restart();
		menu("MAIN CAMERA");
		assertTrue(cam().isMirrorBitmapVertical());
	}

	/** A saved preview size the camera refuses (say, after the camera changed) gives way to the default one. */
	@Test
	public void aPreviewSizeTheCameraRefusesGivesWayToTheDefaultSize() throws Exception
	{
		controller.pause().stop();
		activity.getSharedPreferences("cam1", 0).edit().putInt("previewWidth", 800).putInt("previewHeight", 600).commit();
		startApp();
		assertTrue(cam().isPreviewRunning());
		assertEquals(320, cam().getCurrentPreviewWidth());
		assertEquals(320, cam().getCamera().getParameters().getPreviewSize().width);
	}

	/** Face detection, once on, runs again with each start of the preview. */
	@Test
	public void faceDetectionRunsAgainWhenThePreviewStartsAgain() throws Exception
	{
		Camera.Parameters p = cam().getCamera().getParameters();
		p.set("max-num-detected-faces-hw", 3);
		cam().getCamera().setParameters(p);
		// No size chosen yet: the start checks what the camera supports.
		cam().setCurrentPreviewSize(0, 0, true);
		cam().startPreview(cam().getSurfaceCallback(), true);
		cam().setFaceDetectionEnabled(true);
		assertTrue(cam().isFaceDetectionRunning());
		controller.pause();
		assertFalse(cam().isFaceDetectionRunning());
		controller.resume();
		show(1000);
		assertTrue(cam().isPreviewRunning());
		assertTrue(cam().isFaceDetectionRunning());
	}
}
