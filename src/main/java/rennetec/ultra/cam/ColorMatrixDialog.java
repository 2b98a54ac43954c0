/*
 * Shows a chooser of colour effects: a Customize entry that opens the slider page, a Plain entry,
 * and one preview button per matrix stored in the database. Each button renders the camera preview
 * through its own copy of the shared drawable, with that matrix as override. Picking a button
 * writes a new FluxCM into the shared FluxFX.fluxCM and closes the dialog, and dismiss() then
 * notifies the main page. User-made matrices also get a popup with a delete action behind a
 * confirmation dialog, while standard ones only get a cancel action.
 */
package rennetec.ultra.cam;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxColorMatrix;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.HideAnimator;
import rennetec.rotatetheme.RotateButton;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;
import rennetec.ultra.cam.coloradjust.ColorAdjustPage;
import rennetec.ultra.cam.db.DBColorMatrix;

public class ColorMatrixDialog extends UltraDialog {
	protected FluxColorMatrix fluxColorMatrix;
	
	/**
	 * Replaced by a fresh database load on every buildLayout(), so it mirrors the stored matrices
	 * as of the last show().
	 */
	protected List<DBColorMatrix> mats = new ArrayList<DBColorMatrix>();
	
	/**
	 * Stays null until Customize is clicked, which is why dismiss() checks it.
	 */
	private ColorAdjustPage cap;
	
	public ColorMatrixDialog(SpaceFrame frame) {
		super(frame);
	}

	/**
	 * Picks the last captured picture if one exists, else the current preview frame, else the
	 * launcher icon. It scales that image uniformly to fit inside size, keeping its aspect ratio,
	 * and stores it for the dialog buttons. For example, a 400x400 image and a 200x150 size give
	 * sx 0.5 and sy 0.375, so s is 0.375 and the result is 150x150.
	 */
	public static void createDialogBmp(PointF size) {
		Bitmap bmp = null;
		
		UltraPageMain upm = (UltraPageMain) UltraCamActivity.instance.mirrorOverlay.getPageMain();
		if (upm.pictureTaker != null && upm.pictureTaker.bmp != null) {
			bmp = upm.pictureTaker.bmp;
		} else if (FluxCamContext.camPreview != null && FluxCamContext.camPreview.getBitmap() != null) {
			bmp = FluxCamContext.camPreview.getBitmap();
		}
		
		if (bmp == null) {
			bmp = BitmapHandler.get(R.drawable.ic_launcher);
		}
		
		float 	sx = size.x / bmp.getWidth(),
				sy = size.y / bmp.getHeight()
				;
		
		// The smaller factor makes the longer side fit, so neither side exceeds size.
		float s = Math.min(sx, sy);
		
		int 	ww = (int) (bmp.getWidth() * s),
				hh = (int) (bmp.getHeight() * s)
				;
		
		bmp = Bitmap.createScaledBitmap(bmp, ww, hh, false);
		UltraCamActivity.instance.bmpForDialogs = bmp;
	}

	@Override
	public void dismiss() {
		// The slider page's controls are hidden before the dialog closes.
		if (cap != null) {
			cap.hideAllControls();
		}
		
		super.dismiss();
		
		// Runs after the base dismiss, so the main page reacts to whatever FluxFX.fluxCM was set
		// just before dismiss() was called.
		UltraCamActivity.instance.getUltraPageMain().onColorMatrixChanged();
	}
	
	@Override
	public void show() {
		buildLayout();
		
		super.show();
	}
	
