/*
 * Runs the main camera page: it shows the live preview or a captured picture through the shared
 * effect drawable in FluxFX, lays out the toolbar, colour and action buttons, and renders, saves
 * and shares the final picture. Toolbar SwiperButtons each install a fresh swiper in the
 * ControlWidget. updateControls and updateHistoryButtons decide which buttons fade in or out
 * through showWidget and hideWidget, which track each widget's state in showingMap. Saving runs on
 * a worker thread: it pauses live preview, renders the picture at shrinking sizes until memory
 * allows, writes a PNG and reloads the picture. Effect state is shared through FluxFX,
 * FluxCamContext and the activity singletons, so reset replaces the effect and colour matrix for
 * every user of them.
 */
package rennetec.ultra.cam;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCam.FluxCamListener;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.MemoryException;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxBitmapFXPlain;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.HideAnimator;
import rennetec.rotatetheme.RotateButton;
import rennetec.simple.mirror.OverlayPageMain;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.simple.mirror.SimpleMirrorOverlay;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.FlowUtil;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.objects.Flash;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener.SpaceTouchEvent;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackground;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.bg.UltraBackgroundHandler;

/**
 * createControls removes several inherited widgets (rotate, scale, freeze, resolution, zoom
 * slider, more) and adds this page's own toolbar, action and colour buttons.
 */
public class UltraPageMain extends OverlayPageMain {
	protected ControlWidget controlWidget;
	protected PictureTaker pictureTaker = new PictureTaker();
	protected ControlButton controlButton;
	protected RotateButton btnTakePicture, btnClearPicture, btnHistoryBack, btnHistoryForward, btnSave, btnShare;
	protected RotateButton btnColorAll, btnColorRed, btnColorGreen, btnColorBlue;
	/**
	 * True while camera frames are drawn; onDraw reads preview frames only when this is set and no
	 * captured bitmap exists.
	 */
	protected boolean livePreview;
	/**
	 * Bitmap used by the last onDraw: the captured picture, else the latest preview frame; set to
	 * null while dialogs are shown.
	 */
	protected Bitmap bmp;
	protected SwiperButton sbColorMatrix, sbFX, sbHue, sbBrightness, sbAlpha, sbMirror;
	/**
	 * Grey, dimmed filter for unselected swiper and colour buttons, built once in the constructor.
	 */
	protected ColorFilter unhighlightedColorFilter;
	/**
	 * Page reference that SwiperButton click listeners pass to doClick; assigned in onCtor.
	 */
	protected UltraPageMain that;
	/**
	 * Layout slots rebuilt by updateBoundsAndStuff: six across the top, five across the bottom and
	 * four stacked on the right edge.
	 */
	protected RectF[] topRects, bottomRects, colorRects;
	/**
	 * When false, onDraw skips the background handler and only blacks out the area below the
	 * picture.
	 */
	protected boolean drawBgHandler = true;
	protected UltraBackgroundHandler bgHandler;
	/**
	 * lastSavedPicture is the file from the latest successful save, which sharing reuses instead
	 * of saving again; lastExternalPicture, when set, replaces the temporary capture file as the
	 * render source and disables rotation.
	 */
	protected File lastSavedPicture, lastExternalPicture;
	/**
	 * Optional clip for the effect drawable in onDraw; null draws it unclipped.
	 */
	protected RectF clipFX;
	protected InfoObject infoObject;
	protected TutoritronObject tutoritron;
	/**
	 * Swiper button clicked last; updateSwiperButtons clicks it again to rebuild its swiper and
	 * highlighting.
	 */
	protected SwiperButton selectedSwiperButton;

	/**
	 * Takes over a background handler that the activity handed over and clears that handoff, so no
	 * later page gets the same instance; otherwise a new handler is built.
	 */
	public UltraPageMain(SpaceFrame frame) {
		super(frame);
		if (UltraCamActivity.instance._bgHandlerFromSettings != null) {
			this.bgHandler = UltraCamActivity.instance._bgHandlerFromSettings;
			UltraCamActivity.instance._bgHandlerFromSettings = null;
		} else {
			this.bgHandler = new UltraBackgroundHandler(3);
		}

		// Unselected-button filter: red, green and blue are scaled by 0.5 and alpha by 0.7, then
		// saturation is removed. postConcat applies the scale first, so a white pixel ends as grey
		// of about 128 with alpha about 178.
		ColorMatrix cmDesat = new ColorMatrix();
		cmDesat.setSaturation(0.0f);

		ColorMatrix cm = new ColorMatrix();
		cm.setScale(0.5f, 0.5f, 0.5f, 0.7f);

		cm.postConcat(cmDesat);

		this.unhighlightedColorFilter = new ColorMatrixColorFilter(cm);
	}

	@Override
	public void onCtor() {
		// Assigned before super.onCtor runs. doClick skips its whole selection branch
		// (highlighting, popup item, history buttons) when the page it receives is null.
		this.that = this;

		super.onCtor();
	}

	/**
	 * Starts a capture only when the preview camera exists, has an open camera and is running;
	 * otherwise the call does nothing and shows no message.
	 */
	public void takePicture() {
		FluxCam cam = FluxCamContext.camPreview;

		if (cam != null && cam.isPreviewRunning() && cam.getCamera() != null) {
			// A second tap within 10 seconds of the last start only warns. After 10 seconds a new
			// capture is allowed even while the flag is still set: a start at 0 s blocks a tap at
			// 9 s but not one at 11 s.
			if (this._takePicInProgress && System.currentTimeMillis() - this._takePicStartedAt < 10 * 1000) {
				this.infoObject.warn("Already in progress...");
			} else {
				this.infoObject.info("Taking picture...");

				this._takePicInProgress = true;
				this._takePicStartedAt = System.currentTimeMillis();

				// The capture button is hidden while the capture runs; updateControls decides
				// later whether it comes back.
				hideWidget(this.btnTakePicture);

				this.pictureTaker.takePicWithFocus();
				// Marks the controls as shown so the next updateControls brings the page buttons
				// back.
				this.showingControls = true;
			}
		}
	}

	/**
	 * Cycles through FluxCamContext.cams by index and wraps to the first. With two cameras, index
	 * 1 becomes 2, which equals the length and wraps to 0. Without a preview camera it returns the
	 * first entry.
	 */
	protected FluxCam getNextCamera() {
		FluxCam cam = FluxCamContext.camPreview;

		if (cam != null) {
			int idx = cam.getCameraIndex();
			idx++;

			if (idx >= FluxCamContext.cams.length)
				idx = 0;

			cam = FluxCamContext.cams[idx];
		} else
			cam = FluxCamContext.cams[0];

		return cam;
	}

	protected void toggleCamera() {
		FluxCam cam = FluxCamContext.camPreview;

		// The outgoing camera's settings are stored before switching, so they can be restored when
		// it comes back.
		if (cam != null)
			cam.saveCameraSettings();

		cam = getNextCamera();

		// With a single camera the next camera is the current one, so the preview is not
		// restarted. The listener below is still installed.
		if (!cam.equals(FluxCamContext.camPreview)) {
			if (cam
					.startPreview(SimpleMirrorLibActivity.instance.mirrorView
							.getCallback(), this.livePreview)) {
				this.infoObject.info("Camera switched.");
			} else {
				this.infoObject.error("Could not open camera!");
			}
		}

		// The listener is set on the chosen camera whether or not its preview was just started.
		cam.setFluxCamListener(new FluxCamListener() {
			@Override
			public void onPreviewStopped(FluxCam cam) {
			}

			@Override
			public void onPreviewStarted(FluxCam cam) {
				// Re-sends the overlay's current size so it lays itself out again for the new
				// preview.
				SimpleMirrorOverlay overlay = SimpleMirrorLibActivity.instance.mirrorOverlay;
				if (overlay != null)
					overlay.onSizeChanged(overlay.getWidth(), overlay.getHeight(), overlay.getWidth(), overlay
							.getHeight());
			}

			@Override
			public void onFirstPreviewFrame(FluxCam cam) {
				// The first frame from the new camera turns live preview on, which also reapplies
				// that camera's mirror settings.
				UltraPageMain.this.setLivePreviewEnabled(true);

				if (UltraPageMain.this.livePreview)
					FluxCamContext.camPreview.getSurfaceCallback().fetchBitmapOnce = true;

				// Backgrounds are told about the change only once a frame has arrived.
				UltraPageMain.this.bgHandler.onCameraChanged();
			}
		});
		requestUpdateUI();
	}

