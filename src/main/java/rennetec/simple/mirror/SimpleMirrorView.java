/*
 * Shows the camera preview behind the overlay. start() takes the camera last stored in
 * FluxCamContext, installs a listener that re-lays out the overlay once the preview starts, and
 * starts the preview on a background thread after the overlay has been drawn once. stop()
 * interrupts that thread and stops a running preview. Size changes set a maximum aspect ratio from
 * the parent and update the overlay's main page.
 */
package rennetec.simple.mirror;

import android.content.Context;
import android.view.View;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.FluxCamPreviewSurface;

public class SimpleMirrorView extends FluxCamPreviewSurface {
	
	protected FluxCam cam;
	/**
	 * Background thread that waits for the overlay before starting the preview.
	 */
	protected Thread starter;

	public SimpleMirrorView(Context context, FluxCam cam) {
		super(context);
		this.cam = cam;
	}

	public void start() {
		// Resumes the camera previewed last, which a camera switch may have changed.
		if (FluxCamContext.camPreview != null) cam = FluxCamContext.camPreview;
		if (cam != null) {
			cam.setFluxCamListener(new FluxCam.FluxCamListener() {
				@Override
				public void onPreviewStopped(FluxCam cam) {
				}

				@Override
				public void onPreviewStarted(FluxCam cam) {
					SimpleMirrorOverlay overlay = SimpleMirrorLibActivity.instance.mirrorOverlay;
					if(overlay != null){
						// Passing the current size as both the new and the old size makes the
						// overlay re-bound its frame and page for the running preview.
						overlay.onSizeChanged(overlay.getWidth(), overlay.getHeight(),overlay.getWidth(), overlay.getHeight());
					}
				}
				
				@Override
				public void onFirstPreviewFrame(FluxCam cam) {
				}
			});
			
			starter = new Thread(new Runnable() {
				@Override
				public void run() {
					// Polls every 12 ms until the overlay has been drawn once; stop() ends the wait.
					while(SimpleMirrorLibActivity.instance.mirrorOverlay == null || !SimpleMirrorLibActivity.instance.mirrorOverlay.isDrawnOnce()){
						try{
							Thread.sleep(12);
						}catch(InterruptedException e){
							return;
						}
					}
					try {
						// Any failure to start is printed and swallowed, so the thread ends
						// without stopping the app.
						cam.startPreview(callback, cam.isLivePreview());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			starter.start();

			// Redraws the wrap so that the overlay status message is refreshed.
			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		}
	}

	public void stop() {
		// The interrupt wakes the thread from sleep, and its catch returns before the preview is
		// started.
		if (starter != null) starter.interrupt();
		// Only a running preview that still has a camera is stopped.
		if (FluxCamContext.camPreview != null
				&& FluxCamContext.camPreview.isPreviewRunning()
				&& FluxCamContext.camPreview.getCamera() != null) {
			FluxCamContext.camPreview.stopPreview();
		}
	}
	
	@Override
	protected void onPreviewSizeChange() {
		super.onPreviewSizeChange();
		try{
			SimpleMirrorLibActivity.instance.mirrorOverlay.pageMain.updateBoundsAndStuff();
		}catch (NullPointerException e) {
			// ignores the NPE when the overlay isn't ready yet
		}
	}
	
	@Override
	protected void applySizeChange(FluxCam cam) {
		if(getParent() != null && getParent() instanceof View){
			if (getHeight() > 0) {
				View p = (View) getParent();
				// Uses the parent's height over width; a 1080 x 1920 portrait parent gives 1920 /
				// 1080 ≈ 1.78. The value is 0 until this view has a height or when its parent is
				// not a View.
				maxAspectRatio = (float) p.getHeight() / (float) p.getWidth();
			} else {
				maxAspectRatio = 0;
			}
		}else{
			maxAspectRatio = 0;
		}
		super.applySizeChange(cam);
	}
}