	public void buildLayout() {
		final PointF size = getButtonSize();

		createDialogBmp(size);
		
		mats = DBColorMatrix.loadAll();
		
		// The static MATRICES array is rebuilt in the same order as mats, so it matches the
		// database on each show.
		FluxColorMatrix[] matrices = new FluxColorMatrix[mats.size()];
		
		int i;
		
		for (i = 0; i < mats.size(); ++i) {
			DBColorMatrix dbm = mats.get(i);
			
			FluxColorMatrix fmat = new FluxColorMatrix(dbm.getId(), dbm.getValues());
			
			matrices[i] = fmat;
		}
		
		FluxColorMatrix.MATRICES = matrices;
		
		// Both widget lists are cleared first, so calling buildLayout() again does not duplicate
		// headlines or buttons.
		removeAllWidgets();
		fl.removeAllWidgets();
		
		addHeadline("COLORS");
		
		FluxBitmapFXDrawable drawable = FluxFX.bitmapFXDrawable.copy();
		drawable.fluxCMOverride = new FluxCM();
		CameraPreviewButton customButton = new CameraPreviewButton(FluxCamContext.camPreview, drawable);
		customButton.setBounds(new RectF(0, 0, size.x, size.y));
		customButton.setText("CUSTOMIZE");
		// This button shows a fixed icon instead of the scaled camera image the other buttons use.
		customButton.overrideBitmap = BitmapHandler.get(R.drawable.colors);
		
		customButton.setClickListener(new SpaceClickListener() {
			
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				// The list is hidden, the adjust page is added and its controls shown, and the
				// scroller is flagged for removal only once the page's hide animator finishes.
				setScrollerWidgetsHidden(true);
				
				cap = new ColorAdjustPage(getFrame());
				
				addWidget(cap);
				
				cap.showAllControls();
				
				HideAnimator hideAnimator = new HideAnimator(false);
				hideAnimator.setAnimatorFinishedListener(new AnimatorFinishedListener() {
					
					@Override
					public void onAnimationFinished(WidgetAnimator animator) {
						flagWidgetForRemoval(scroller);
					}
				});
				cap.addAnimator(hideAnimator);
			}
		});
		
		fl.addWidget(customButton);
		
		FluxCM fcm = new FluxCM();
		drawable = FluxFX.bitmapFXDrawable.copy();
		drawable.fluxCMOverride = fcm;

		CameraPreviewButton plainButton = new CameraPreviewButton(FluxCamContext.camPreview, drawable);
		plainButton.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
		plainButton.setBounds(new RectF(0, 0, size.x, size.y));
		plainButton.setText("Plain");

