/*
 * Runs a full-screen mirror that previews the front camera under a themed overlay. onCreate
 * prepares the accelerometer, camera, cache and network helpers, then builds the overlay, preview
 * view, wrapper and theme and adds them to two layouts from the main layout. The static instance
 * gives SimpleMirrorOverlay and SimpleMirrorView access to these views, so onCreate must run
 * before either of them does. onPause stops the preview and shuts down the cameras, and onResume
 * restarts the preview and reattaches the overlay. The public create methods are factories that a
 * subclass can override to change the page, overlay, wrapper or theme.
 */
package rennetec.simple.mirror;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import rennetec.commons.RennetecActivity;
import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.SpaceAccel;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.FlowUtil;
import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.dialog.SpaceDialog;

public class SimpleMirrorLibActivity extends Activity {
	/**
	 * Set in onCreate and read from other classes, including the preview-start thread in
	 * SimpleMirrorView.
	 */
	public static SimpleMirrorLibActivity instance;

	public BasicRotateTheme theme;
	public SimpleMirrorOverlayWrap wrap;
	public SimpleMirrorOverlay mirrorOverlay;
	public SimpleMirrorView mirrorView;
	
	public OverlayPageMain createOverlayMainPage(SpaceFrame frame){
		return new OverlayPageMain(frame);
	}

	public SimpleMirrorOverlay createOverlay() {
		// Built in code, so it has no XML attributes and a default style of 0.
		return new SimpleMirrorOverlay(this, null, 0);
	}

	/**
	 * Wraps the current mirrorOverlay, so it must be called after createOverlay has stored it.
	 */
	public SimpleMirrorOverlayWrap createOverlayWrap() {
		return new SimpleMirrorOverlayWrap(this, mirrorOverlay);
	}

	public BasicRotateTheme createTheme() {
		// Create a theme and change its colors.
		BasicRotateTheme theme = new BasicRotateTheme();
		// Colors are ARGB ints; the first has alpha 0x99 and so is partly transparent.
		theme.changeColors(0x99000000, 0xFFCCCCCC, 0xFF00FFFF, 0xFF006666);
		return theme;
	}
	
	public FluxCam getDefaultCamera(){
		// With no camera this returns null, and the overlay then draws its "No camera found!"
		// message.
		if(FluxCamContext.hasCamera){
			return FluxCamContext.getFrontCamera();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assign this activity to the static variable.
		instance = this;

		// fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android accepts the title removal above only before setContentView, which is why this
		// block comes first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set before init so that init sees portrait mode.
		SpaceAccel.landscape = false;
		SpaceAccel.init(this);
		FlowUtil.configure(this);

		// init FluxCam library and check for cameras
		FluxCamContext.init(this);
		
		FluxCamContext.onDeviceOrientationChanged(false);

		// Get Default Camera
		FluxCam cam = FluxCamContext.camPreview = getDefaultCamera();
		
		SpaceCache.init(this,1);
		SpaceCache.instance.setInternal(true);
		Communicator.init("http://app-server.example/neo");
		
		// create views
		mirrorOverlay = createOverlay();
		// Created after instance is assigned, because start() on this view reads instance; the
		// overlay must exist before the wrap on the next line, which receives it.
		mirrorView = new SimpleMirrorView(instance, cam);
		wrap = createOverlayWrap();
		theme = createTheme();
		
		// init the User Interface
		SpaceEngineUIContext.init(this,theme);
		
		// Inflated after the UI context exists; the two RelativeLayouts looked up below come from
		// this layout.
		setContentView(R.layout.main);

		// add overlay to the relative layout
		RelativeLayout rlo = (RelativeLayout) findViewById(R.id.relativeLayoutOverlay);
		rlo.addView(wrap);

		// add preview surface to the relative layout
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayoutCam);
		rl.addView(mirrorView);

		wrap.setKeepScreenOn(true);
		mirrorView.setKeepScreenOn(true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Interrupts the preview-start thread and stops the preview before the cameras are shut
		// down.
		mirrorView.stop();

		// stop and release Camera
		SpaceAccel.stop();
		FluxCamContext.saveAllCameraSettings();
		FluxCamContext.shutdownAllCams();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wrap is redrawn and the preview restarted on every resume, because onPause stopped
		// them.
		wrap.invalidate();
		mirrorView.start();
		SpaceAccel.start();
		
		SpaceFrame frame = mirrorOverlay.frame;
		// The frame is null until the overlay has one; when it exists, the overlay is registered
		// again as Ether's space view and the page widgets are re-measured.
		if(frame != null){
			Ether.instance.setSpaceView(mirrorOverlay);
			frame.getCurrentPage().updateAllWidgetBounds();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN events are handled; other actions go straight to the default handling.
		boolean pressed = (event.getAction() == KeyEvent.ACTION_DOWN);
		
		if(pressed){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(mirrorOverlay != null){
					if(mirrorOverlay.frame != null){
						// While the overlay frame shows a dialog, Back dismisses that dialog and
						// consumes the key; otherwise Back gets the default Activity handling.
						if(mirrorOverlay.frame.isHasDialogs()){
							SpaceDialog dialog = mirrorOverlay.frame.getCurrentDialog();
							if(dialog != null){
								dialog.dismiss();
								return true;
							}
						}
					}
				}
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public void gotoMore(){
		// Opens RennetecActivity with an empty text, this package's name and the package id of the
		// pro edition as extras.
		Intent more = new Intent(this,RennetecActivity.class);
		more.putExtra("text", "");
		more.putExtra("appId", getPackageName());
		more.putExtra("appIdPro", "rennetec.simple.mirrorpro");
		startActivity(more);
	}
}