	/**
	 * Flips the drawable's horizontal mirror flag and copies the new value to the preview camera,
	 * so both agree. Does nothing when there is no effect drawable.
	 */
	protected void toggleMirrorHorizontal() {
		FluxBitmapFXDrawable fxDrawable = FluxFX.bitmapFXDrawable;

		if (fxDrawable != null) {
			fxDrawable.setMirrorBitmapHorizontal(!fxDrawable.isMirrorBitmapHorizontal());
			FluxCamContext.camPreview.setMirrorBitmapHorizontal(fxDrawable.isMirrorBitmapHorizontal());

			// Effect backgrounds depend on the mirror state, so they are rebuilt after each flip.
			this.bgHandler.updateFxBackgrounds();

			this.infoObject.info("Mirror Horizontal: " + fxDrawable.isMirrorBitmapHorizontal());
		}
	}

	/**
	 * Same as toggleMirrorHorizontal, for the vertical axis.
	 */
	protected void toggleMirrorVertical() {
		FluxBitmapFXDrawable fxDrawable = FluxFX.bitmapFXDrawable;

		if (fxDrawable != null) {
			fxDrawable.setMirrorBitmapVertical(!fxDrawable.isMirrorBitmapVertical());
			FluxCamContext.camPreview.setMirrorBitmapVertical(fxDrawable.isMirrorBitmapVertical());

			this.bgHandler.updateFxBackgrounds();

			this.infoObject.info("Mirror Vertical: " + fxDrawable.isMirrorBitmapVertical());
		}
	}