		plainButton.setClickListener(new SpaceClickListener() {
			
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				//load plain color matrix
				DBColorMatrix m = DBColorMatrix.load("Plain");
				
				// If no matrix named "Plain" is stored, a default FluxCM is used instead.
				if (m != null)
					FluxFX.fluxCM = new FluxCM(m.getValues());
				else
					FluxFX.fluxCM = new FluxCM();
				
				dismiss();
				
				((UltraPageMain) UltraCamActivity.instance.mirrorOverlay.getPageMain()).infoObject.warn("Color Effect: None");
				ControlSwiperCMEdit.clearHistory();
			}
		});
		
		fl.addWidget(plainButton);
		
		// These flags make each section headline appear only once, before the first matrix of that
		// status. Grouping under the right headline therefore depends on the order loadAll()
		// returns.
		boolean 	switchedToUserMatrices = false,
				
				switchedToDefaultMatrices = false;
		
		for (i = 0; i < mats.size(); ++i) {
			final DBColorMatrix m = mats.get(i);
			
			FluxCM fcm2 = new FluxCM(m.getValues());
			
			FluxBitmapFXDrawable drawable2 = FluxFX.bitmapFXDrawable.copy();
			drawable2.fluxCMOverride = fcm2;
			
			CameraPreviewButton button = new CameraPreviewButton(FluxCamContext.camPreview, 
					drawable2);
			
			button.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
			
			button.customObject = m;
			
			PopupWidget popup = new PopupWidget();
			BasicRotateTheme.RotateButtonWidgetDrawable rotateDrawable = new BasicRotateTheme.RotateButtonWidgetDrawable(popup);
			SimpleMirrorLibActivity.instance.theme.changeColorsOfBasicDrawable(rotateDrawable);
			popup.setBackground(rotateDrawable);
			
			RotateButton rbCancel = new RotateButton();
			// Cancel takes the popup's top-right quarter, and delete takes the bottom-left
			// quarter.
			rbCancel.setBoundsProps("0.5w", "0h", "1w", "0.5h");
			rbCancel.setBitmap(BitmapHandler.get(R.drawable.close));
			rbCancel.customObject = button;
			rbCancel.setClickListener(new SpaceClickListener() {
				
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					CameraPreviewButton button = (CameraPreviewButton) widget.customObject;
					button.closePopup();
				}
			});
			
			popup.addWidget(rbCancel);
			
			//show this only for user generated matrices
			if (m.getStatus() == DBColorMatrix.STATUS_USER) {

				if (!switchedToUserMatrices) {
					switchedToUserMatrices = true;
					addHeadline("CUSTOM");
					
				}
				
				RotateButton rbDelete = new RotateButton();
				rbDelete.setBoundsProps("0.0w", "0.5h", "0.5w", "1.0h");
				rbDelete.setBitmap(BitmapHandler.get(R.drawable.delete));
				
				rbDelete.customObject = button;

				rbDelete.setClickListener(new SpaceClickListener() {
					
					@Override
					public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
						CameraPreviewButton button = (CameraPreviewButton) widget.customObject;
						
						// The button text is the matrix id, set further down before the button can
						// be clicked; the record is looked up again so an already-missing one
						// opens no confirmation.
						String id = button.getText();
						
						DBColorMatrix m = DBColorMatrix.load(id);
						
						if (m != null) {
							ConfirmDialog cd = new ConfirmDialog(getFrame());
							cd.title = "Delete Color Effect?";
							cd.text = "Do you really want to delete this color effect?";
							cd.customObject = button;
							cd.confirmListener = new ConfirmDialog.ConfirmListener() {

								@Override
								public void onConfirm(ConfirmDialog dialog) {
									CameraPreviewButton button = (CameraPreviewButton) dialog.customObject;
									
									String id = button.getText();
									
									// The record is loaded again at confirm time, so one removed
									// while the dialog was open leads to the error message instead
									// of a second delete.
									DBColorMatrix m = DBColorMatrix.load(id);
									
									if (m != null) {
										DBColorMatrix.delete(m);
										// The button stays in the layout but is hidden, disabled,
										// greyed out and relabelled, so the list keeps its order
										// until the next buildLayout().
										button.setVisible(false);
										button.setState(SpaceWidget.STATE_DISABLED);
										button.getPaint().setColorFilter(new PorterDuffColorFilter(0x66ffffff, PorterDuff.Mode.MULTIPLY));
										button.setText("-DELETED-");
										button.setTextColor(0xffff0000);
										
										UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();

										if (upm != null) {
											upm.infoObject.info("Color Effect "+ id + " was deleted.");
										}
									} else {
										UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();

										if (upm != null) {
											upm.infoObject.error("Color Effect "+ id + " could not be deleted.");
										}
									}
									

									button.closePopup();
								}

								@Override
								public void onCancel(ConfirmDialog dialog) {

								}
							};
							cd.show();
						}
						
						// Runs right after the confirmation is shown, so the popup closes whether
						// or not a dialog opened.
						button.closePopup();
					}
				});
				
				popup.addWidget(rbDelete);
			} else if (m.getStatus() == DBColorMatrix.STATUS_STANDARD) {
				if (!switchedToDefaultMatrices) {
					addHeadline("STANDARD");
					switchedToDefaultMatrices = true;
				}
			}
			
			button.setBounds(new RectF(0, 0, size.x, size.y));
			button.setText(m.getId());
			// Runs after the popup's buttons are added, so the popup is complete when it is
			// attached.
			button.prepareForPopup(popup, this);
			
			fl.addWidget(button);
			
			button.setClickListener(new SpaceClickListener() {
				
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					CameraPreviewButton button = (CameraPreviewButton) widget;
					
					// Builds a new FluxCM from the preview's matrix rather than reusing the
					// preview's object. It is set before dismiss() so the main page's change
					// callback sees the new effect.
					FluxFX.fluxCM = new FluxCM(button.fx.fluxCMOverride.getBaseMatrix());
					
					dismiss();
					
					DBColorMatrix m = (DBColorMatrix) button.customObject;
					
					
					if (m != null)
						((UltraPageMain) UltraCamActivity.instance.mirrorOverlay.getPageMain()).infoObject.info("Color Effect: "+ m.getId());
					
					ControlSwiperCMEdit.clearHistory();
					
				}
			});
			
			// The theme is applied after bounds, text and listener are set on each button.
			SpaceEngineUIContext.instance.theme.applyTheme(button);
		}
		
	}
}
