/*
 * Wraps one android.hardware.Camera: it opens the device lazily, reads its capabilities, and
 * applies zoom, flash, color effect, rotation and size changes by fetching Parameters, editing
 * them and writing them back through changeCameraParameters. startPreview is the main path: it
 * stops and releases any other instance recorded in FluxCamContext.camPreview, fills unset sizes
 * from FluxCamContext's default picker, pushes the parameters, attaches the FluxCamPreviewCallback
 * and its surface holder, starts the preview and records itself as the active instance. Per-camera
 * settings persist in SharedPreferences, and getCamera reloads them each time it opens the device,
 * so unsaved in-memory changes are replaced after release.
 */
package rennetec.fluxcam;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FluxCam
{
	/**
	 * filterSizes compares this limit to width and height separately, not to their product.
	 */
	public static int maxImageSize = 1000000;

	protected Camera camera;
	/**
	 * A negative index makes getCamera call Camera.open() with no argument; the index also names
	 * the preferences file, so the default gives "cam-1".
	 */
	protected int cameraIndex = -1;

	protected boolean previewRunning;
	protected boolean faceDetectionSupported;
	protected boolean faceDetectionRunning;
	protected boolean faceDetectionEnabled = false;
	protected int maxZoom;
	protected boolean zoomSupported;
	protected int userRotation = 0;
	protected boolean keepAspectRatio = true;
	protected boolean mirrorBitmapHorizontal = false;
	protected boolean mirrorBitmapVertical = false;

	protected Bitmap bitmap;
	protected Drawable drawable;

	/**
	 * Replaced by the face detection listener on every callback; null until the first one arrives.
	 */
	protected Object[] lastDetectedFaces;

	/**
	 * Filled by getCamera, already cut down by filterSizes to sides no larger than maxImageSize.
	 */
	protected List<Size> supportedPreviewSizes;
	protected List<Size> supportedPictureSizes;

	/**
	 * Zero means no picture size is known yet; startPreview then asks the default picker for one.
	 */
	protected int pictureWidth;
	protected int pictureHeight;

	protected FluxCamListener fluxCamListener;
	protected boolean frontCamera;
	protected FluxCamPreviewCallback surfaceCallback;
	protected boolean previewLaunchFailed;
	protected boolean livePreview;
	protected boolean landscape;
	protected String flashMode;
	protected List<String> supportedFlashModes;
	/**
	 * The supported flash modes with FLASH_MODE_TORCH removed, rebuilt on every getCamera call.
	 */
	protected List<String> supportedAutoFlashModes;

	/**
	 * onPreviewStarted is fired both by startPreview and by changePreviewSize, so a handler can
	 * run more than once for one session.
	 */
	public abstract static class FluxCamListener
	{
		public abstract void onPreviewStopped(FluxCam cam);

		public abstract void onPreviewStarted(FluxCam cam);

		public abstract void onFirstPreviewFrame(FluxCam cam);
	}

	/**
	 * Restarting through startPreview reapplies changeUserRotation with the new landscape base;
	 * with no stored callback the preview cannot be restarted and is only stopped.
	 */
	public void onDeviceOrientationChanged(boolean landscape)
	{
		this.landscape = landscape;
		if (previewRunning)
		{
			if (surfaceCallback != null)
			{
				startPreview(surfaceCallback,livePreview);
			} else
			{
				stopPreview();
			}
		}
	}

	/**
	 * The factor is clamped to 0..1, scaled by maxZoom and truncated: maxZoom 30 with 0.5 gives
	 * 15, 1.7 gives 30, -0.2 gives 0. maxZoom is tested before getCamera, so before the device has
	 * been opened it is still 0 and this returns false.
	 */
	public boolean changeZoom(float zoomFactor)
	{
		boolean res = false;

		if (maxZoom > 0 && getCamera() != null)
		{
			Camera.Parameters p = getCamera().getParameters();

			int zoom = (int) (Math.max(0, Math.min(1, zoomFactor)) * maxZoom);
			p.setZoom(zoom);
			res = changeCameraParameters(p);
		}
		return res;
	}

	/**
	 * The display orientation is a base of 0 in landscape or 90 in portrait plus the user
	 * rotation: portrait with 180 gives 270. A sum that setDisplayOrientation rejects makes it
	 * throw, which is caught and turned into false; the rotation is stored in every case.
	 */
	public boolean changeUserRotation(int rotation)
	{
		userRotation = rotation;
		Camera cam = getCamera();
		try
		{

			if (cam != null)
			{
				if (landscape)
				{
					camera.setDisplayOrientation(0 + rotation);
				} else
				{
					camera.setDisplayOrientation(90 + rotation);
				}
				return true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A mode absent from supportedFlashModes leaves both the camera and the stored flashMode
	 * unchanged; an accepted one is stored before setParameters is known to succeed.
	 */
	public boolean changeFlashMode(String flashMode)
	{
		boolean res = false;

		if (getCamera() != null && supportedFlashModes != null && supportedFlashModes.contains(flashMode))
		{
			Camera.Parameters p = getCamera().getParameters();
			p.setFlashMode(flashMode);
			this.flashMode = flashMode;
			res = changeCameraParameters(p);
		}
		return res;
	}

	
	/**
	 * getSupportedColorEffects relies on this return value to tell which effects the camera
	 * accepts.
	 */
	public boolean changeColorEffect(String colorEffect )
	{
		boolean res = false;

		if (getCamera() != null)
		{
			Log.e("CHANGE_COLORFX",""+colorEffect);
			Camera.Parameters p = getCamera().getParameters();
			p.setColorEffect(colorEffect);
			
			res = changeCameraParameters(p);
		}
		return res;
	}
	
	/**
	 * setParameters throws on values the camera rejects, so false here means rejection;
	 * startPreview uses it to fall back to a default size and the effect probe uses it to drop
	 * effects.
	 */
	public boolean changeCameraParameters(Camera.Parameters parameters)
	{
		if (getCamera() != null)
		{
			try
			{
				getCamera().setParameters(parameters);
				
				
				return true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean startPreview(FluxCamPreviewCallback surfaceCallback, boolean livePreview)
	{
		this.livePreview = livePreview;
		surfaceCallback.cam = this;
		boolean res = false;

		// Restarting on the same instance begins from a stopped preview so the new callback and
		// sizes take effect.
		if (previewRunning) stopPreview();

		// stop current preview
		if (FluxCamContext.camPreview != null && FluxCamContext.camPreview.previewRunning
				&& !FluxCamContext.camPreview.equals(this))
		{
			// Only one Camera may be open at a time, so another instance that is previewing is
			// stopped and released before this one opens its device.
			FluxCamContext.camPreview.stopPreview();
			FluxCamContext.camPreview.release();
		}

		// getCamera may open the device and load saved settings here, so the preview size read
		// next reflects the saved values.
		if (getCamera() != null)
		{

			int previewWidth = getCurrentPreviewWidth();
			int previewHeight = getCurrentPreviewHeight();

			changeUserRotation(userRotation);

			Camera.Parameters p = camera.getParameters();

			// Zero means no saved preview size. Face detection support is only checked in this
			// branch, and only on API 14 or later where getMaxNumDetectedFaces exists.
			if (previewWidth == 0)
			{
				Size defaultSize = FluxCamContext.defaultPreviewSizePicker.getDefaultPreviewSize(this);
				previewWidth = defaultSize.width;
				previewHeight = defaultSize.height;
				if(Build.VERSION.SDK_INT>=14) checkForFaceDetection(p);
			}

			if (pictureWidth == 0)
			{
				Size defaultSize = FluxCamContext.defaultPreviewSizePicker.getDefaultPictureSize(this);
				pictureWidth = defaultSize.width;
				pictureHeight = defaultSize.height;
			}

			// The size is stored before it is tried, so the fallback below overwrites it when the
			// camera refuses it.
			setCurrentPreviewSize(previewWidth, previewHeight, livePreview);

			p.setPreviewSize(previewWidth, previewHeight);
			// A size the camera refuses, e.g. a saved one, gives way to the default picker's size.
			if (!changeCameraParameters(p))
			{
				Log.e("FluxCam","Could not change parameters. Size was "+previewWidth+"x"+previewHeight);
				Size defaultSize = FluxCamContext.defaultPreviewSizePicker.getDefaultPreviewSize(this);
				previewWidth = defaultSize.width;
				previewHeight = defaultSize.height;
				setCurrentPreviewSize(previewWidth, previewHeight, livePreview);
				p.setPreviewSize(previewWidth, previewHeight);
			}

			// Picture size, NV21 format and flash go out in a second parameter write, which also
			// carries the fallback preview size.
			p.setPictureSize(pictureWidth,pictureHeight);
			p.setPreviewFormat(ImageFormat.NV21);
			
			if(supportedFlashModes!=null &&supportedFlashModes.contains(flashMode)) p.setFlashMode(flashMode);
			changeCameraParameters(p);

			// The callback receives each preview frame; stopPreview detaches it again.
			camera.setPreviewCallback(surfaceCallback);
			try
			{
				camera.setPreviewDisplay(surfaceCallback.mHolder);
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			try
			{
				// The flag is set before startPreview so it is already raised when the first frame
				// is delivered.
				surfaceCallback.previewStartedFlag = true;

				camera.startPreview();
				surfaceCallback.surfaceView.reportPreviewSizeChange();
				// previewRunning and the result become true only if startPreview and the size
				// report did not throw.
				previewRunning = res = true;
				if(faceDetectionEnabled && faceDetectionSupported) startFaceDetection();

				
				Log.w("FluxCam","Started preview. Landscape is "+landscape+" ("+previewWidth+"x"+previewHeight+")");
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Recorded as the active preview even when starting threw, so a later startPreview on
			// another instance will still find it here.
			FluxCamContext.camPreview = this;

			this.surfaceCallback = surfaceCallback;

			if (fluxCamListener != null) fluxCamListener.onPreviewStarted(this);

		}
		// Kept for isPreviewLaunchFailed; a camera that could not be opened also counts as failed.
		previewLaunchFailed=!res;
		return res;
	}

	/**
	 * Does nothing unless a preview is running. The frame callback is removed first so no frame
	 * arrives during the stop; an exception from that step is ignored.
	 */
	public void stopPreview()
	{
		if (previewRunning && camera != null)
		{
			try
			{
				camera.setPreviewCallback(null);
			} catch (Exception e)
			{
				
			}
			
			if(faceDetectionEnabled && faceDetectionSupported) stopFaceDetection();
			
			camera.stopPreview();
			previewRunning = false;
			if (fluxCamListener != null) fluxCamListener.onPreviewStopped(this);
		}
	}

	/**
	 * Setting camera to null makes the next getCamera reopen the device and reload the saved
	 * settings.
	 */
	public void release()
	{
		if (camera != null)
		{
			if (previewRunning) stopPreview();
			camera.release();
			camera = null;
		}
	}

	@TargetApi(14)
	private void checkForFaceDetection(Camera.Parameters cameraParameters) {
		faceDetectionSupported = cameraParameters.getMaxNumDetectedFaces()>0;
	}
	
	/**
	 * Runs only with a live preview, because the camera must be previewing before face detection
	 * starts; the running flag stops a second start.
	 */
	@TargetApi(14)
	private void startFaceDetection() {
		if(!faceDetectionRunning && previewRunning) {
			camera.setFaceDetectionListener(new FaceDetectionListener() {
				public void onFaceDetection(android.hardware.Camera.Face[] faces, android.hardware.Camera _cam) {
					Log.e("FACEDETECTION","FACEDETECTION...");
					lastDetectedFaces = (faces);
				}
			});
			faceDetectionRunning = true;
			camera.startFaceDetection();
		}
		
	}
	
	@TargetApi(14)
	private void stopFaceDetection() {
		if(faceDetectionRunning) {
			camera.setFaceDetectionListener(null);
			camera.stopFaceDetection();
			faceDetectionRunning = false;
		}
		
	}
	

	public void receivePreviewBitmap(Bitmap b)
	{
		bitmap = b;
	}

	public void receivePreviewDrawable(Drawable d)
	{
		drawable = d;
	}

	/**
	 * Capabilities are re-read on every call, even when the device is already open. If opening
	 * fails the exception is caught and null is returned, and a null flash mode list becomes an
	 * empty one.
	 */
	public Camera getCamera()
	{
		if (camera == null)
		{
			try
			{
				loadCameraSettings();
				if (cameraIndex >= 0) camera = getCameraV9();
				else camera = Camera.open();
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (camera != null)
		{
			Camera.Parameters cameraParams = camera.getParameters();

			if (cameraParams.isZoomSupported())
			{
				zoomSupported = true;
				maxZoom = cameraParams.getMaxZoom();
			}

			supportedFlashModes = cameraParams.getSupportedFlashModes();
			if(supportedFlashModes==null) supportedFlashModes = new ArrayList<String>(0);
			
			supportedAutoFlashModes = new ArrayList<String>();
			for(int i = 0; i < supportedFlashModes.size(); i++)
			{
				if(!supportedFlashModes.get(i).equals(Parameters.FLASH_MODE_TORCH)) supportedAutoFlashModes.add(supportedFlashModes.get(i));
			}

			supportedPreviewSizes = filterSizes(cameraParams.getSupportedPreviewSizes(), maxImageSize);
			
			
			supportedPictureSizes = filterSizes(cameraParams.getSupportedPictureSizes(),maxImageSize);
		}
		return camera;
	}

	@TargetApi(9)
	protected Camera getCameraV9()
	{
		return Camera.open(cameraIndex);
	}

	/**
	 * The size is stored even with no camera. A size the camera rejects is not reported, and the
	 * listener still gets onPreviewStarted.
	 */
	public void changePreviewSize(int width, int height, boolean livePreview)
	{
		this.livePreview = livePreview;
		setCurrentPreviewSize(width, height, livePreview);
		if (getCamera() != null)
		{
			Camera.Parameters p = getCamera().getParameters();
			p.setPreviewSize(width, height);
			changeCameraParameters(p);
			if(surfaceCallback!=null && surfaceCallback.surfaceView!=null) surfaceCallback.surfaceView.reportPreviewSizeChange();
			if (fluxCamListener != null) fluxCamListener.onPreviewStarted(this);
		}

	}

	public void changePictureSize(int width, int height)
	{
		pictureWidth = width;
		pictureHeight = height;
		if (getCamera() != null)
		{
			Camera.Parameters p = getCamera().getParameters();
			p.setPictureSize(width, height);
			changeCameraParameters(p);
		}

	}

	/**
	 * Zero means unset; startPreview then takes the default picker's size.
	 */
	private int previewWidth;
	private int previewHeight;

	public int getCurrentPreviewWidth()
	{
		return previewWidth;
	}

	public int getCurrentPreviewHeight()
	{
		return previewHeight;
	}

	public void setCurrentPreviewSize(int width, int height, boolean livePreview)
	{

		this.previewWidth = width;
		this.previewHeight = height;
	}

	/**
	 * One preferences file per camera index, written synchronously by commit;
	 * FluxCamContext.activity must already be set.
	 */
	public void saveCameraSettings()
	{
		SharedPreferences prefs = FluxCamContext.activity.getSharedPreferences("cam" + getCameraIndex(),Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putInt("rotation", userRotation);
		edit.putInt("previewWidth", previewWidth);
		edit.putInt("previewHeight", previewHeight);
		edit.putString("flashMode", flashMode);
		edit.putInt("pictureWidth", pictureWidth);
		edit.putInt("pictureHeight", pictureHeight);
		edit.putBoolean("mirrorBitmapHorizontal", mirrorBitmapHorizontal);
		edit.putBoolean("mirrorBitmapVertical", mirrorBitmapVertical);
		edit.putBoolean("keepAspectRatio", keepAspectRatio);
		
		
		edit.commit();
	}

	/**
	 * An unsaved flash mode defaults to "off". For a camera that is not the front one, an absent
	 * vertical mirror key means true, so frontCamera must be set before this runs.
	 */
	public void loadCameraSettings()
	{
		SharedPreferences prefs = FluxCamContext.activity.getSharedPreferences("cam" + getCameraIndex(),Context.MODE_PRIVATE);
		
		userRotation = prefs.getInt("rotation", 0);
		previewWidth = prefs.getInt("previewWidth", 0);
		previewHeight = prefs.getInt("previewHeight", 0);
		pictureWidth = prefs.getInt("pictureWidth", 0);
		pictureHeight = prefs.getInt("pictureHeight", 0);
		mirrorBitmapHorizontal = prefs.getBoolean("mirrorBitmapHorizontal", false);
		flashMode = prefs.getString("flashMode", "off");
		if(!isFrontCamera() && !prefs.contains("mirrorBitmapVertical")) mirrorBitmapVertical = true;
		else mirrorBitmapVertical = prefs.getBoolean("mirrorBitmapVertical", false);
		keepAspectRatio = prefs.getBoolean("keepAspectRatio", true);
	}

	/**
	 * Keeps the camera's order and drops any size with a side above maxSize.
	 */
	protected List<Size> filterSizes(List<Size> list, int maxSize)
	{
		List<Size> filteredList = new ArrayList<Size>();
		for (int i = 0; i < list.size(); i++)
		{
			Size size = list.get(i);
			if (size.width <= maxSize && size.height <= maxSize) filteredList.add(size);
		}
		return filteredList;
	}

	/**
	 * Computed once for the whole process from whichever camera answers first; stays null while no
	 * camera is available.
	 */
	private static String[] supportedColorEffects;
	/**
	 * Each known effect is actually applied to the camera to see whether it is accepted, and the
	 * effect read beforehand is then restored. The camera used is the active preview if there is
	 * one, otherwise FluxCamContext.cams[0].
	 */
	public static String[] getSupportedColorEffects()
	{
		if(supportedColorEffects==null && FluxCamContext.hasCamera)
		{
			FluxCam cam;
			if(FluxCamContext.camPreview!=null) cam = FluxCamContext.camPreview;
			else cam= FluxCamContext.cams[0];
			
			if(cam!=null && cam.getCamera()!=null)
			{
				final String effectStr =cam.getCamera().getParameters().getColorEffect();
				
				List<String> fxtmp = new ArrayList<String>();
				fxtmp.add(Parameters.EFFECT_AQUA);
				fxtmp.add(Parameters.EFFECT_BLACKBOARD);
				fxtmp.add(Parameters.EFFECT_MONO);
				fxtmp.add(Parameters.EFFECT_NEGATIVE);
				fxtmp.add(Parameters.EFFECT_NONE);
				fxtmp.add(Parameters.EFFECT_POSTERIZE);
				fxtmp.add(Parameters.EFFECT_SEPIA);
				fxtmp.add(Parameters.EFFECT_SOLARIZE);
				fxtmp.add(Parameters.EFFECT_WHITEBOARD);
				
				// probe each effect; the ones the camera rejects are dropped
				List<String> unsupported = new ArrayList<String>();
				for(int i = 0; i < fxtmp.size(); i++)
				{
					boolean success = cam.changeColorEffect(fxtmp.get(i));
					
					if(!success) unsupported.add(fxtmp.get(i));
				}
				cam.changeColorEffect(effectStr);
				fxtmp.removeAll(unsupported);
				
				String[] fx = new String[fxtmp.size()];
				fx = fxtmp.toArray(fx);
				supportedColorEffects = fx;
			}
		}
		return supportedColorEffects;
		
	}
	
	public int getCameraIndex()
	{
		return cameraIndex;
	}

	
	
	public boolean isFaceDetectionEnabled() {
		return faceDetectionEnabled;
	}
	

	/**
	 * Ignored until support is known, which startPreview learns only when no preview size is
	 * saved. Enabling with a stopped preview restarts it, and startPreview then starts detection.
	 */
	public void setFaceDetectionEnabled(boolean faceDetectionEnabled) {
		if(faceDetectionSupported) {
			this.faceDetectionEnabled = faceDetectionEnabled;
			
			if(!faceDetectionEnabled) stopFaceDetection();
			else if(surfaceCallback!=null) {
				if(!previewRunning) {
					startPreview(surfaceCallback,livePreview);
				} else {
					startFaceDetection();
				}
			}
		}
	}

	public boolean isFaceDetectionSupported() {
		return faceDetectionSupported;
	}
	
	public boolean isFaceDetectionRunning() {
		return faceDetectionRunning;
	}

	public boolean isFrontCamera()
	{
		return frontCamera;
	}

	public Object[] getLastDetectedFaces() {
		return lastDetectedFaces;
	}


	public boolean isLandscape()
	{
		return landscape;
	}

	public boolean isPreviewRunning()
	{
		return previewRunning;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public List<Size> getSupportedPreviewSizes()
	{
		return supportedPreviewSizes;
	}

	public List<Size> getSupportedPictureSizes()
	{
		return supportedPictureSizes;
	}

	public int getPictureWidth()
	{
		return pictureWidth;
	}

	public int getPictureHeight()
	{
		return pictureHeight;
	}

	public FluxCamListener getFluxCamListener()
	{
		return fluxCamListener;
	}

	public void setFluxCamListener(FluxCamListener previewListener)
	{
		this.fluxCamListener = previewListener;
	}


	public int getMaxZoom()
	{
		return maxZoom;
	}
	
	public boolean isZoomSupported()
	{
		return zoomSupported;
	}

	public int getUserRotation() {
		return userRotation;
	}

	public FluxCamPreviewCallback getSurfaceCallback()
	{
		return surfaceCallback;
	}

	public boolean isMirrorBitmapHorizontal()
	{
		return mirrorBitmapHorizontal;
	}

	public void setMirrorBitmapHorizontal(boolean mirrorBitmap)
	{
		this.mirrorBitmapHorizontal = mirrorBitmap;
	}
	
	public boolean isMirrorBitmapVertical()
	{
		return mirrorBitmapVertical;
	}
	
	public void setMirrorBitmapVertical(boolean mirrorBitmap)
	{
		this.mirrorBitmapVertical = mirrorBitmap;
	}
	
	public boolean isPreviewLaunchFailed()
	{
		return previewLaunchFailed;
	}

	public boolean isLivePreview()
	{
		return livePreview;
	}

	public List<String> getSupportedFlashModes()
	{
		return supportedFlashModes;
	}

	public List<String> getSupportedAutoFlashModes()
	{
		return supportedAutoFlashModes;
	}

	public boolean isKeepAspectRatio()
	{
		return keepAspectRatio;
	}

	/**
	 * The surface view is told about the change only when the value actually changes.
	 */
	public void setKeepAspectRatio(boolean keepAspectRatio)
	{
		if(this.keepAspectRatio!=keepAspectRatio)
		{
			this.keepAspectRatio = keepAspectRatio;
			if(surfaceCallback!=null) surfaceCallback.surfaceView.reportPreviewSizeChange();
		} else this.keepAspectRatio = keepAspectRatio;
	}
}
