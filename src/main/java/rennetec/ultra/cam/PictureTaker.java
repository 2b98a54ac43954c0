/*
 * Captures a still from the camera preview, writes its JPEG bytes to a temporary file, then
 * decodes that file into a bitmap scaled to the mirror frame width. takePicWithFocus starts a
 * shutter effect and autofocus, then calls takePic. The JPEG callback saves the bytes, reloads
 * them, resets the main page's capture state, restarts the preview and ends the shutter effect.
 * Only one decoded bitmap is held in bmp, and each new load recycles the previous one.
 */
package rennetec.ultra.cam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.SpaceAccel;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.FlowUtil;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.objects.Flash;

/*
 * PictureTaker
 * 
 * takes a picture and saves it
 * 
 * 
 */
public class PictureTaker {

	//data
	public Bitmap bmp;
	/**
	 * Device tilt, read from SpaceAccel.degXY90 when the JPEG arrives.
	 */
	public float lastSavedPictureDegXY;
	public Drawable drawable;
	/**
	 * At most one shutter effect is tracked; starting a new capture kills the previous one.
	 */
	protected ShutterSpaceObject shutterObject;
	
	
	/*
	 * takePicWithFocus
	 * 
	 * use auto focus and take pic
	 * 
	 */
	public void takePicWithFocus(){
		
		FluxCam cam = FluxCamContext.camPreview;
		
		if (cam != null){
			
			//remove old object first
			if (shutterObject != null){
				shutterObject.kill();
			}
			
			//flash object
			shutterObject = new ShutterSpaceObject();
			Ether.instance.addSpaceObject(shutterObject);
			
			Camera c = cam.getCamera();
			c.autoFocus(new Camera.AutoFocusCallback() {
				
				public void onAutoFocus(boolean success, Camera camera) {
					// The capture runs whether or not focusing succeeded.
					takePic();
				}
			});
			
		}

		
	}
	
	
	/*
	 * takePic
	 * 
	 * take a picture and save it to the temp file
	 * 
	 */
	public void takePic() {

		
		FluxCam cam = FluxCamContext.camPreview;
		
		if (cam != null){
			
			Camera c = cam.getCamera();
			
			Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
				
				public void onShutter() {
					Log.e("CAM", "onShutter");
					
					FluxCam cam = FluxCamContext.camPreview;
					cam.startPreview(SimpleMirrorLibActivity.instance.mirrorView.getCallback(), cam.isLivePreview() );
				}
			};
			
			Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
				
				public void onPictureTaken(byte[] data, Camera camera) {
					Log.e("CAM", "onRaw " + data.length);
					
				}
			};
			
			Camera.PictureCallback jpeg = new Camera.PictureCallback() {
				
				public void onPictureTaken(byte[] data, Camera camera) {

					// Taken before the file is written, so it reflects the tilt at the moment the
					// picture data arrived.
					lastSavedPictureDegXY = SpaceAccel.degXY90;
					
					//log
					SpaceLog.instance.i("PictureTaker", "Got a new picture. DegXY: " + lastSavedPictureDegXY + "°");
					
					File file = getTmpFile();
					
					SpaceLog.instance.i("PictureTaker", "Saving picture to " + file.getAbsolutePath() );

					//get page main
					UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();

					try {

						// Opening the stream can throw FileNotFoundException, handled by the outer
						// catch; write failures are handled by the inner one.
						FileOutputStream fos = new FileOutputStream(file);

						try {
							fos.write(data, 0, data.length);
							fos.close();
							
							SpaceLog.instance.i("PictureTaker", "Saved Picture (" + data.length + " bytes)");
							
							

						} catch (IOException e) {
							SpaceLog.instance.e("PictureTaker", "AN I/O error occured.", e);
							// A failure to close is ignored; the write error is already logged and
							// is reported to the user next.
							try {
								fos.close();
							} catch (IOException e2) {
							}
							
							if (upm != null){
								upm.infoObject.error("Picture could not be saved.");
							}
						}

					} catch (FileNotFoundException e) {
						SpaceLog.instance.e("PictureTaker", "ERROR. Could not create picture file.", e);

						if (upm != null){
							upm.infoObject.error("Picture could not be saved.");
						}

					}

					//load picture again
					loadTempPicture();
					
					// Reached after loadTempPicture, which runs even when saving failed; the
					// in-progress flag is cleared and both cached picture references reset before
					// the UI refresh.
					if (upm != null){
						upm._takePicInProgress = false;
						upm.lastSavedPicture = upm.lastExternalPicture = null;
						upm.requestUpdateUI();
					}
					
					FluxCam cam = FluxCamContext.camPreview;
					// Android's camera stops its preview after takePicture, so the preview is
					// started again here once the JPEG is stored.
					cam.startPreview(SimpleMirrorLibActivity.instance.mirrorView.getCallback(), cam.isLivePreview() );
					SpaceLog.instance.i("PictureTaker", "Starting Preview");
					
					if (shutterObject != null){
						shutterObject.dismiss();
					}
					
					Ether.instance.addSpaceObject(new Flash());

				}
			};

