/*
 * Button that draws a bitmap through an fx drawable. The constructor adjusts the drawable in place
 * for the camera's mirroring and the global rotation, centres it, and picks up the main page's
 * picture taker if that page exists. onDraw then chooses a source bitmap.
 */
package rennetec.ultra.cam;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.simple.mirror.SimpleMirrorLibActivity;

public class CameraPreviewButton extends UltraButton {
	protected PictureTaker pt;
	public Bitmap overrideBitmap;
	protected FluxCam cam;
	public FluxBitmapFXDrawable fx;
	
	public CameraPreviewButton(FluxCam cam, FluxBitmapFXDrawable fx) {
		this.cam = cam;
		this.fx = fx;
		
		fx.applyMirrorStuffByCam(this.cam);
		fx.alwaysInvalidateAnotherBitmap = false;
		fx.rotate = FluxFX.bitmapFXDrawable.rotate;
		fx.center = true;
		
		UltraPageMain page = (UltraPageMain)SimpleMirrorLibActivity.instance.
				mirrorOverlay.getPageMain();
		// With no main page, pt stays null and the taken-picture source is skipped.
		if ( page != null )
			pt = page.pictureTaker;
		
		setBitmapOverrideDrawable(fx);
	}
	
	@Override
	public void onDraw(Canvas c) {
		// Preferred source: fixed dialog bitmap, then last taken picture, then live camera frame
		if ( overrideBitmap != null ) {
			fx.setBmp(overrideBitmap);
			super.onDraw(c);
		} else if ( pt != null && pt.bmp != null ) {
			fx.setBmp(pt.bmp);
			super.onDraw(c);
		} else if ( cam != null && fx != null && cam.getBitmap() != null ) {
			// The camera frame is reassigned only when it differs from the current bitmap; with no
			// source available, nothing is drawn, not even the button itself.
			if ( fx.getBmp() == null || !cam.getBitmap().equals(fx.getBmp()) ) 
				fx.setBmp(cam.getBitmap());
			super.onDraw(c);
		}
	}
}
