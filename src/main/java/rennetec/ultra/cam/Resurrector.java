package rennetec.ultra.cam;

import rennetec.fluxcam.FluxCamContext;
import rennetec.simple.mirror.SimpleMirrorLibActivity;

/**
 * Waits for the main page, then for the camera, starts the preview if needed, and keeps restarting
 * it until a frame is drawn.
 */
public class Resurrector extends Thread {

	/**
	 * Stores the time when this resurrector was started
	 */
	protected long startedAt;

	@Override
	public synchronized void start() {
		startedAt = System.currentTimeMillis();
		super.start();
	}

	@Override
	public void run() {
		// Wait until the main page and its frame exist
		while (UltraCamActivity.instance.getUltraPageMain() == null
				|| UltraCamActivity.instance.getUltraPageMain().frame == null)
			try {
				// Interrupts are swallowed, so each loop ends only when its condition is met.
				sleep(100);
			} catch (InterruptedException e) {
			}
		SimpleMirrorLibActivity.instance.wrap.postInvalidate();

		// Cannot be null here, because the first loop exits only once the page and its frame
		// exist.
		UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();

		// Wait for the camera preview object
		while (FluxCamContext.camPreview == null) {
			upm.infoObject.info("Waiting for camera... ", -6749953);
			try {
				sleep(2000);
			} catch (InterruptedException e) {
			}
		}

		// Wait for the camera itself
		boolean startOfPreviewRequired = false;
		while (FluxCamContext.camPreview.getCamera() == null) {
			// This is set only if the camera was missing at least once. A camera present at the
			// first check leaves the running preview untouched.
			startOfPreviewRequired = true;
			upm.infoObject.info("Waiting for camera... ", -6749953);
			try {
				sleep(5000);
			} catch (InterruptedException e) {
			}
		}

		// Start preview
		if (startOfPreviewRequired) {
			FluxCamContext.camPreview.stopPreview();
			FluxCamContext.camPreview.startPreview(UltraCamActivity.instance.mirrorView.getCallback(), true);
			FluxCamContext.camPreview.getSurfaceCallback().fetchBitmapOnce = true;
			upm.setLivePreviewEnabled(true);
			upm.infoObject.info("Finally! Got a camera. Starting preview.", -6749953);
		}
		SimpleMirrorLibActivity.instance.wrap.postInvalidate();

		// Restart the preview every 5 seconds until a camera frame arrives
		int nbFrames = UltraCamActivity.instance.mirrorView.getCallback().getNbFrames();
		// Snapshot of the frame count. The loop ends as soon as it changes.
		int cnt = 0;
		while (UltraCamActivity.instance.mirrorView.getCallback().getNbFrames() == nbFrames) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
			}
			// cnt counts milliseconds in 100 ms steps. After 51 sleeps (5100 ms) the preview is
			// restarted and the count is reset.
			cnt += 100;
			if (cnt > 5000) {
				FluxCamContext.camPreview.stopPreview();
				FluxCamContext.camPreview.startPreview(UltraCamActivity.instance.mirrorView.getCallback(), true);
				FluxCamContext.camPreview.getSurfaceCallback().fetchBitmapOnce = true;
				upm.setLivePreviewEnabled(true);
				cnt = 0;
			}
		}
	}

}