			// Only the JPEG callback is registered, so saving, reloading and the preview restart
			// all happen there.
			c.takePicture(null, null, jpeg);

		}

	}
	

	
	/*
	 * loadTempPicture
	 * 
	 * load the temp picture
	 * 
	 */
	public void loadTempPicture(){
		
		loadPictureByFile(
				getTmpFile(),				      
				true);
	}

	
	/*
	 * loadPicture
	 * 
	 * load a picture file into a bitmap
	 * 
	 * @param file file to be loaded
	 * @param rotate
	 * 
	 */
	private static Bitmap loadPicture(File file, boolean rotate ){
	
		Bitmap bmp = null;

		if (file != null && file.exists()) {
						
			int[] picSize = FlowUtil.getBitmapSize(file);
			int pictureWidth = picSize[0];
			int pictureHeight = picSize[1];

			float w = SimpleMirrorLibActivity.instance.mirrorOverlay.frame.getBounds().width();
			float h = SimpleMirrorLibActivity.instance.mirrorOverlay.frame.getBounds().height();
			float ratioPic = (float)pictureWidth / (float)pictureHeight;
			
			// Height is set to the frame width and width follows the picture's aspect ratio: a
			// 3264 by 2448 picture (ratio 1.333) with a 1080 wide frame asks for 1440 by 1080.
			int bmpW = (int) (ratioPic * w);
			int bmpH = (int)w;
			
			//image may be to large for opengl
			//max size = 2048
			if (bmpW > 2048){
				
				// Caps the width at 2048 and recomputes the height from the ratio: with a 1600
				// wide frame, 2133 becomes 2048 by 1536.
				bmpW = 2048;
				bmpH = (int) ((float)bmpW / ratioPic);
				
			}
				
			//create a bitmap with landscape dimensions
			SpaceLog.instance.i("PictureTaker", "New Picture size shall be " + bmpW + "x" + bmpH);
			
			Bitmap sourceBmp = FlowUtil.createBitmap(file, bmpW, bmpH );

			if (sourceBmp != null){

				//calculate scale factor
				float scale;
				
				if (rotate){
					
					// With rotate, the frame width is matched against the bitmap height; otherwise
					// it is matched against the width.
					scale = w / sourceBmp.getHeight();
					
				}else{
					
					scale = w / sourceBmp.getWidth();
				}
					
				//draw source bmp on destination bmp
				SpaceLog.instance.i("PictureTaker", "Will scale picture with factor " + scale + "; w=" + (scale*h) );
				
				// Example: with rotate false, a 2048 by 1536 source on a 1600 wide frame gives
				// scale 0.78, so the else branch shrinks it to 1600 by 1200. With rotate true the
				// scale is 1600/1536, above 1, so the bitmap is copied unscaled.
				if (scale >= 1){
					
					//scale >= 1 - no need to use scaled bitmap
					bmp = Bitmap.createBitmap( sourceBmp.getWidth(), sourceBmp.getHeight(), Bitmap.Config.ARGB_8888);
					// Drawing onto a fresh ARGB_8888 bitmap gives a mutable copy in that config;
					// the source is recycled once copied.
					Canvas c = new Canvas(bmp);
					c.drawBitmap(sourceBmp, 0, 0, null);
					sourceBmp.recycle();
					
				}else{
					
					int ww = (int) (sourceBmp.getWidth() * scale);
					int hh = (int) (sourceBmp.getHeight() * scale);
					
					Bitmap scaledBmp = Bitmap.createScaledBitmap(sourceBmp, ww, hh, false);
					sourceBmp.recycle();
					
					bmp = Bitmap.createBitmap( scaledBmp.getWidth(), scaledBmp.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bmp);
					c.drawBitmap(scaledBmp, 0, 0, null);
					scaledBmp.recycle();
					
				}
				
				
				SpaceLog.instance.i("PictureTaker", "Done.");
			}
			
		}
		
		return bmp;

	}

	
	/*
	 * loadPictureByFile
	 * 
	 * load Picture from file
	 * 
	 */
	public void loadPictureByFile(File file, boolean rotate){
		
		//recycle
		if (bmp != null){
			bmp.recycle();
			bmp = null;
			
			SpaceLog.instance.i("PictureTaker", "Recycled old picture.");
		}

		//new pic
		bmp = loadPicture(file, rotate);
		
		// A null result covers a missing file or a failed decode; bmp stays null and the page, if
		// present, shows an error.
		if (bmp == null){
			//error
			UltraPageMain upm = (UltraPageMain) UltraCamActivity.instance.mirrorOverlay.getPageMain();
			
			if (upm != null){
				upm.infoObject.error("Could not load picture!");
			}
			
		}

	}

	
	public File getTmpFile(){

		// When external storage is unreadable, the force flag passed to the cache lookup is turned
		// on.
		boolean isForce = !UltraCamActivity.instance.externalReadable;
		
		File dir = SpaceCache.instance.getCacheDir(isForce );
		return new File(dir.getAbsolutePath() + "/tmp.jpg");		
	}
	

	/*
	 * deleteTmpFile
	 * 
	 * cleanup
	 * 
	 */
	public void deleteTmpFile(){
		File file = getTmpFile();
		if (file != null && file.exists()){
			file.delete();
		}
	}
	
	
	/*
	 * getPictureDir
	 * 
	 * public picture dir. fluxcam saves to /fluxcam 
	 * 
	 */
	public File getPictureDir(){
		
		File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dir = new File(base.getAbsolutePath() + "/fluxcam/");
		
		if (!dir.exists()){
			// mkdir creates only the fluxcam level, so the parent pictures directory must already
			// exist.
			dir.mkdir();
		}
				
				
		return dir;
	}


	/*
	 * makeHugeDrawable
	 * 
	 * get a drawable from the old picture
	 * 
	 */
	public Drawable makeHugeDrawable() throws FileNotFoundException {

		// Always asks for the cache directory with true, the same argument getTmpFile passes when
		// external storage is unreadable.
		File dir = SpaceCache.instance.getCacheDir(true);
		FileInputStream is = new FileInputStream(dir.getAbsolutePath() + "/tmp.jpg");
		// The stream is closed after decoding; a failure to close is printed and the drawable is
		// still returned.
		Drawable d = Drawable.createFromStream(is, "tmp");
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return d;

	}

	
}
