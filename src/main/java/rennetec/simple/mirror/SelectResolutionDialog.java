/*
 * Shows a scrollable grid of camera sizes and applies the chosen one to the shared
 * FluxCamContext.camPreview, as a preview size or a picture size depending on a constructor flag.
 * The constructor wraps a float layout in a vertical-only scroller over the top 80% of the dialog
 * and adds a close button at the bottom centre. It then builds the entries and aligns them. Each
 * entry is a square button tinted by how its aspect ratio compares with the mirror view's
 * maxAspectRatio, and the active size is highlighted. A pick goes through changeSize, which
 * applies the size, requests a redraw and writes the size onto the launcher button.
 */
package rennetec.simple.mirror;

import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.List;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.RotateButton;
import rennetec.rotatetheme.RotateFloatLayout;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SelectResolutionDialog extends SpaceDialog
{
	/**
	 * true lists supported preview sizes and applies them with changePreviewSize; false lists
	 * picture sizes and uses changePictureSize.
	 */
	protected boolean changePreviewSizeNotPictureSize = true;
	
	protected RotateFloatLayout fl;
	protected RotateButton btnDismiss;
	protected RotateButton launcher;
	protected SpaceScroller scroller;
	/**
	 * Defaults to false, so the constructor builds the standard list of sizes.
	 */
	protected boolean customSize;
	
	public SelectResolutionDialog(SpaceFrame frame, RotateButton launcher, boolean changePreviewSizeNotPictureSize)
	{
		super(frame);
		
		this.changePreviewSizeNotPictureSize = changePreviewSizeNotPictureSize;
		this.launcher = launcher;
		
		fl = new RotateFloatLayout();
		fl.setBounds(new RectF(getBounds()));
		
		scroller = new SpaceScroller(fl);
		scroller.setBounds(new RectF(0, 0, getBounds().width(), getBounds().height() * 0.8f));
		scroller.setScrollHorizontal(false);
		addWidget(scroller);
		
		float hh = SpaceMath.getSizeInPixels(50, 6);
		btnDismiss = new RotateButton();
		// A square of side hh, centred horizontally and resting on the dialog's bottom edge.
		btnDismiss.setBounds(new RectF(bounds.centerX() - 0.5f * hh, bounds.bottom - hh, bounds.centerX() + 0.5f * hh, bounds.height()));
		btnDismiss.setBitmap(BitmapHandler.get(R.drawable.close));
		btnDismiss.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				dismiss();
			}			
		});
		addWidget(btnDismiss); 
		
		buildLayout();
		
		// Alignment runs after buildLayout so it positions the buttons just added.
		fl.alignAllWidgets();
	}
	
	public void buildLayout()
	{
		// Clearing first keeps a rebuild from duplicating entries; with no camera the layout stays
		// empty.
		fl.removeAllWidgets();
		
		FluxCam cam = FluxCamContext.camPreview;
		
		if (cam == null) return;
		
		if (customSize)
		{
			buildLayoutCustom(cam);
		}		
		else
		{
			buildLayoutStandard(cam);
		}
	}
	
	protected void buildLayoutCustom(final FluxCam cam)
	{
		float w = bounds.width();
		float h = bounds.height();
		
		SpaceSlider slider = new SpaceSlider();
		slider.setBounds(new RectF(0.05f * w, 0, 0.95f * w, 0.1f * h));
		slider.setMin(0.01f);
		slider.setMax(1);
		slider.setChangeListener(new SpaceChangeListener() {
			public void onChange(SpaceWidget widget, Object newValue) {
				// Local h takes the bounds' width and w its height, with maxW fixed at 2000.
				// Example: bounds 1000 wide and 500 tall give ratio 0.5 and maxH 4000, so a slider
				// value of 0.5 requests 1000x2000. The slider's minimum of 0.01 keeps the smallest
				// request at 20 px wide.
				float h = bounds.width();
				float w = bounds.height();
				
				float ratio = w / h;
				float maxW = 2000;
				float maxH = maxW / ratio;
				
				float scale = (Float)newValue;
				
				final int ww = (int)(maxW * scale);
				final int hh = (int)(maxH * scale);
				
				SpaceLog.instance.i("Size is " + ww + "x" + hh);
				changeSize(ww, hh);				
			}
		});
		
		addWidget(slider);
		
		SpaceTextWidget txt = new SpaceTextWidget();
		txt.setBounds(new RectF(0.05f * w, 0.1f * h, 0.95f * w, 0.2f * h));
		txt.setText("2x1");
		addWidget(txt);
	}
	
	protected void buildLayoutStandard(final FluxCam cam)
	{
		// Four square buttons fit across each row of the float layout.
		final float rbWidth = bounds.width() / 4.f;
		final float rbHeight = rbWidth;
		
		List<Camera.Size> sizes;
		
		if (changePreviewSizeNotPictureSize)
		{
			sizes = cam.getSupportedPreviewSizes();
		}
		else
		{
			sizes = cam.getSupportedPictureSizes();
		}
		
		//Build normal layout
		if (sizes == null || sizes.size() <= 0) return;
				
		for (Camera.Size size : sizes)
		{
			RotateButton rb = new RotateButton();
			rb.setBounds(new RectF(0, 0, rbWidth, rbHeight));
			rb.setMultiLine(true);
			// Each button carries its own size, which the shared click logic reads back from the
			// clicked widget.
			rb.customObject = size;
			
			SpaceEngineUIContext.instance.theme.applyTheme(rb);
			
			float hue, sat, val;
			hue = 0; sat = 1; val = 0;
			// The cast relies on the theme applied just above having installed a
			// RotateButtonWidgetDrawable as background.
			BasicRotateTheme.RotateButtonWidgetDrawable d = (BasicRotateTheme.RotateButtonWidgetDrawable)rb.getBackground();
			// Colour classes against maxAspectRatio M: above M gives hue 0 with val 0.6; from 0.95
			// M to M green at val 0.8; from 0.85 M muted green; below that grey (sat 0). Example
			// with M = 1.5: 1920x1080 (1.78) falls in the first class, 4:3 (1.33 >= 1.275) in the
			// muted green one.
			float aspectRatio = (float)size.width / (float)size.height;
			if (aspectRatio > SimpleMirrorLibActivity.instance.mirrorView.maxAspectRatio)
			{
				hue = 0;
				val = 0.6f;
			}
			else if (aspectRatio >= SimpleMirrorLibActivity.instance.mirrorView.maxAspectRatio * 0.95f)
			{
				hue = 120;
				sat = 1;
				val = 0.8f;
			}
			else if (aspectRatio >= SimpleMirrorLibActivity.instance.mirrorView.maxAspectRatio * 0.85f)
			{
				hue = 110;
				sat = 0.5f;
				val = 0.7f;
			}
			else
			{
				hue = 0;
				sat = 0;
				val = 0.6f;
			}			
			
			rb.setText(size.width + "x" + size.height);
			rb.setClickListener(new SpaceClickListener() {
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					Camera.Size size = (Camera.Size)widget.customObject;
					changeSize(size);
					dismiss();
				}			
			});
			
			if (cam != null)
			{
				boolean isSelected = false;
				
				// An entry counts as selected when its size equals the camera's current preview
				// size, or current picture size when picture sizes are listed.
				if (changePreviewSizeNotPictureSize)
				{
					if (size.width == cam.getCurrentPreviewWidth() &&
						size.height == cam.getCurrentPreviewHeight())
					{
						isSelected = true;
					}
				}
				else
				{
					if (size.width == cam.getPictureWidth() &&
						size.height == cam.getPictureHeight())
					{
						isSelected = true;
					}					
				}
				
				// The selected entry gets white text and hue 180 at full saturation and value,
				// which also feed the foreground colours below; other entries get a background
				// transparent in its first two stops.
				if (isSelected)
				{
					rb.setTextColor(0xffffffff);
					
					sat = 1;
					val = 1;
					hue = 180;
					
					int col1 = Color.HSVToColor(128, new float[] {hue, 1, 0.5f * val});
					int col2 = Color.HSVToColor(200, new float[] {hue, 1, 0.5f * val});
					d.setBackgroundColors(new int[] {col1, col1, col2, col2});
				}
				else
				{
					int col1 = Color.HSVToColor(200, new float[] {hue, sat, 0.5f});
					d.setBackgroundColors(new int[] {0, 0, col1, col1});						
				}
			}
			
			// Foreground stops use alpha 128 at half and 0.8 of val, then alpha 200 at full val;
			// with val 0.8 the values are 0.4, 0.64, 0.8 and 0.8.
			int col1 = Color.HSVToColor(128, new float[] {hue, sat, 0.5f * val});						
			int col2 = Color.HSVToColor(128, new float[] {hue, sat, 0.8f * val});						
			int col3 = Color.HSVToColor(200, new float[] {hue, sat, val});						
			int col4 = Color.HSVToColor(200, new float[] {hue, sat, val});
			
			d.setForegroundColors(new int[] {col1, col2, col3, col4});
			
			fl.addWidget(rb);
		}		
	}
	
	protected void changeSize(Camera.Size size)
	{
		if (size != null && FluxCamContext.camPreview != null)
		{
			// Both guards sit in front of the int overload, which also tolerates a missing camera.
			changeSize(size.width, size.height);
		}
	}
	
	protected void changeSize(int w, int h)
	{
		if (FluxCamContext.camPreview != null)
		{
			if (changePreviewSizeNotPictureSize)
			{
				FluxCamContext.camPreview.changePreviewSize(w, h, FluxCamContext.camPreview.isLivePreview());
			}
			else
			{
				FluxCamContext.camPreview.changePictureSize(w, h);						
			}
			
			// Redraws the wrapping view so the new size shows, then labels the launcher in the
			// same WxH format the overlay uses.
			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
			
			launcher.setText(w + "x" + h);
		}
	}
}