	@Override
	protected void createControls() {
		// controlWidget is created before anything else because the control button, the popup
		// items and the swiper buttons below all read it.
		this.controlWidget = new ControlWidget();
		addWidget(this.controlWidget);

		super.createControls();

		// Inherited widgets this page does not use are flagged for removal; they are also set
		// invisible below and hidden again in updateControls.
		flagWidgetForRemoval(this.btnRotate);
		flagWidgetForRemoval(this.btnScale);
		flagWidgetForRemoval(this.btnFreeze);
		flagWidgetForRemoval(this.btnResolution);
		flagWidgetForRemoval(this.sliderZoom);
		flagWidgetForRemoval(this.btnMore);

		this.btnControls.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				// The controls button toggles between showing and hiding the page controls;
				// showControls also clears hideAll.
				if (showingControls)
					hideControls();
				else
					showControls();
			}
		});

		this.btnTakePicture = new RotateButton();
		addWidget(this.btnTakePicture);
		this.btnTakePicture.setBitmap(BitmapHandler.get(R.drawable.take_picture));
		this.btnTakePicture.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				UltraPageMain.this.controlWidget.hidePopup();
				takePicture();
			}
		});

		this.btnClearPicture = new RotateButton();
		addWidget(this.btnClearPicture);
		this.btnClearPicture.setBitmap(BitmapHandler.get(R.drawable.delete));
		this.btnClearPicture.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				clearPicture();
				UltraPageMain.this.controlWidget.hidePopup();
			}
		});

		this.btnHistoryBack = new RotateButton();
		addWidget(this.btnHistoryBack);
		this.btnHistoryBack.setBitmap(BitmapHandler.get(R.drawable.backward));
		this.btnHistoryBack.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				UltraPageMain.this.controlWidget.hidePopup();

				// Undo and redo act only when the active swiper edits the colour matrix; with any
				// other swiper these clicks just close the popup.
				if (controlWidget.swiper instanceof ControlSwiperCMEdit) {
					ControlSwiperCMEdit cmEdit = (ControlSwiperCMEdit) controlWidget.swiper;
					cmEdit.historyBack();
					updateHistoryButtons();

					// Marks the effect's cached second bitmap as stale and refreshes the history
					// buttons after a step.
					onColorMatrixChanged();
				}
			}
		});

		this.btnHistoryForward = new RotateButton();
		addWidget(this.btnHistoryForward);
		this.btnHistoryForward.setBitmap(BitmapHandler.get(R.drawable.forward));
		this.btnHistoryForward.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				UltraPageMain.this.controlWidget.hidePopup();

				if (controlWidget.swiper instanceof ControlSwiperCMEdit) {
					ControlSwiperCMEdit cmEdit = (ControlSwiperCMEdit) controlWidget.swiper;
					cmEdit.historyForward();
					updateHistoryButtons();

					onColorMatrixChanged();
				}
			}
		});

		this.btnSave = new RotateButton();
		addWidget(this.btnSave);
		this.btnSave.setBitmap(BitmapHandler.get(R.drawable.save));
		this.btnSave.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				UltraPageMain.this.controlWidget.hidePopup();
				savePicture();
			}
		});

		this.btnShare = new RotateButton();
		addWidget(this.btnShare);
		this.btnShare.setBitmap(BitmapHandler.get(R.drawable.share));
		this.btnShare.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				UltraPageMain.this.controlWidget.hidePopup();
				sharePicture();
			}
		});

		this.controlButton = new ControlButton();
		// This popup item is replaced twice. The first swiper click in createControlBarSwiper sets
		// the colour matrix item, and the tutorial item set below is the one left once
		// createControls ends.
		this.controlButton.setControlPopupItem(UltraPageMain.this.controlWidget.createColorMatrixItem());
		addWidget(this.controlButton);

		// Colour buttons are created before the swipers because the first swiper click calls
		// colorButtonsFocusAll on them.
		createSwiperColorButtons();
		createControlBarSwiper();

		// Everything starts invisible; updateControls and the show animators reveal what the
		// current state allows.
		this.controlButton.setVisible(false);
		this.btnHistoryBack.setVisible(false);
		this.btnHistoryForward.setVisible(false);
		this.btnSave.setVisible(false);
		this.btnShare.setVisible(false);
		this.btnClearPicture.setVisible(false);
		this.btnTakePicture.setVisible(false);
		this.btnRotate.setVisible(false);
		this.btnScale.setVisible(false);

		this.btnFreeze.setVisible(false);
		this.btnResolution.setVisible(false);
		this.sliderZoom.setVisible(false);
		this.btnMore.setVisible(false);

		this.btnColorAll.setVisible(false);
		this.btnColorRed.setVisible(false);
		this.btnColorGreen.setVisible(false);
		this.btnColorBlue.setVisible(false);

		// Until a swiper button is clicked, the control button offers the tutorial.
		ControlPopupItem item = this.controlWidget.createTutorialItem();
		this.controlButton.setControlPopupItem(item);

		// Lays out every widget now that all exist; when the buttons are present,
		// updateBoundsAndStuff ends with updateControls.
		updateBoundsAndStuff();

		final SimpleNotifyMeAnimator notifyAnimator = new SimpleNotifyMeAnimator();
		this.controlButton.addAnimator(notifyAnimator);

		// The status display has four placement areas, recomputed in updateBoundsAndStuff.
		// Portrait: the lower half down to the controls button. Portrait2: the upper half below a
		// margin of the rotate button's width. Landscape: same size as portrait, placed below that
		// margin. Landscape2: right-aligned, ending at the controls button top and as tall as the
		// page is wide.
		this.infoObject = new InfoObject();
		this.infoObject.boundsPortrait = new RectF(0, this.getBounds().height() * 0.5f, this.getBounds().width(),
				this.btnControls.getBounds().top);
		this.infoObject.boundsLandscape = new RectF(0, this.btnRotate.getBounds().width(), this.infoObject.boundsPortrait
				.width(), this.btnRotate.getBounds().width() + this.infoObject.boundsPortrait.height());

		this.infoObject.boundsPortrait2 = new RectF(0, this.btnRotate.getBounds().width(), this.getBounds().width(),
				this.getBounds().height() * 0.5f);

		this.infoObject.boundsLandscape2 = new RectF(this.getBounds().width() - this.infoObject.boundsPortrait.width(),
				this.btnControls.getBounds().top - this.infoObject.boundsPortrait.width(), this.getBounds().width(),
				this.btnControls.getBounds().top);

		// Registered with Ether as a space object, like the tutorial and the flash in reset.
		Ether.instance.addSpaceObject(this.infoObject);

		// Starts with live preview on; this also runs updateControls.
		setLivePreviewEnabled(true);
	}

	/**
	 * Plays a scripted demo. A TutoritronObject whose doTell moves a cursor, presses, releases and
	 * shows captions drives the real widgets through each tool in five parts, so the page's state
	 * changes as it runs.
	 */
	public void showTutoritron() {
		TutoritronObject tutorial = new TutoritronObject() {
			@Override
			protected void doTell() {
				// Starts from reset effects with the colour matrix swiper selected, so the demo
				// begins from the same state each time.
				reset();
				sbColorMatrix.doClick(sbColorMatrix, UltraPageMain.this);

				cursorToArcCW(bounds.centerX(), bounds.centerY(), 1000);

				blah("Tutorial #1/5");
				sleep(2000);
				
				blah("Tap the screen for a popup menu.");
				sleep(2000);
				press();
				release();

				sleep(1000);

				// While pressed, the cursor traces a loop around the popup: top, left, bottom and
				// right points at 10% and 90% of its size, back to the top, then to the centre.
				cursorTo(controlWidget.popup.getRealBounds().centerX(), controlWidget.popup.getRealBounds().top
						+ controlWidget.popup.getRealBounds().height() * 0.1f, 1000);

				sleep(1000);
				press();

				cursorToArcCW(controlWidget.popup.getRealBounds().left + 0.1f
						* controlWidget.popup.getRealBounds().width(), controlWidget.popup.getRealBounds().centerY(),
						1000);
				cursorToArcCCW(controlWidget.popup.getRealBounds().centerX(), controlWidget.popup.getRealBounds().top
						+ controlWidget.popup.getRealBounds().height() * 0.9f, 1000);

				cursorToArcCW(controlWidget.popup.getRealBounds().left + 0.9f
						* controlWidget.popup.getRealBounds().width(), controlWidget.popup.getRealBounds().centerY(),
						1000);

				cursorToArcCCW(controlWidget.popup.getRealBounds().centerX(), controlWidget.popup.getRealBounds().top
						+ controlWidget.popup.getRealBounds().height() * 0.1f, 1000);
				cursorToArcCW(bounds.centerX(), bounds.centerY(), 1000);

				release();

				cursorToArcCW(bounds.centerX(), bounds.centerY(), 1000);

				blah("Tutorial #2/5");
				sleep(2000);
				blah("Swipe the screen.");

				int i;
				// Two swipes right to left and then two left to right, at 40% of the height,
				// between 80% and 20% of the width.
				for (i = 0; i < 2; i++) {
					cursorTo(bounds.width() * 0.8f, bounds.height() * 0.4f, 700);
					press();
					cursorTo(bounds.width() * 0.2f, bounds.height() * 0.4f, 700);
					release();
					sleep(200);
				}

				for (i = 0; i < 2; i++) {
					cursorTo(bounds.width() * 0.2f, bounds.height() * 0.4f, 700);
					press();
					cursorTo(bounds.width() * 0.8f, bounds.height() * 0.4f, 700);
					release();
					sleep(200);
				}

				blah("Tutorial #3/5");
				sleep(2000);				
				blah("Check out the toolbar.");

				cursorToArcCW(sbColorMatrix.getRealBounds().centerX(), sbColorMatrix.getRealBounds().centerY(), 600);
				// Captions line up with the buttons by array index.
				SwiperButton sbs[] = { sbColorMatrix, sbFX, sbHue, sbBrightness, sbAlpha, sbMirror };
				String[] names = { "Color Effects", "Mirror Effects", "Adjust Color", "Adjust Brightness / Contrast",
						"Adjust Alpha / Intensity", "Mirror Picture" };

				press();
				blah(names[0]);
				sleep(500);

				for (i = 1; i < sbs.length; i++) {
					// dx is the spacing between neighbouring buttons. The cursor arcs through a
					// point half a spacing left of the next button's centre, on its bottom edge,
					// before landing on it.
					float dx = sbs[i].getRealBounds().left - sbs[i - 1].getRealBounds().left;

					cursorToArcCCW(sbs[i].getRealBounds().centerX() - 0.5f * dx,
							sbs[i].getRealBounds().bottom, 200);
					cursorToArcCW(sbs[i].getRealBounds().centerX(), sbs[i].getRealBounds().centerY(), 200);

					press();
					blah(names[i]);
					release();
					sleep(500);
				}

				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1500);

				blah("Tutorial #4/5");
				sleep(2000);							
				blah("Adjust the color effect");
				sleep(2000);
				blah("Select a tool...");
				cursorToArcCW(sbHue.getRealBounds().centerX(), sbHue.getRealBounds().centerY(), 1000);

				press();
				release();

				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1000);
				blah("and swipe the screen.");
				press();
				// Horizontal drags demonstrate the hue tool; the brightness demo below drags first
				// right and then up.
				cursorTo(bounds.width() * 0.3f, bounds.height() * 0.5f, 1500);
				cursorTo(bounds.width() * 0.9f, bounds.height() * 0.5f, 2500);
				release();

				cursorToArcCW(sbBrightness.getRealBounds().centerX(), sbBrightness.getRealBounds().centerY(),
						1000);
				press();
				release();
				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1000);

				press();
				cursorTo(bounds.width() * 0.95f, bounds.height() * 0.5f, 1000);
				cursorTo(bounds.width() * 0.95f, bounds.height() * (0.35f), 1000);
				release();

				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1500);

				blah("You can easily modify...");
				sleep(2500);
				blah("a single color channel.");
				sleep(2500);
				blah("Let's pick blue.");

				// Selecting the blue channel button limits the following drag to that channel.
				cursorToArcCW(btnColorBlue.getRealBounds().centerX(), btnColorBlue.getRealBounds().centerY(),
						1000);
				press();
				release();

				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1000);
				press();
				cursorTo(bounds.width() * 0.5f, bounds.height() * 0.7f, 1000);
				cursorTo(bounds.width() * 0.6f, bounds.height() * 0.7f, 1000);
				release();

				cursorToArcCW(sbAlpha.getRealBounds().centerX(), sbAlpha.getRealBounds().centerY(), 1000);
				press();
				release();

				sleep(1000);
				cursorToArcCW(btnColorRed.getRealBounds().centerX(), btnColorRed.getRealBounds().centerY(),
						1000);
				press();
				release();

				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1000);
				press();
				cursorTo(bounds.width() * 0.7f, bounds.height() * 0.5f, 1500);
				release();

				cursorToArcCW(btnColorAll.getRealBounds().centerX(), btnColorAll.getRealBounds().centerY(), 1000);
				press();
				release();

				cursorToArcCCW(bounds.centerX(), bounds.centerY(), 1000);
				press();
				cursorTo(bounds.centerX(), bounds.height() * (0.33f), 3000);
				release();

				blah("Use the back button...");
				// The undo button is pressed three times to step back through the history.
				cursorToArcCW(btnHistoryBack.getRealBounds().centerX(), btnHistoryBack.getRealBounds().centerY(), 1000);
				sleep(1000);
				blah("to undo your changes.");
				sleep(1000);
				press();
				release();
				sleep(500);
				press();
				release();
				sleep(500);
				press();
				release();

				blah("Tutorial #5/5");
				sleep(2000);				
				blah("Mirror Effects");
				cursorToArcCW(sbFX.getRealBounds().centerX(), sbFX.getRealBounds().centerY(), 1000);
				press();
				release();

				// Three right-to-left swipes on the mirror effects swiper.
				for (i = 0; i < 3; i++) {
					cursorTo(bounds.width() * 0.8f, bounds.height() * 0.4f, 700);
					press();
					cursorTo(bounds.width() * 0.2f, bounds.height() * 0.4f, 700);
					release();
					sleep(200);
				}

				
				blah("Use the mirror tool...");
				sleep(2000);
				
				cursorToArcCW(sbMirror.getRealBounds().centerX(), sbMirror.getRealBounds().centerY(), 1000);
				press();
				release();
				blah("to flip the sides.");

				cursorTo(bounds.width() * 0.2f, bounds.height() * 0.4f, 700);
				press();
				cursorTo(bounds.width() * 0.8f, bounds.height() * 0.4f, 700);
				release();
				sleep(2000);
				cursorTo(bounds.width() * 0.2f, bounds.height() * 0.4f, 700);
				press();
				cursorTo(bounds.width() * 0.8f, bounds.height() * 0.4f, 700);
				release();
				sleep(200);
				
				sleep(2000);
				
				// The shake hint appears only when the activity's resetOnShake flag is set.
				if(UltraCamActivity.instance.resetOnShake)
				{
				blah("Shake your device...");
				sleep(2000);				
				blah("to reset the effects.");
				sleep(2000);
				}
				
				blah("That's it. Have fun!");
				sleep(2000);
				blah("Nimbus Labs <3 YOU!", Color.CYAN, true);
				sleep(2500);
				// Ends by moving the cursor below the bottom edge, to 1.2 times the height.
				cursorTo(bounds.centerX(), 1.2f * bounds.height(), 500);
			}
		};
		// Added to Ether before tell() so it is drawn while the script runs.
		Ether.instance.addSpaceObject(tutorial);

		tutorial.tell();

		this.tutoritron = tutorial;
	}

	/**
	 * Renders the source file through a copy of the current effect drawable, using the decoded
	 * file as an override drawable instead of a bitmap. Unlike createPicture it draws no
	 * backgrounds and no banner.
	 */
	public Bitmap createPicture2(int maxSize) throws MemoryException {
		File file;
		// An external picture takes precedence over the temporary capture file.
		if (this.lastExternalPicture != null)
			file = this.lastExternalPicture;
		else
			file = this.pictureTaker.getTmpFile();

		// The target keeps the aspect ratio with the longer side at most maxSize. With maxSize
		// 2048, 4000x3000 gives 2048x1536 and 3000x4000 gives 1536x2048; images already within
		// maxSize keep their size.
		int[] bmpSize = FlowUtil.getBitmapSize(file);
		int picWidth = bmpSize[0];
		int picHeight = bmpSize[1];
		float ratioWH = (float) picWidth / picHeight;
		Math.max(bmpSize[0], bmpSize[1]);
		if (picWidth > maxSize && picWidth >= picHeight) {
			picWidth = maxSize;
			picHeight = (int) (picWidth / ratioWH);
		} else if (picHeight > maxSize) {
			picHeight = maxSize;
			picWidth = (int) (picHeight * ratioWH);
		}

		Bitmap bmp = null;
		try {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				Drawable d = Drawable.createFromStream(fis, "pic");

				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Rotation follows the drawable's flag, except for own captures saved at 0 or 180
				// degrees, which are drawn unrotated.
				boolean rotate = FluxFX.bitmapFXDrawable.rotate;

				if (this.lastExternalPicture == null && rotate &&
						(this.pictureTaker.lastSavedPictureDegXY == 0
								|| this.pictureTaker.lastSavedPictureDegXY == 180))
					rotate = false;
				
				// Rotating swaps width and height, so a 2048x1536 target becomes a 1536x2048
				// canvas.
				int bmpWidth = rotate ? picHeight : picWidth;
				int bmpHeight = rotate ? picWidth : picHeight;

				bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);

				this.infoObject.info("Applying effects...");

				canvas.save();
				// Unrotated own captures from a camera that is not the front camera are turned
				// half a turn about the canvas centre.
				if (!rotate && this.lastExternalPicture == null && FluxCamContext.camPreview != null
						&& FluxCamContext.camPreview.isFrontCamera() == false)
					canvas.rotate(180.0f, 0.5f * bmp.getWidth(), 0.5f * bmp.getHeight());

				// A copy leaves the live drawable untouched while its bounds and source are
				// changed; the colour matrix override is assigned explicitly.
				FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable.copy();
				fx.fluxCMOverride = FluxFX.bitmapFXDrawable.fluxCMOverride;
				fx.setOverrideDrawable(d);
				fx.setBounds(new Rect(0, 0, bmpWidth, bmpHeight));
				fx.rotate = rotate;
				fx.draw(canvas);
				canvas.restore();

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				// Also closed when decoding runs out of memory; a second close does nothing.
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (OutOfMemoryError e) {
			SpaceLog.instance.e("Create Bitmap", "No memory left :(" + e.getMessage());
			this.infoObject.warn("Out of memory! Could not render picture.");
			if (bmp != null)
				bmp.recycle();

			throw new MemoryException(e.getMessage(), e.getCause());
		}

		return bmp;
	}

	/**
	 * Drops the captured picture: recycles the bitmap, deletes the temporary file and forgets the
	 * saved and external files. The next onDraw then falls back to the live preview, and
	 * updateControls shows the capture button again.
	 */
	public void clearPicture() {
		if (this.pictureTaker.bmp != null)
			this.pictureTaker.bmp.recycle();

		this.pictureTaker.deleteTmpFile();
		this.pictureTaker.bmp = null;

		this.lastSavedPicture = null;
		this.lastExternalPicture = null;
		updateControls();
	}

	/**
	 * Produces the final picture. It decodes the source at a size within maxSize, then draws the
	 * effect backgrounds and the effect drawable onto a new ARGB_8888 bitmap and adds a banner
	 * when proVersion is false. The decoded source is recycled and the new bitmap returned; the
	 * result is null when decoding yields nothing.
	 */
	public Bitmap createPicture(int maxSize) throws MemoryException {
		Bitmap bmp = null;
		try {
			File file;
			if (this.lastExternalPicture != null)
				file = this.lastExternalPicture;
			else
				file = this.pictureTaker.getTmpFile();

			SpaceLog.instance.e("UltraPageMain", "Loading picture from file " + file.getAbsolutePath());

			int[] bmpSize = FlowUtil.getBitmapSize(file);
			int picWidth = bmpSize[0];
			int picHeight = bmpSize[1];
			float ratioWH = (float) picWidth / picHeight;
			
			// Same scaling rule as createPicture2: 4000x3000 with maxSize 2048 gives a 2048x1536
			// target.
			if (picWidth > maxSize && picWidth >= picHeight) {
				picWidth = maxSize;
				picHeight = (int) (picWidth / ratioWH);
			} else if (picHeight > maxSize) {
				picHeight = maxSize;
				picWidth = (int) (picHeight * ratioWH);
			}

			Options options = new Options();

			Bitmap bmpSrc = FlowUtil.createBitmap(file, picWidth, picHeight, options);
			if (bmpSrc != null) {
				// If the decoded bitmap is wider than the target, it is scaled to exactly the
				// target size and the larger one is recycled.
				if(picWidth < bmpSrc.getWidth()) {
					Bitmap tmp = Bitmap.createScaledBitmap(bmpSrc, picWidth, picHeight, false) ;
					bmpSrc.recycle() ;
					bmpSrc = tmp ;
				}
				
				SpaceLog.instance.i("UPM", "createPicture - source bitmaps is " + bmpSrc.getWidth() + "x" + bmpSrc.getHeight()) ;
				
				bmp = bmpSrc;
			}

			if (bmp != null) {
				// Own captures saved at 0 or 180 degrees are not rotated, even when the drawable's
				// flag is set.
				boolean rotate = FluxFX.bitmapFXDrawable.rotate;

				if (this.lastExternalPicture == null && rotate &&
						(this.pictureTaker.lastSavedPictureDegXY == 0
								|| this.pictureTaker.lastSavedPictureDegXY == 180))
					rotate = false;

				// Width and height swap here too, so rotated output is the decoded bitmap turned
				// by a quarter.
				int bmpWidth = rotate ? bmp.getHeight() : bmp.getWidth();
				int bmpHeight = rotate ? bmp.getWidth() : bmp.getHeight();

				final Bitmap bmp2 = Bitmap.createBitmap(bmpWidth, bmpHeight, Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp2);

				canvas.save();
				// Unrotated own captures from a camera other than the front one are turned by
				// 179.9 degrees around the centre.
				if (!rotate && this.lastExternalPicture == null && FluxCamContext.camPreview != null
						&& FluxCamContext.camPreview.isFrontCamera() == false)
					canvas.rotate(179.9f, 0.5f * bmp2.getWidth(), 0.5f * bmp2.getHeight());

				FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable.copy();
				fx.fluxCMOverride = FluxFX.bitmapFXDrawable.fluxCMOverride;
				fx.setBmp(bmp);
				fx.setBounds(new Rect(0, 0, bmpWidth, bmpHeight));
				fx.rotate = rotate;

				// Backgrounds are drawn in handler order. Effect backgrounds render through the
				// effect copy; the others fill the whole output rectangle.
				for (int i = 0; i < this.bgHandler.getSize(); i++) {
					UltraBackground background = this.bgHandler.getBackground(i);

					if (background != null) {
						if (background instanceof UltraBackgroundFX) {
							UltraBackgroundFX backgroundFx = (UltraBackgroundFX) background;
							backgroundFx.drawForPicture(canvas, fx);
						} else
							background.draw(canvas, new RectF(0, 0, bmpWidth, bmpHeight));
					}
				}

				// Draw no (second) bitmap into the FX as it was already drawn
				// into the background
				fx.useAnotherBitmap = false;
				fx.draw(canvas);
				fx.useAnotherBitmap = true;

				canvas.restore();

				// Without proVersion a banner goes in the bottom-right corner. The logo is scaled
				// to 14% of the shorter side, so a 1536x2048 output gets a strip about 215 px
				// high. The dark strip starts five scaled logo widths from the right edge.
				if (!UltraCamActivity.instance.proVersion) {
					final Bitmap logo = BitmapHandler.get(R.drawable.icon);

					final float size = 0.14f * Math.min(bmpHeight, bmpWidth);

					final float scale = size / logo.getHeight();
					final float width = scale * logo.getWidth();

					paint.setColor(0x99000000);
					canvas.drawRect(bmpWidth - 5 * width, bmpHeight - size, bmpWidth, bmpHeight, paint);

					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					matrix.postTranslate(bmpWidth - 5 * width, bmpHeight - size);

					canvas.drawBitmap(logo, matrix, null);

					paint.setColor(Color.WHITE);
					// Text size is 28% of the strip height; the two lines sit at 1.65 and 2.65
					// text heights below the strip top.
					paint.setTextSize(0.28f * size);
					canvas.drawText("Created with Flux Cam Free", bmpWidth - 4 * width + paint.getTextSize(), bmpHeight
							- size + 1.65f * paint.getTextSize(), paint);

					paint.setColor(Color.CYAN);
					canvas.drawText("Get it at the Play Store", bmpWidth - 4 * width + paint.getTextSize(), bmpHeight
							- size + 2.65f * paint.getTextSize(), paint);

					// The logo from BitmapHandler.get is handed back once drawn.
					BitmapHandler.release(logo);
				}

				// The source is recycled once its pixels are on bmp2. System.gc asks the runtime
				// to collect before the result is compressed.
				bmp.recycle();
				bmp = bmp2;

				System.gc();
			}
		} catch (OutOfMemoryError e) {
			SpaceLog.instance.e("Create Bitmap", "No memory left :(" + e.getMessage());
			this.infoObject.warn("Out of memory! Could not render picture.");
			if (bmp != null)
				bmp.recycle();

			throw new MemoryException(e.getMessage(), e.getCause());
		}

		return bmp;
	}

	/**
	 * Capture guard read by takePicture; the start time limits how long the flag blocks a new
	 * capture.
	 */
	protected boolean _takePicInProgress = false;
	protected long _takePicStartedAt;

	/**
	 * Renders the current picture and stores it as a PNG; it runs on a worker thread started by
	 * savePicture or sharePicture. Live preview is paused while rendering and restored at the end,
	 * and the save button stays disabled meanwhile.
	 */
	private void doSavePicture() {
		final boolean livePreviewBuffer = this.livePreview;
		// Recorded before rendering so the right source is reloaded afterwards.
		final boolean createdFromExternalPicture = (this.lastExternalPicture != null ? true : false);

		if (livePreviewBuffer)
			setLivePreviewEnabled(false);

		// The displayed capture bitmap is recycled to free memory for rendering; it is reloaded
		// from file once saving ends.
		if (this.pictureTaker.bmp != null) {
			this.pictureTaker.bmp.recycle();
			this.pictureTaker.bmp = null;
		}

		this.btnSave.setState(SpaceWidget.STATE_DISABLED);

		// A black "Rendering..." widget covers the whole page until it is flagged for removal.
		final LoadingWidget lw = new LoadingWidget();
		lw.setBounds(getBounds());
		lw.setText("Rendering...");
		lw.setBackgroundColor(Color.BLACK);
		addWidget(lw);

		// Retry with a smaller size when rendering runs out of memory
		int maxSize = FluxCam.maxImageSize;
		int secureCount = 0;
		Bitmap bmp = null;
		// Up to five attempts, shrinking by 20% after each memory failure: 2048 becomes 1638,
		// 1310, 1048 and then 838. After the fifth failure an error is shown and nothing is
		// written.
		while (bmp == null && secureCount < 5) {
			secureCount++;
			try {
				bmp = createPicture(maxSize);
			} catch (MemoryException e) {
				e.printStackTrace();
				if (secureCount >= 5)
					this.infoObject.error("Could not save image. :-(");
				else {
					maxSize = (int) (maxSize * 0.8f);
					this.infoObject.warn("Trying to reduce image size by 20%");
				}
			}
		}
		
		if(bmp != null) {
		// PNG is always chosen, so files end in .png and match the share type.
		final boolean png = true;

		final CompressFormat format = png ? CompressFormat.PNG : CompressFormat.JPEG;
		final String suffix = png ? ".png" : ".jpg";

		// Names follow FLUX_ plus a stored counter plus the suffix. A stored 7 gives FLUX_8.png,
		// and if that file exists FLUX_9.png and so on. The counter is written back only after the
		// stream closes without error.
		String name = "FLUX_";
		SharedPreferences prefs = UltraCamActivity.instance.getSharedPreferences("ultracam", Context.MODE_PRIVATE);
		int id = prefs.getInt("pictureId", 0);
		id++;
		name += id;
		name += suffix;
		
		File file = new File(pictureTaker.getPictureDir().getAbsolutePath() + "/" + name);
		while(file.exists()) {
			id++;
			String s = "FLUX_" + id + suffix;
			file = new File(pictureTaker.getPictureDir().getAbsolutePath() + "/" + s);
		}

		SpaceLog.instance.i("UPM", "Trying to save bmp (" + bmp.getWidth() + "x" + bmp.getHeight() + ") to " + file.getAbsoluteFile());

		try {
			FileOutputStream fos = new FileOutputStream(file);

			// PNG is lossless, so the quality value of 100 has no effect on it.
			bmp.compress(format, 100, fos);

			try {
				fos.close();

				this.lastSavedPicture = file;

				// Integer division, so a 1500-byte file reports 1 KB.
				int kb = (int) (file.length() / (1024));
				this.infoObject.info("Picture saved (" + kb + " KB)");

				prefs.edit().putInt("pictureId", id).commit();
			} catch (IOException e) {
				// A failed save clears lastSavedPicture, so sharePicture finds no file and sends
				// nothing.
				this.lastSavedPicture = null;
				e.printStackTrace();
				this.infoObject.error("Could not save picture!");
			}
		} catch (FileNotFoundException e) {
			this.lastSavedPicture = null;
			e.printStackTrace();
			this.infoObject.error("Could not save picture!");
		}
		
		bmp.recycle();
		}

		// Reloads the source so the page shows the picture again after its bitmap was recycled
		// above.
		if (createdFromExternalPicture)
			this.pictureTaker.loadPictureByFile(this.lastExternalPicture, false);
		else
			this.pictureTaker.loadTempPicture();

		this.btnSave.setState(SpaceWidget.STATE_NORMAL);

		// The loading widget is removed before live preview is restored.
		flagWidgetForRemoval(lw);
		
		
		
		if (livePreviewBuffer)
			setLivePreviewEnabled(true);
	}
	
	public void savePicture() {
		// Rendering and writing run on a new thread each time; nothing stops two saves from
		// starting together.
		new Thread(new Runnable() {

			@Override
			public void run() {
				doSavePicture();
			}
		}).start();
	}

	/**
	 * When no saved file exists yet, it saves first on the same worker thread. It shares only if a
	 * file exists afterwards.
	 */
	public void sharePicture() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (UltraPageMain.this.lastSavedPicture == null)
					doSavePicture();

				if (UltraPageMain.this.lastSavedPicture != null) {
					Uri uri = Uri.fromFile(UltraPageMain.this.lastSavedPicture);

					doSharePicture(uri);
				}
			}
		}).start();
	}

	/**
	 * Sends the file through a system chooser; the image/png type matches the files doSavePicture
	 * writes.
	 */
	public void doSharePicture(Uri uri) {
		String title = "Send Picture";
		String text = "Check out my cool pic!";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.setType("image/png");

		UltraCamActivity.instance.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * inMutable needs API level 11, hence the target annotation; the decoded bitmap can be drawn
	 * into. Returns whatever decodeFile returns for the path.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Bitmap loadPictureV11(File file) {
		Options options = new Options();
		options.inMutable = true;

		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		return bmp;
	}

	/**
	 * Records the flag, reapplies the camera's mirror settings to the effect drawable and posts a
	 * redraw, then starts the preview. The second startPreview argument is the live flag, as in
	 * toggleCamera.
	 */
	public void setLivePreviewEnabled(boolean enabled) {
		this.livePreview = enabled;

		FluxFX.bitmapFXDrawable.applyMirrorStuffByCam(FluxCamContext.camPreview);
		SimpleMirrorLibActivity.instance.wrap.postInvalidate();

		if (FluxCamContext.camPreview != null) {
			if (FluxCamContext.camPreview.getCamera() != null) {
				if (enabled) {
					// When enabling, only a stopped preview is started; a running one is left
					// alone.
					if (!FluxCamContext.camPreview.isPreviewRunning()
							&& FluxCamContext.camPreview.getSurfaceCallback() != null) {
						FluxCamContext.camPreview.startPreview(FluxCamContext.camPreview.getSurfaceCallback(), true);
						FluxCamContext.camPreview.getSurfaceCallback().fetchBitmapOnce = true;
					}
				} else {
					// Disabling restarts the preview with the live flag off whenever a surface
					// callback exists.
					if (FluxCamContext.camPreview.getSurfaceCallback() != null)
						FluxCamContext.camPreview.startPreview(FluxCamContext.camPreview.getSurfaceCallback(), false);
				}
			} else
				this.infoObject.error("Could not connect to camera!");
		} else
			this.infoObject.warn("Waiting for camera...");

		// Runs whether or not a camera is available, so the button state follows the new flag.
		updateControls();
	}

	@Override
	protected void updateBoundsAndStuff() {
		super.updateBoundsAndStuff();

		// The controls button uses the fullscreen icon on this page.
		this.btnControls.setBitmap(BitmapHandler.get(R.drawable.fullscreen));

		// Before createControls has built the buttons, only a UI update is requested.
		if (this.btnTakePicture != null) {
			this.topRects = new RectF[6];
			// Six equal top slots and five bottom slots span the page width; button height is 15
			// mm in pixels, capped at 17% of the width. A 720 px page gives 120 px top slots, 144
			// px bottom slots and a cap of 122.4 px.
			float btnWidthTop = this.getBounds().width() / this.topRects.length;
			float btnSize = SpaceMath.getSizeInPixels(15, SpaceMath.SIZE_MM);

			final float btnSizeMax = 0.17f * this.getBounds().width();
			if (btnSize > btnSizeMax)
				btnSize = btnSizeMax;

			int i;
			for (i = 0; i < this.topRects.length; i++)
				this.topRects[i] = new RectF(i * btnWidthTop, 0, (i + 1) * btnWidthTop, btnSize);

			this.bottomRects = new RectF[5];
			float btnWidthBottom = this.getBounds().width() / this.bottomRects.length;
			for (i = 0; i < this.bottomRects.length; i++)
				this.bottomRects[i] = new RectF(i * btnWidthBottom, this.getBounds().height() - btnSize, (i + 1)
						* btnWidthBottom, this.getBounds().height());

			// Undo sits just below the first top slot and redo just below the last, each one slot
			// high.
			setWidgetBounds(this.btnHistoryBack, new RectF(this.topRects[0].left, this.topRects[0].bottom,
					this.topRects[0].right, this.topRects[0].bottom + this.topRects[0].height()));
			setWidgetBounds(this.btnHistoryForward, new RectF(this.topRects[this.topRects.length - 1].left,
					this.topRects[this.topRects.length - 1].bottom, this.topRects[this.topRects.length - 1].right,
					this.topRects[this.topRects.length - 1].bottom + this.topRects[this.topRects.length - 1].height()));

			// Four colour buttons stack on the right edge below the history row. If four full
			// buttons do not fit above the bottom row, each gets a quarter of the room: 400 px of
			// room with 120 px buttons gives 100 px each. Width stays btnSize.
			this.colorRects = new RectF[4];

			float remainingHeight = this.bottomRects[0].top - this.btnHistoryBack.getBounds().bottom;
			float requiredHeight = btnSize * this.colorRects.length;
			float btnHeight = btnSize;
			if (requiredHeight > remainingHeight)
				btnHeight = remainingHeight / this.colorRects.length;

			float y = this.btnHistoryBack.getBounds().bottom;
			for (i = 0; i < this.colorRects.length; i++) {
				this.colorRects[i] = new RectF(this.getBounds().width() - btnSize, y, this.getBounds().width(), y
						+ btnHeight);

				y += btnHeight;
			}

			this.controlWidget.setBounds(new RectF(this.getBounds()));
			setWidgetBounds(this.sbColorMatrix, this.topRects[0]);
			setWidgetBounds(this.sbFX, this.topRects[1]);
			setWidgetBounds(this.sbHue, this.topRects[2]);
			setWidgetBounds(this.sbBrightness, this.topRects[3]);
			setWidgetBounds(this.sbAlpha, this.topRects[4]);
			setWidgetBounds(this.sbMirror, this.topRects[5]);

			setWidgetBounds(this.controlButton, this.bottomRects[0]);
			setWidgetBounds(this.btnSave, this.bottomRects[1]);
			setWidgetBounds(this.btnTakePicture, this.bottomRects[2]);
			// Capture and clear share one slot; updateControls shows only one of them.
			setWidgetBounds(this.btnClearPicture, this.bottomRects[2]);
			setWidgetBounds(this.btnShare, this.bottomRects[3]);
			setWidgetBounds(this.btnControls, this.bottomRects[4]);

			setWidgetBounds(this.btnColorAll, this.colorRects[0]);
			setWidgetBounds(this.btnColorRed, this.colorRects[1]);
			setWidgetBounds(this.btnColorGreen, this.colorRects[2]);
			setWidgetBounds(this.btnColorBlue, this.colorRects[3]);

			// The status areas use the same rules as in createControls and follow the new page
			// size.
			if (this.infoObject != null) {
				this.infoObject.boundsPortrait = new RectF(0, 0.5f * this.getBounds().height(), this.getBounds()
						.width(), this.btnControls.getBounds().top);
				this.infoObject.boundsLandscape = new RectF(0, this.btnRotate.getBounds().width(),
						this.infoObject.boundsPortrait.width(), this.btnRotate.getBounds().width()
								+ this.infoObject.boundsPortrait.height());

				this.infoObject.boundsPortrait2 = new RectF(0, this.btnRotate.getBounds().width(), this.getBounds()
						.width(), 0.5f * this.getBounds().height());
				this.infoObject.boundsLandscape2 = new RectF(this.getBounds().width()
						- this.infoObject.boundsPortrait.width(), this.btnControls.getBounds().top
						- this.infoObject.boundsPortrait.width(), this.getBounds().width(), this.btnControls.getBounds().top);
			}

			updateControls();
		} else
			requestUpdateUI();
	}

	/**
	 * Sets visibility from hideAll, showingControls and whether a captured bitmap exists.
	 * showWidget and hideWidget skip widgets already in the requested state, so repeated calls
	 * start no new animation.
	 */
	public void updateControls() {
		if (this.hideAll)
			hideWidget(this.btnControls);
		else
			showWidget(this.btnControls);

		if (!this.showingControls) {
			hideWidget(this.btnScale);
			hideWidget(this.btnRotate);
			hideWidget(this.controlButton);
			hideWidget(this.btnClearPicture);
			hideWidget(this.btnScale);
			hideWidget(this.btnRotate);
			hideWidget(this.btnSave);
			hideWidget(this.btnShare);
			hideWidget(this.btnResolution);
			hideWidget(this.sliderZoom);
			hideWidget(this.btnSave);
			hideWidget(this.btnShare);
			hideWidget(this.btnHistoryBack);
			hideWidget(this.btnHistoryForward);
			hideWidget(this.btnColorAll);
			hideWidget(this.btnColorRed);
			hideWidget(this.btnColorGreen);
			hideWidget(this.btnColorBlue);
			hideWidget(this.btnResolution);
			hideWidget(this.sbAlpha);
			hideWidget(this.sbBrightness);
			hideWidget(this.sbColorMatrix);
			hideWidget(this.sbFX);
			hideWidget(this.sbHue);
			hideWidget(this.sbMirror);
		} else {
			showWidget(this.btnResolution);
			showWidget(this.sbAlpha);
			showWidget(this.sbBrightness);
			showWidget(this.sbColorMatrix);
			showWidget(this.sbFX);
			showWidget(this.sbHue);
			showWidget(this.sbMirror);

			showWidget(this.controlButton);
			showWidget(this.btnClearPicture);

			// With a captured picture, the save, share and clear buttons replace the capture
			// button and zoom slider; without one it is the reverse.
			boolean avoidLivePreviewStuff = false;
			if (this.pictureTaker != null && this.pictureTaker.bmp != null)
				avoidLivePreviewStuff = true;

			if (avoidLivePreviewStuff) {
				showWidget(this.btnSave);
				showWidget(this.btnShare);
				showWidget(this.btnClearPicture);

				hideWidget(this.btnTakePicture);
				hideWidget(this.sliderZoom);
			} else {
				hideWidget(this.btnSave);
				hideWidget(this.btnShare);
				showWidget(this.sliderZoom);
				showWidget(this.btnTakePicture);
				hideWidget(this.btnClearPicture);
			}

			// History and colour buttons depend on the active swiper, not on the capture state.
			updateHistoryButtons();
		}
	}

	@Override
	public void showControls() {
		// Showing the controls also clears hideAll, so the controls button returns too.
		this.showingControls = true;
		this.hideAll = false;
		requestUpdateUI();
	}

	@Override
	public void hideControls() {
		this.showingControls = false;
		requestUpdateUI();
	}

	private boolean hideAll;

	/**
	 * Unlike hideControls, this also hides the capture button and the controls button;
	 * showControls undoes it.
	 */
	public void hideAllControls() {
		this.hideAll = true;

		hideControls();
		hideWidget(this.btnTakePicture);
		hideWidget(this.btnControls);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The captured bitmap wins over the live frame.
		this.bmp = this.pictureTaker.bmp;
		if (this.bmp == null && this.livePreview) {
			if (FluxCamContext.camPreview != null)
				this.bmp = FluxCamContext.camPreview.getBitmap();

			// With a surface callback the next frame is fetched once; otherwise only a redraw is
			// posted.
			if (FluxCamContext.camPreview != null && FluxCamContext.camPreview.getSurfaceCallback() != null)
				FluxCamContext.camPreview.getSurfaceCallback().fetchBitmapOnce = true;
			else
				SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		}

		if (this.bmp != null) {
			FluxFX.bitmapFXDrawable.setBmp(this.bmp);
			// An external picture is never rotated; a camera frame is rotated unless the camera
			// reports landscape, so a portrait frame gets rotate true.
			FluxFX.bitmapFXDrawable.rotate = this.lastExternalPicture != null ? false : (FluxCamContext.camPreview
					.isLandscape() ? false : true);
		}

		// While dialogs are open the page is filled with black, and bmp is cleared so the effect
		// is not drawn over it.
		if (getFrame().isHasDialogs()) {
			canvas.drawColor(Color.BLACK);
			this.bmp = null;
		} else {
			if (this.drawBgHandler) {
				// The background area is the drawable's bitmap rectangle, extended by one pixel to
				// the right and bottom.
				RectF bgBounds = new RectF(FluxFX.bitmapFXDrawable.getBmpX(),
						FluxFX.bitmapFXDrawable.getBmpY(), FluxFX.bitmapFXDrawable.getBmpX()
								+ FluxFX.bitmapFXDrawable.getBmpW()
								+ 1, FluxFX.bitmapFXDrawable.getBmpY()
								+ FluxFX.bitmapFXDrawable.getBmpH() + 1);
				this.bgHandler.draw(canvas, bgBounds, false);
			}

			// Black out the area below the picture
			canvas.save();
			canvas.clipRect(0, FluxFX.bitmapFXDrawable.getBmpY() + FluxFX.bitmapFXDrawable.getBmpH(), bounds.right,
					bounds.bottom);
			canvas.drawColor(Color.BLACK);
			canvas.restore();
		}

		if (this.bmp != null) {
			// The effect is drawn inside clipFX when one is set, otherwise over the full canvas.
			if (this.clipFX != null) {
				canvas.save();
				canvas.clipRect(this.clipFX);

				drawDrawable(canvas, FluxFX.bitmapFXDrawable);
				canvas.restore();
			} else
				drawDrawable(canvas, FluxFX.bitmapFXDrawable);
		}

		super.onDraw(canvas);
		// Requests another redraw of the wrapper view after every frame.
		SimpleMirrorLibActivity.instance.wrap.postInvalidate();
	}

	/**
	 * History buttons follow the colour matrix editor's undo and redo state; the colour channel
	 * buttons show with that editor and hide with any other swiper.
	 */
	protected void updateHistoryButtons() {
		if (this.controlWidget.swiper instanceof ControlSwiperCMEdit) {
			ControlSwiperCMEdit cmEdit = (ControlSwiperCMEdit) this.controlWidget.swiper;

			if (cmEdit.historyCanGoBack())
				showWidget(this.btnHistoryBack);
			else
				hideWidget(this.btnHistoryBack);

			if (cmEdit.historyCanGoForward())
				showWidget(this.btnHistoryForward);
			else
				hideWidget(this.btnHistoryForward);

			showWidget(this.btnColorAll);
			showWidget(this.btnColorRed);
			showWidget(this.btnColorGreen);
			showWidget(this.btnColorBlue);
		} else {
			hideWidget(this.btnHistoryBack);
			hideWidget(this.btnHistoryForward);
			hideWidget(this.btnColorAll);
			hideWidget(this.btnColorRed);
			hideWidget(this.btnColorGreen);
			hideWidget(this.btnColorBlue);
		}
	}

	/**
	 * Builds four channel buttons: all, red, green and blue. A channel click dims all four, tints
	 * the clicked one with a multiply filter of its colour and sets
	 * ControlSwiperCMEdit.rgbChannels.
	 */
	private void createSwiperColorButtons() {
		this.btnColorAll = new RotateButton();
		this.btnColorAll.setBitmap(BitmapHandler.get(R.drawable.spotrgb));
		this.btnColorAll.setBitmapScale(0.6f);
		this.btnColorAll.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				colorButtonsFocusAll();
			}
		});
		addWidget(this.btnColorAll);

		this.btnColorRed = new RotateButton();
		this.btnColorRed.setBitmap(BitmapHandler.get(R.drawable.spot));
		this.btnColorRed.setBitmapScale(0.4f);
		this.btnColorRed.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				unhighlightColorButtons();
				widget.getPaint().setColorFilter(
						new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY));
				ControlSwiperCMEdit.rgbChannels = ControlSwiperCMEdit.RED;
			}
		});
		addWidget(this.btnColorRed);

		this.btnColorGreen = new RotateButton();
		this.btnColorGreen.setBitmap(BitmapHandler.get(R.drawable.spot));
		this.btnColorGreen.setBitmapScale(0.4f);
		this.btnColorGreen.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				unhighlightColorButtons();
				widget.getPaint().setColorFilter(
						new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY));
				ControlSwiperCMEdit.rgbChannels = ControlSwiperCMEdit.GREEN;
			}
		});
		addWidget(this.btnColorGreen);

		this.btnColorBlue = new RotateButton();
		this.btnColorBlue.setBitmap(BitmapHandler.get(R.drawable.spot));
		this.btnColorBlue.setBitmapScale(0.4f);
		this.btnColorBlue.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
				unhighlightColorButtons();
				widget.getPaint().setColorFilter(
						new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY));
				ControlSwiperCMEdit.rgbChannels = ControlSwiperCMEdit.BLUE;
			}
		});
		addWidget(this.btnColorBlue);

		// Starts with all channels selected.
		colorButtonsFocusAll();
	}

	/**
	 * White multiply leaves the icon unchanged, which marks it as selected against the dimmed
	 * others.
	 */
	protected void colorButtonsFocusAll() {
		unhighlightColorButtons();
		this.btnColorAll.getPaint().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
		ControlSwiperCMEdit.rgbChannels = ControlSwiperCMEdit.ALL;
	}

	private void unhighlightColorButtons() {
		this.btnColorAll.getPaint().setColorFilter(this.unhighlightedColorFilter);
		this.btnColorRed.getPaint().setColorFilter(this.unhighlightedColorFilter);
		this.btnColorGreen.getPaint().setColorFilter(this.unhighlightedColorFilter);
		this.btnColorBlue.getPaint().setColorFilter(this.unhighlightedColorFilter);
	}

	/**
	 * A toolbar button that installs a fresh swiper from createSwiper on each click and holds the
	 * popup item it gives the control button.
	 */
	protected abstract class SwiperButton extends RotateButton {
		private ControlPopupItem controlButtonPopupItem;
		private boolean selected;

		public SwiperButton() {
			setClickListener(new SpaceClickListener() {
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchEvent event) {
					doClick(widget, that);
				}
			});
		}

		protected abstract ControlSwiper createSwiper();

		/**
		 * The swiper is replaced even when upm is null; highlighting, channel reset, popup item
		 * and history buttons update only with a page. Every SwiperButton that shares the widget's
		 * parent is dimmed before the clicked one is highlighted.
		 */
		public void doClick(SpaceWidget widget, UltraPageMain upm) {
			controlWidget.swiper = createSwiper();

			if (upm != null) {
				upm.selectedSwiperButton = this;
				if (widget.getParent() != null) {
					for (int i = 0; i < widget.getParent().getWidgets().size(); i++) {
						SpaceWidget childWidget = widget.getParent().getWidgets().get(i);
						if (childWidget instanceof SwiperButton)
							childWidget.getPaint().setColorFilter(unhighlightedColorFilter);
					}
				}

				widget.getPaint().setColorFilter(UltraCamActivity.getHighlightColorFilter());

				// Each tool switch resets the channel selection to all.
				colorButtonsFocusAll();
				upm.controlButton.setControlPopupItem(this.controlButtonPopupItem);

				upm.controlWidget.hidePopup();
				updateHistoryButtons();
			}
		}
	}

	/**
	 * Builds the six toolbar buttons in the order of the top slots they later take; each anonymous
	 * subclass decides only which swiper it creates.
	 */
	private void createControlBarSwiper() {
		// One sixth of the width per button for the six buttons; updateBoundsAndStuff later
		// assigns the top slots.
		String boundsWidth = "0.16666667w";

		SwiperButton sbColorMatrix = new SwiperButton() {
			@Override
			protected ControlSwiper createSwiper() {
				return new ControlSwiperColorMatrix(controlWidget);
			}
		};
		sbColorMatrix.controlButtonPopupItem = this.controlWidget.createColorMatrixItem();
		sbColorMatrix.setBoundsProps("0s", "0s", boundsWidth, "1h");
		sbColorMatrix.setBitmap(BitmapHandler.get(R.drawable.colormatrix));
		addWidget(sbColorMatrix);
		this.sbColorMatrix = sbColorMatrix;

		SwiperButton sbFx = new SwiperButton() {
			@Override
			protected ControlSwiper createSwiper() {
				return new ControlSwiperFX(controlWidget);
			}
		};
		sbFx.controlButtonPopupItem = this.controlWidget.createMirrorFXItem();
		sbFx.setBoundsProps("0s", "0s", boundsWidth, "1h");
		sbFx.setBitmap(BitmapHandler.get(R.drawable.fx));
		addWidget(sbFx);
		this.sbFX = sbFx;

		// Hue, brightness and alpha share one popup item instance.
		ControlPopupItem saveItem = this.controlWidget.createSaveColorMatrixItem();

		SwiperButton sbHue = new SwiperButton() {
			@Override
			protected ControlSwiper createSwiper() {
				return new ControlSwiperHue(controlWidget);
			}
		};
		sbHue.controlButtonPopupItem = saveItem;
		sbHue.setBoundsProps("0s", "0s", boundsWidth, "1h");
		sbHue.setBitmap(BitmapHandler.get(R.drawable.brush));
		addWidget(sbHue);
		this.sbHue = sbHue;

		SwiperButton sbBrightness = new SwiperButton() {
			@Override
			protected ControlSwiper createSwiper() {
				return new ControlSwiperBrightnessContrast(controlWidget);
			}
		};
		sbBrightness.controlButtonPopupItem = saveItem;
		sbBrightness.setBoundsProps("0s", "0s", boundsWidth, "1h");
		sbBrightness.setBitmap(BitmapHandler.get(R.drawable.contrast));
		addWidget(sbBrightness);
		this.sbBrightness = sbBrightness;

		SwiperButton sbAlpha = new SwiperButton() {
			@Override
			protected ControlSwiper createSwiper() {
				return new ControlSwiperAlphaIntensity(controlWidget);
			}
		};
		sbAlpha.controlButtonPopupItem = saveItem;
		sbAlpha.setBoundsProps("0s", "0s", boundsWidth, "1h");
		sbAlpha.setBitmap(BitmapHandler.get(R.drawable.gradient));
		sbAlpha.setBitmapScale(0.9f);
		addWidget(sbAlpha);
		this.sbAlpha = sbAlpha;

		SwiperButton sbMirror = new SwiperButton() {
			@Override
			protected ControlSwiper createSwiper() {
				return new ControlSwiperMirror(controlWidget);
			}
		};
		// Selecting the mirror tool leaves the control button with no popup item.
		sbMirror.controlButtonPopupItem = null;
		sbMirror.setBoundsProps("0s", "0s", boundsWidth, "1h");
		sbMirror.setBitmap(BitmapHandler.get(R.drawable.mirror));
		addWidget(sbMirror);
		this.sbMirror = sbMirror;

		// Clicking the initial selection installs the colour matrix swiper and its popup item.
		this.selectedSwiperButton = this.sbColorMatrix;
		updateSwiperButtons();
	}

	protected void updateSwiperButtons() {
		// A repeat click builds a new swiper, so any state held in the old one is lost.
		if (selectedSwiperButton != null)
			selectedSwiperButton.doClick(selectedSwiperButton, this);
	}

	public void onBitmapFXChanged() {
		this.infoObject.info("Effect: " + FluxFX.bitmapFXDrawable.getName());
		this.bgHandler.updateFxBackgrounds();

		// Tells the drawable that its second bitmap must be rebuilt for the new effect.
		FluxFX.bitmapFXDrawable.invalidateAnotherBitmap = true;
	}

	public void onColorMatrixChanged() {
		FluxFX.bitmapFXDrawable.invalidateAnotherBitmap = true;
		updateHistoryButtons();
	}

	public void onOverlayChanged() {
	}

	/**
	 * Returns effects to defaults. It shows a flash, clears colour matrix history, resets the
	 * current swiper, replaces the global colour matrix and effect drawable with new plain ones,
	 * reapplies the camera's mirror settings and resets the backgrounds.
	 */
	public void reset() {
		UltraOverlay mirrorOverlay = (UltraOverlay) UltraCamActivity.instance.mirrorOverlay;

		Ether.instance.addSpaceObject(new Flash());
		ControlSwiperCMEdit.clearHistory();
		this.controlWidget.swiper.reset();
		FluxFX.fluxCM = new FluxCM();
		FluxFX.bitmapFXDrawable = new FluxBitmapFXPlain();
		// The camera's mirror settings are applied to the new drawable so mirroring matches the
		// preview.
		FluxFX.bitmapFXDrawable.applyMirrorStuffByCam(FluxCamContext.camPreview);
		onBitmapFXChanged();
		onColorMatrixChanged();
		this.bgHandler.reset();
		// The background view update is posted to the UI thread through runOnUiThread.
		UltraCamActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UltraBackgroundHandler.updateBackgroundOfBackgroundView(UltraPageMain.this.bgHandler);
			}
		});
	}

	/**
	 * Starts a hide animation unless showingMap already records the widget as hidden; a widget
	 * missing from the map is allowed. Pending animators are cleared first so a running show
	 * animation does not continue, and the listener, if given, is attached to the hide animator.
	 */
	@Override
	protected void hideWidget(final SpaceWidget widget, AnimatorFinishedListener l) {
		boolean allowed = true;
		if (this.showingMap.containsKey(widget))
			if (this.showingMap.get(widget) == false)
				allowed = false;

		if (allowed) {
			final HideAnimator a = new HideAnimator(true);

			if (l != null)
				a.setAnimatorFinishedListener(l);

			if (widget.getAnimators() != null)
				widget.getAnimators().clear();
			widget.addAnimator(a);

			this.showingMap.put(widget, false);
		}
	}

	/**
	 * Mirror of hideWidget: starts a show animation unless the widget is already recorded as
	 * shown, after clearing its pending animators.
	 */
	@Override
	protected void showWidget(final SpaceWidget widget) {
		boolean allowed = true;
		if (this.showingMap.containsKey(widget))
			if (this.showingMap.get(widget) == true)
				allowed = false;

		if (allowed) {
			if (widget.getAnimators() != null)
				widget.getAnimators().clear();

			final HideAnimator a = new HideAnimator(false);
			widget.addAnimator(a);

			this.showingMap.put(widget, true);
		}
	}
}
