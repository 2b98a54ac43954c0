/*
 * Holds process-wide static camera state. init stores the activity, detects camera hardware and
 * fills cams: one FluxCam per device camera on API 9 and up, or a single default FluxCam below
 * that. The other methods walk that array to shut cameras down, forward orientation changes, pick
 * the first front or first non-front camera, and save settings. init must run before
 * saveAllCameraSettings or getLastSavedCameraIndex, because both read the stored activity's
 * "camcontext" preferences. The index of camPreview is written there so it can be read back later.
 */
package rennetec.fluxcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

public class FluxCamContext {
    
    
    /**
     * True when the package manager reports either a camera or a front camera feature. The camera
     * getters and settings saving stop early when it is false.
     */
    public static boolean hasCamera;
    
    /**
     * The list of fluxcam entities.
     */
    public static FluxCam[] cams = new FluxCam[0];
    /**
     * Camera currently bound to a preview. Its index is persisted, and FluxCamPreviewSurface reads
     * it to apply size changes.
     */
    public static FluxCam camPreview;
    public static Activity activity;
    /**
     * Returns the sizes already set in the opened camera's parameters, so cam.getCamera() must be
     * non-null when these are called.
     */
    public static class BasicCameraSizePicker extends DefaultCameraSizePicker{

        @Override
        public Camera.Size getDefaultPreviewSize(FluxCam cam) {
            return cam.getCamera().getParameters().getPreviewSize();
        }

        @Override
        public Camera.Size getDefaultPictureSize(FluxCam cam) {
            return cam.getCamera().getParameters().getPictureSize();
        }
        
    }
    
    public static abstract class DefaultCameraSizePicker{
        public abstract Camera.Size getDefaultPreviewSize(FluxCam cam);
        public abstract Camera.Size getDefaultPictureSize(FluxCam cam);                
    }
    
    public static DefaultCameraSizePicker defaultPreviewSizePicker = new BasicCameraSizePicker();
    
    public static void init(Activity activity)
    {
    	FluxCamContext.activity = activity;
        hasCamera = activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)
                || activity.getPackageManager().hasSystemFeature(
                        "android.hardware.camera.front");
        // Per-camera enumeration needs API 9. If initV9 throws, the exception is only printed and
        // cams keeps its previous value (initially empty), because initV9 assigns the array only
        // at its end.
        if (Build.VERSION.SDK_INT>=9)
        {
            try
            {
                initV9();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();                
            }
        }
        else
        {
            // Below API 9 there is a single FluxCam with default fields and no camera index set.
            FluxCam cam = new FluxCam(); 
            cams = new FluxCam[]{cam};
        }

    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void initV9()
    {
        int nbCams = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        FluxCam[] theCams = new FluxCam[nbCams];
        for (int camIdx = 0; camIdx < nbCams; camIdx++)
        {
            Camera.getCameraInfo(camIdx, cameraInfo);
            final FluxCam cam = new FluxCam();
            cam.cameraIndex = camIdx;
            // Front-facing cameras are flagged so getFrontCamera and getMainCamera can tell them
            // apart. Any other facing counts as main.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                cam.frontCamera = true;
                
            } else
            {
                cam.frontCamera = false;
            }
            // Loaded now, so saveAllCameraSettings never writes blank fields of an unopened camera.
            cam.loadCameraSettings();
            theCams[camIdx] = cam; 
        }
        cams = theCams;
    }

    public static void shutdownAllCams() {
        for (int i = 0; i < cams.length; i++) {
            cams[i].stopPreview();
            cams[i].release();
        } 
    }

    public static void onDeviceOrientationChanged(boolean landscape)
    {
        for (int i = 0; i < cams.length; i++) {
            cams[i].onDeviceOrientationChanged(landscape);
        }        
    }
    
    /**
     * Returns the first front camera in array order. Returns null when no camera feature was
     * detected, the array is empty, or no camera is front-facing.
     */
    public static FluxCam getFrontCamera() {
        if (!hasCamera)
            return null;
        if (cams==null || cams.length==0)
            return null;
        for (int i = 0; i < cams.length; i++) {
            if (cams[i].frontCamera)
                return cams[i];
        }
        return null;
    }

    /**
     * Returns the first camera not flagged as front, with the same null cases as getFrontCamera.
     */
    public static FluxCam getMainCamera() {
        if (!hasCamera)
            return null;
        if (cams==null || cams.length==0)
            return null;        
        for (int i = 0; i < cams.length; i++) {
            if (!cams[i].frontCamera)
                return cams[i];
        }
        return null;
    }
    
    
    public static void saveAllCameraSettings()
    {
        // -1 means no preview is bound, and it matches the default that getLastSavedCameraIndex
        // returns when nothing was saved.
        int lastCameraIndex = -1;
        if (camPreview!=null)
            lastCameraIndex = camPreview.getCameraIndex();
        final SharedPreferences prefs = activity.getSharedPreferences("camcontext", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        // The index is committed before the hasCamera check, so it is stored even on devices
        // without a camera.
        edit.putInt("lastCameraIndex", lastCameraIndex);
        edit.commit();
        if (!hasCamera)
            return;
        if (cams==null || cams.length==0)
            return;        
        else
        {
            for (int i = 0; i < cams.length; i++) {
                cams[i].saveCameraSettings();
            }
        }
    }
    
    /**
     * Reads the index written by saveAllCameraSettings, or -1 if it was never saved.
     */
    public static int getLastSavedCameraIndex()
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("camcontext", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("lastCameraIndex", -1);
    }
    
}
