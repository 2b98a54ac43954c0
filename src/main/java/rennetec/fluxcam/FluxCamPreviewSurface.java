/*
 * A SurfaceView for camera preview that owns a FluxCamPreviewCallback and sizes itself to the
 * bound camera's preview. reportPreviewSizeChange applies the size at once if
 * FluxCamContext.camPreview is set. Otherwise it defers the request, and the next preview frame
 * applies it. With keep-aspect-ratio on, the view keeps its width and takes a height scaled from
 * the camera frame. Otherwise it matches its parent. Layout params are set through runOnUiThread.
 */
package rennetec.fluxcam;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class FluxCamPreviewSurface extends SurfaceView {

	public FluxCamPreviewSurface(Context context) {
		super(context);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	protected FluxCamPreviewCallback callback = new FluxCamPreviewCallback(this);
	private RelativeLayout.LayoutParams _layoutParams;
	public float maxAspectRatio;
	public int previewWidth;
	public int previewHeight;
	private boolean sizeChange=false;

	public FluxCamPreviewCallback getCallback() {
		return callback;
	}

	public void onPreviewFrame() {
		if (sizeChange && FluxCamContext.camPreview != null)
			applySizeChange(FluxCamContext.camPreview);
	}

	protected void applySizeChange(FluxCam cam) {
		if (cam == null)
			return;
		if (cam.isKeepAspectRatio()) {			
			int w, h;
			// In landscape the camera width maps to the view width, and in portrait the two are
			// swapped. Example: preview 640x480, portrait, view 720 wide gives w=480, h=640,
			// sx=1.5, so the params become 720x960.
			if (cam.landscape) {
				w = cam.getCurrentPreviewWidth();
				h = cam.getCurrentPreviewHeight();
			} else {
				w = cam.getCurrentPreviewHeight();
				h = cam.getCurrentPreviewWidth();
			}
			float sx = ((float) (this.getWidth())) / w;
			h *= sx;
			_layoutParams = new RelativeLayout.LayoutParams(getWidth(), (int) h);
            FluxCamContext.activity.runOnUiThread(new Runnable() {
                public void run() {
                	setLayoutParams(_layoutParams);
                }
            });
			
			// The hook runs only when the computed size differs from the last one. It uses the new
			// params right away, without waiting for the posted runnable.
			if (_layoutParams.width != previewWidth
					|| _layoutParams.height != previewHeight) {
				previewWidth = _layoutParams.width;
				previewHeight = _layoutParams.height;
				onPreviewSizeChange();
			}
		} else {
		    _layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            FluxCamContext.activity.runOnUiThread(new Runnable() {
                public void run() {
                    setLayoutParams(_layoutParams);
                }
            });			
			// Records the view's current size. onPreviewSizeChange is not called in this branch.
			int w = getWidth();
			int h = getHeight();
			previewWidth = w ;
			previewHeight = h ;
		}
		sizeChange = false;

	}

	/**
	 * Empty hook called after a keep-aspect-ratio size change.
	 */
	protected void onPreviewSizeChange() {

	}

	public void reportPreviewSizeChange() {
		if (FluxCamContext.camPreview != null)
			applySizeChange(FluxCamContext.camPreview);
		else
			sizeChange = true;
	}
	
	public int getPreviewWidth() {
		return previewWidth;
	}
	
	public int getPreviewHeight() {
		return previewHeight;
	}
}
