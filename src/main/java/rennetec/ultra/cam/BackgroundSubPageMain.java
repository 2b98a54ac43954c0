/*
 * Builds the main page of the background dialog: one row for each background slot held by the main
 * page's background handler, then a camera row that previews how the live image and the
 * backgrounds combine. Each BgSlotWidget rebuilds its inner layout whenever its bounds are set and
 * whenever updateLayout is called. That keeps each row in line with the handler's current
 * backgrounds and the row's current size. Clicking a slot stores its index in
 * dialog.backgroundIndex before another page is shown. The delete button clears that slot in the
 * shared handler and then refreshes both the row and the background view.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.RotateTextWidget;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetMinimal;
import rennetec.ultra.cam.bg.UltraBackground;
import rennetec.ultra.cam.bg.UltraBackgroundColor;
import rennetec.ultra.cam.bg.UltraBackgroundDrawable;
import rennetec.ultra.cam.bg.UltraBackgroundDrawableGradientNoStars;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;
import rennetec.ultra.cam.bg.UltraBackgroundHandler;
import rennetec.ultra.cam.bg.UltraBackgroundTransparent;

public class BackgroundSubPageMain extends BackgroundSubPage {
	/**
	 * Rows in creation order: the background slots by index first, then the camera row last.
	 */
	protected List<BgSlotWidget> slotWidgets = new ArrayList<BgSlotWidget>();

	public BackgroundSubPageMain(BackgroundDialog d) {
		super(d);
	}
	
	/**
	 * Re-lays out every row so that its preview, label and delete button match the handler's
	 * present content.
	 */
	public void updateLayout() {
		for ( int i=0; i<slotWidgets.size(); i++ ) {
			slotWidgets.get(i).updateSlotLayout();
		}
	}
	
	@Override
	public void doCreateLayout() {
		UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
		int nbElements = upm.bgHandler.getSize();
		
		dialog.addHeadline("BACKGROUND");
		
		// Gives each row an equal height, with nbElements slot rows plus the camera row (1) plus
		// three spacers of 0.1 each, sharing 70% of the dialog height; e.g. a height of 1000 with
		// 2 slots gives 700 / 3.3 ≈ 212 per row and about 21 per spacer.
		final float height = 0.7f * dialog.getBounds().height() / (1.3f + nbElements);
		float y = 0;
		
		for ( int i=0; i<nbElements; i++ ) {
			// Slot rows use isCamera false, and loop index i is the handler slot that the row
			// shows and edits.
			BgSlotWidget w = new BgSlotWidget(false,i);
			w.setBounds(new RectF(0, y, dialog.getBounds().width(), y+height));
			y += height;
			dialog.fl.addWidget(w);
			slotWidgets.add(w);
		}
		
		// Three thin spacers go between the slot rows and the camera row; the middle one drops its
		// background drawable and is filled solid white, so it shows as a dividing line.
		SpaceWidgetMinimal mini = new SpaceWidgetMinimal();
		mini.setBounds(new RectF(0, 0, Ether.instance.getSpaceView().sceneWidth, 0.1f * height));
		dialog.fl.addWidget(mini);
		
		SpaceWidgetMinimal mini1 = new SpaceWidgetMinimal();
		mini1.setBounds(new RectF(0, 0, Ether.instance.getSpaceView().sceneWidth, 0.1f* height));
		mini1.setBackground(null);
		mini1.setBackgroundColor(Color.WHITE);
		dialog.fl.addWidget(mini1);
		
		SpaceWidgetMinimal mini2 = new SpaceWidgetMinimal();
		mini2.setBounds(new RectF(0, 0, Ether.instance.getSpaceView().sceneWidth, 0.1f * height));
		dialog.fl.addWidget(mini2);
		
		// The camera row takes index -1 because it edits no slot; it is added last, so it sits
		// below the spacers.
		BgSlotWidget w = new BgSlotWidget(true,-1);
		w.setBounds(new RectF(0, y, bounds.width(), y+height));
		dialog.fl.addWidget(w);
		slotWidgets.add(w);
		
		// The okay button stretches to the full page width but keeps its own height, and it closes
		// the whole dialog.
		btnOkay.setBounds(new RectF(0, 0,bounds.width(), btnOkay.getBounds().height()));
		btnOkay.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				dialog.dismiss();
			}
		});
		
		// Runs only after every widget has been added, so that all of them are aligned together.
		dialog.fl.alignAllWidgets();
	}
	
	/**
	 * Camera preview button that also paints a transparent base and the handler's backgrounds,
	 * clipped to the rectangle where the fx bitmap is placed and turned to the same angle as the
	 * button. fxOnTop chooses whether the preview covers the backgrounds or the backgrounds cover
	 * the preview. drawBgHandler false leaves only the preview.
	 */
	private static class BgCameraPreviewButton extends CameraPreviewButton {
		private UltraBackgroundTransparent bgt = new UltraBackgroundTransparent();
		private boolean fxOnTop = true;
		private boolean drawBgHandler = true;
		public BgCameraPreviewButton(FluxCam cam, FluxBitmapFXDrawable fx) {
			super(cam, fx);
			setBitmapScale(1f);
			// Fills the themed button's background and foreground color arrays with zeros, which
			// are fully transparent, so only the preview drawing shows.
			BasicRotateTheme.RotateButtonWidgetDrawable d = (BasicRotateTheme.RotateButtonWidgetDrawable)getBackground();
			d.setBackgroundColors(new int[4]);
			d.setForegroundColors(new int[4]);
		}
		@Override
		public void draw(Canvas c) {
			RectF bounds = new RectF(fx.getBmpX(), fx.getBmpY(), fx.getBmpX()+fx.getBmpW(), fx.getBmpY()+fx.getBmpH());
			// When fxOnTop is true the backgrounds are drawn first and super.draw paints the
			// preview over them; otherwise the order is reversed.
			if ( fxOnTop ) {
				// save/restore keeps the clip and rotation from affecting super.draw and any later
				// drawing.
				c.save();
				c.clipRect(bounds);
				c.rotate(rotateHelper.deg, realBounds.centerX(), realBounds.centerY());
				bgt.doDraw(c, bounds);
				if ( drawBgHandler )
					UltraCamActivity.instance.getUltraPageMain().bgHandler.draw(c, bounds, true);
				c.restore();
				super.draw(c);
			} else {
				super.draw(c);
				c.save();
				c.clipRect(bounds);
				c.rotate(rotateHelper.deg, realBounds.centerX(), realBounds.centerY());
				bgt.doDraw(c, bounds);
				if ( drawBgHandler )
					UltraCamActivity.instance.getUltraPageMain().bgHandler.draw(c, bounds, true);
				c.restore();
			}
		}
	}
	
	/**
	 * One row of the main page, either a background slot with preview, label and delete button, or
	 * the camera row with three previews joined by the texts "+" and "=".
	 */
	private class BgSlotWidget extends SpaceRelativeLayout  {
		protected UltraButton btnPreview, btnPreview2, btnPreview3;
		protected RotateTextWidget txt, txt2;
		protected SpaceClickListener clickListener;
		protected boolean isCamera;
		protected int backgroundIndex;
		protected UltraButton btnDelete;
		
		public BgSlotWidget(boolean isCamera, int backgroundIndex) {
			this.isCamera = isCamera;
			this.backgroundIndex = backgroundIndex;
			
			createLayout();
		}
		
		protected void createLayout() {
			clickListener = new SpaceClickListener() {
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					// Records which slot is being edited before the next page opens; slot 0 goes
					// to the type-selection page, and every other index goes straight to the
					// effect page.
					dialog.backgroundIndex = backgroundIndex;
					if ( backgroundIndex == 0 ) {
						BackgroundSubPageSelect page = new BackgroundSubPageSelect(dialog);
						dialog.showPage(page);
					} else {
						BackgroundSubPageFX page = new BackgroundSubPageFX(dialog);
						dialog.showPage(page);
					}
				}
			};
			
			if ( isCamera ) {
				FluxBitmapFXDrawable d;
				
				// Each preview gets its own copy of the global fx drawable, with its rotation
				// copied across, so its settings stay apart from the global one.
				d = FluxFX.bitmapFXDrawable.copy();
				d.rotate = FluxFX.bitmapFXDrawable.rotate;
				// Left preview: fxOnTop false, so the handler's backgrounds are drawn over the
				// camera image.
				btnPreview = new BgCameraPreviewButton(FluxCamContext.camPreview, d);
				((BgCameraPreviewButton)btnPreview).fxOnTop = false;
				((CameraPreviewButton)btnPreview).overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
				
				d = FluxFX.bitmapFXDrawable.copy();
				d.rotate = FluxFX.bitmapFXDrawable.rotate;
				// Centre preview: the effect alone (drawBgHandler false); clicking it opens the
				// color matrix dialog, and dismissing that dialog shows this dialog's page again.
				btnPreview2 = new BgCameraPreviewButton(FluxCamContext.camPreview, d);
				btnPreview2.setClickListener(new SpaceClickListener() {
					@Override
					public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
						ColorMatrixDialog d = new ColorMatrixDialog(getFrame()) {
							@Override
							public void dismiss() {
								super.dismiss();
								BackgroundSubPageMain.this.dialog.doShowPage();
							}
						};
						d.show();
					}
				});
				((BgCameraPreviewButton)btnPreview2).drawBgHandler = false;
				((CameraPreviewButton)btnPreview2).overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
				
				d = FluxFX.bitmapFXDrawable.copy();
				d.rotate = FluxFX.bitmapFXDrawable.rotate;
				// Right preview keeps the defaults, so the backgrounds are drawn first and the
				// effect preview covers them.
				btnPreview3 = new BgCameraPreviewButton(FluxCamContext.camPreview, d);
				((CameraPreviewButton)btnPreview3).overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
				
				addWidget(btnPreview2);
				addWidget(btnPreview3);
				
				txt = new RotateTextWidget();
				addWidget(txt);
				
				txt2 = new RotateTextWidget();
				addWidget(txt2);
				
				((BgCameraPreviewButton)btnPreview2).fx.invalidateAnotherBitmap = true;
				((BgCameraPreviewButton)btnPreview3).fx.invalidateAnotherBitmap = true;
			} else {
				btnPreview = new UltraButton();
				btnPreview.setClickListener(clickListener);
				
				// The delete button clears the slot in the shared handler, re-runs this row's
				// layout so it shows "None" without a delete button, and pushes the change to the
				// background view.
				btnDelete = new UltraButton();
				btnDelete.setBitmap(BitmapHandler.get(R.drawable.delete));
				btnDelete.setClickListener(new SpaceClickListener() {
					@Override
					public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
						UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
						upm.bgHandler.setBackground(backgroundIndex, null);
						updateSlotLayout();
						UltraBackgroundHandler.updateBackgroundOfBackgroundView(UltraCamActivity.instance.getUltraPageMain().bgHandler);
					}
				});
				addWidget(btnDelete);
				
				txt = new RotateTextWidget();
				addWidget(txt);
			}
			
			// btnPreview is added in both branches; only slot rows give it the click listener.
			addWidget(btnPreview);
			
			updateSlotLayout();
		}
		
		/**
		 * size is the row height, and every preview is a square of that side; e.g. a row 600 wide
		 * and 100 high puts the previews at 0–100, 250–350 and 500–600, with "+" over 100–250 and
		 * "=" over 350–500.
		 */
		protected void updateSlotLayout() {
			String text = "";
			
			float size = getBounds().height();
			
			btnPreview.setBounds(new RectF(0, 0, size, size));
			
			if ( isCamera ) {
				// Asks the handler to invalidate the extra bitmaps of its effect backgrounds so
				// the camera-row previews redraw with current content.
				UltraCamActivity.instance.getUltraPageMain().bgHandler.invalidateFxBackgroundsAnotherBitmaps();
				
				btnPreview2.setBounds(new RectF(bounds.centerX()-size*0.5f, 0, bounds.centerX()+size*0.5f, size));
				btnPreview3.setBounds(new RectF(bounds.right-size, 0, bounds.right, size));
				
				// Only the centre preview has a click listener; the outer two are set disabled.
				btnPreview.setState(SpaceWidget.STATE_DISABLED);
				btnPreview3.setState(SpaceWidget.STATE_DISABLED);
				
				txt.setBounds(new RectF(btnPreview.getBounds().right, btnPreview.getBounds().top, btnPreview2.getBounds().left, btnPreview.getBounds().bottom));
				// The camera-row symbols are sized at 10% of the smaller scene dimension; slot
				// labels further down use 4%.
				txt.setTextSize(Ether.instance.getSpaceView().sceneSizeMin * 0.1f);
				txt.setText("+");
				
				txt2.setBounds(new RectF(btnPreview2.getBounds().right, btnPreview.getBounds().top, btnPreview3.getBounds().left, btnPreview.getBounds().bottom));
				txt2.setTextSize(Ether.instance.getSpaceView().sceneSizeMin * 0.1f);
				txt2.setText("=");
			} else {
				UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
				UltraBackground bg = upm.bgHandler.getBackground(backgroundIndex);
				// An empty slot is previewed as transparent and labelled "None"; a background of
				// any type not tested here keeps an empty label.
				if ( bg==null ) {
					bg = new UltraBackgroundTransparent();
					text = "None";
				} else {
					if ( bg instanceof UltraBackgroundFX ) {
						UltraBackgroundFX fx = (UltraBackgroundFX)bg;
						if ( fx.getFxd() != null ) {
							// Turns off constant invalidation on the effect background's drawable
							// while it is shown as a small preview.
							fx.getFxd().alwaysInvalidateAnotherBitmap = false;
						}
						text = "Color Effect";
					} else if ( bg instanceof UltraBackgroundGradient ) {
						text = "Gradient";
					} else if ( bg instanceof UltraBackgroundColor ) {
						text = "Color";
					}
				}
				
				UltraBackgroundDrawable d;
				// Gradient slots are previewed with the drawable variant named for no stars; all
				// other types use the plain drawable.
				if ( bg instanceof UltraBackgroundGradient ) {
					d = new UltraBackgroundDrawableGradientNoStars(bg);
				} else {
					d = new UltraBackgroundDrawable(bg);
				}
				
				btnPreview.setBitmapOverrideDrawable(d);
				
				btnDelete.setBounds(new RectF(bounds.width()-size, 0, bounds.width(), size));
				// bg can no longer be null at this point, so the delete button is hidden only for
				// empty slots, which were replaced by a transparent one, and for transparent
				// slots.
				if ( bg==null || bg instanceof UltraBackgroundTransparent ) {
					btnDelete.setVisible(false);
				} else {
					btnDelete.setVisible(true);
				}
				
				txt.setBounds(new RectF(btnPreview.getBounds().right, btnPreview.getBounds().top, btnDelete.getBounds().left, btnPreview.getBounds().bottom));
				txt.setTextSize(Ether.instance.getSpaceView().sceneSizeMin * 0.04f);
				txt.setText(text);
			}
		}

		/**
		 * Layout depends on the row's own size, so every bounds change immediately re-places the
		 * children.
		 */
		@Override
		public void setBounds(RectF bounds) {
			super.setBounds(bounds);
			updateSlotLayout();
		}
	}

}
