/*
 * Receives camera preview frames and surface events for one FluxCamPreviewSurface, and registers
 * itself on that surface's holder when built. Each frame is handled under the holder's lock. After
 * a preview start it notifies the cam's listener once. If requested, it converts the NV21 frame to
 * a Bitmap via JPEG and passes it to the cam. Finally it lets the surface apply any pending size
 * change. A surface change restarts the cam's preview with this callback, which does nothing while
 * cam is null.
 */
package rennetec.fluxcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

public class FluxCamPreviewCallback implements Camera.PreviewCallback,
        SurfaceHolder.Callback {

	protected int nbFrames;
	protected SurfaceHolder mHolder;
	public FluxCam cam;

	protected FluxCamPreviewSurface surfaceView;
	protected int jpegQuality = 100;
	public boolean fetchBitmapOnce = false;
	public boolean fetchBitmapAlways = false;
	/**
	 * Cleared by the first frame that sees it, so onFirstPreviewFrame fires once each time the
	 * flag is set.
	 */
	protected boolean previewStartedFlag = false;

	public FluxCamPreviewCallback(FluxCamPreviewSurface surfaceView) {
		this.surfaceView = surfaceView;
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized (mHolder) {
			try {
				if (previewStartedFlag) {
					previewStartedFlag = false;
					if (cam.fluxCamListener != null)
						cam.fluxCamListener.onFirstPreviewFrame(cam);
				}
				// fetchBitmapOnce is cleared only after a successful conversion, so a failed frame
				// is retried on the next one.
				if (fetchBitmapOnce || fetchBitmapAlways) {
					try {
						int previewWidth = cam.getCurrentPreviewWidth();
						int previewHeight = cam.getCurrentPreviewHeight();
						// Assumes the frame matches the cam's current preview size. A mismatch
						// throws and is caught below, and the surface update still runs.
						YuvImage yuv = new YuvImage(data, ImageFormat.NV21,
								previewWidth, previewHeight, null);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						yuv.compressToJpeg(new Rect(0, 0, previewWidth,
								previewHeight), jpegQuality, out);
						byte[] imageBytes = out.toByteArray();
						Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes,
								0, imageBytes.length);
						cam.receivePreviewBitmap(bmp);
						fetchBitmapOnce = false;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				surfaceView.onPreviewFrame();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Counted outside the lock, so every frame is counted, including ones whose handling
		// failed.
		nbFrames++;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	        int height) {		
		if (cam != null) {
			cam.startPreview(this, cam.livePreview);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Enables the view's own drawing, which SurfaceView turns off by default.
		surfaceView.setWillNotDraw(false);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public FluxCamPreviewSurface getSurfaceView() {
		return surfaceView;
	}

	public FluxCam getCam() {
		return cam;
	}

	public int getNbFrames() {
		return nbFrames;
	}

}
