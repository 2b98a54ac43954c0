package rennetec.simple.mirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.KeyEvent;

import org.junit.Test;

import device.DeviceCamera;
import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.AppTestBase;

public class MirrorLibTest extends AppTestBase
{
	@Override
	protected Class<? extends Activity> activityClass()
	{
		return SimpleMirrorLibActivity.class;
	}

	private OverlayPageMain page()
	{
		return SimpleMirrorLibActivity.instance.mirrorOverlay.getPageMain();
	}

	@Test
	public void explore() throws Exception
	{
		FluxCam cam = FluxCamContext.camPreview;
		SimpleMirrorView view = SimpleMirrorLibActivity.instance.mirrorView;
		System.out.println("EXP cam " + cam.getCameraIndex() + " running " + cam.isPreviewRunning() + " frames " + DeviceCamera.frames + " view " + view.getWidth() + "x" + view.getHeight() + " prev " + view.previewWidth + "x" + view.previewHeight + " overlay " + SimpleMirrorLibActivity.instance.wrap.getWidth() + "x" + SimpleMirrorLibActivity.instance.wrap.getHeight());
		System.out.println("EXP btnScale " + page().btnScale.getBounds() + " zoom " + cam.isZoomSupported() + " sizes " + cam.getSupportedPreviewSizes().size() + " orient " + shadowOf(cam.getCamera()).getDisplayOrientation());
		tap(page().btnScale);
		show(500);
		System.out.println("EXP after scale keep " + cam.isKeepAspectRatio() + " view " + view.getWidth() + "x" + view.getHeight());
		tap(page().btnScale);
		show(500);
		System.out.println("EXP after scale2 keep " + cam.isKeepAspectRatio() + " view " + view.getWidth() + "x" + view.getHeight());
		tap(page().btnFreeze);
		int f = DeviceCamera.frames;
		show(500);
		System.out.println("EXP after freeze running " + cam.isPreviewRunning() + " frames+ " + (DeviceCamera.frames - f));
		tap(page().btnFreeze);
		f = DeviceCamera.frames;
		show(500);
		System.out.println("EXP after resume running " + cam.isPreviewRunning() + " frames+ " + (DeviceCamera.frames - f));
		for (int i = 0; i < 4; i++)
		{
			tap(page().btnRotate);
			System.out.println("EXP rot " + cam.getUserRotation() + " orient " + shadowOf(cam.getCamera()).getDisplayOrientation());
		}
		tap(page().btnResolution);
		show(500);
		System.out.println("EXP dialogs " + page().getFrame().isHasDialogs());
		SelectResolutionDialog d = (SelectResolutionDialog) page().getFrame().getCurrentDialog();
		for (SpaceWidget w : d.fl.getWidgets())
			System.out.println("EXP size " + ((Camera.Size) w.customObject).width + " " + w.getRealBounds());
		SpaceWidget w = d.fl.getWidgets().get(0);
		RectF b = w.getRealBounds();
		tap(b.centerX(), b.centerY());
		show(500);
		System.out.println("EXP dialogs " + page().getFrame().isHasDialogs() + " size " + cam.getCamera().getParameters().getPreviewSize().width + " text " + page().btnResolution.getText() + " view " + view.getWidth() + "x" + view.getHeight());
		tap(page().btnResolution);
		show(500);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		show(500);
		System.out.println("EXP back dialogs " + page().getFrame().isHasDialogs() + " finishing " + activity.isFinishing());
		tap(page().btnControls);
		show(500);
		System.out.println("EXP hidden rot " + page().btnRotate.getBounds());
		tap(page().btnControls);
		show(500);
		System.out.println("EXP shown rot " + page().btnRotate.getBounds());
		tap(page().btnMore);
		show(300);
		System.out.println("EXP more " + shadowOf(activity).getNextStartedActivity());
		controller.pause();
		System.out.println("EXP paused released " + (cam.getCamera() == null));
		controller.resume();
		f = DeviceCamera.frames;
		show(1000);
		System.out.println("EXP resumed running " + FluxCamContext.camPreview.isPreviewRunning() + " frames+ " + (DeviceCamera.frames - f));
	}
}
