/*
 * Lets the user pick the camera preview size or the picture size; the constructor flag chooses
 * which one. The constructor wraps a float layout in a scroller that takes 80% of the dialog
 * height. Each show rebuilds the content. If a camera preview exists, the rebuild adds either a
 * size slider or one button per supported size, depending on customSize. A choice goes to
 * changeSize, which applies the size to the shared camera preview, redraws the mirror wrap and
 * writes "WxH" onto the launcher button.
 */
package rennetec.ultra.cam;

import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.List;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.RotateButton;
import rennetec.rotatetheme.RotateFloatLayout;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SelectResolutionDialog extends UltraDialog {

	/**
	 * True changes the preview size and false changes the picture size; the constructor always
	 * overwrites the default.
	 */
	protected boolean changePreviewSizeNotPictureSize = true;
	/**
	 * Button whose text is set to the chosen size after each change.
	 */
	protected RotateButton launcher;
	protected boolean customSize;

	public SelectResolutionDialog(SpaceFrame frame, RotateButton launcher, boolean changePreviewSizeNotPictureSize) {
		super(frame);
		this.changePreviewSizeNotPictureSize = changePreviewSizeNotPictureSize;
		this.launcher = launcher;

		// Scroller for buttons and widgets
		fl = new RotateFloatLayout();
		fl.setBounds(new RectF(getBounds()));
		scroller = new SpaceScroller(fl);
		scroller.setBounds(new RectF(0, 0, getBounds().width(), getBounds().height() * 0.8f));
		// Only vertical scrolling is enabled, so the size buttons scroll up and down.
		scroller.setScrollHorizontal(false);
		addWidget(scroller);
	}

	@Override
	public void show() {

		// Build the size buttons
		buildLayout();

		// The buttons are rebuilt before showing, so the highlighted entry matches the camera's
		// current size.
		super.show();
	}

	public void buildLayout() {
		// Remove al widgets from scroller floatlayout
		fl.removeAllWidgets();

		FluxCam cam = FluxCamContext.camPreview;
		// Without a camera preview the layout is left empty.
		if (cam != null) {
			if (customSize) {
				buildLayoutCustom(cam);
			} else {
				buildLayoutStandard(cam);
			}
		}
	}

	protected void buildLayoutCustom(final FluxCam cam) {
		float w = bounds.width();
		float h = bounds.height();

		// Changer
		SpaceSlider slider = new SpaceSlider();
		// This slider and the label below are added to the dialog itself rather than to the
		// scrolled layout.
		slider.setBounds(new RectF(w * 0.05f, 0, w * 0.95f, h * 0.1f));
		slider.setMin(0.01f);
		slider.setMax(1.0f);
		slider.setChangeListener(new SpaceChangeListener() {

			@Override
			public void onChange(SpaceWidget widget, Object newValue) {
				float w = SelectResolutionDialog.this.bounds.width();
				float h = SelectResolutionDialog.this.bounds.height();
				float ratio = h / w;
				float scale = (Float) newValue;
				float maxW = 2000;
				// Width is capped at 2000 and height is scaled by the dialog's width over height.
				// For an 800x400 dialog the ratio is 0.5, so a slider value of 0.5 gives
				// 1000x2000.
				float maxH = maxW / (ratio);
				int ww = (int) (maxW * scale);
				int hh = (int) (maxH * scale);
				SpaceLog.instance.i("Size is " + ww + "x" + hh);
				SelectResolutionDialog.this.changeSize(ww, hh);
			}

		});
		addWidget(slider);

		// Size Text
		SpaceTextWidget txt = new SpaceTextWidget();
		txt.setBounds(new RectF(w * 0.05f, h * 0.1f, w * 0.95f, h * 0.20f));
		txt.setText("2x1");
		addWidget(txt);
	}

	protected void buildLayoutStandard(final FluxCam cam) {
		// Buttons are square, each a quarter of the dialog width.
		float rbWidth = bounds.width() / 4f;
		float rbHeight = rbWidth;
		List<Camera.Size> sizes;
		if (changePreviewSizeNotPictureSize) {
			addHeadline("PREVIEW SIZE");
			sizes = cam.getSupportedPreviewSizes();
		} else {
			addHeadline("PICTURE SIZE");
			sizes = cam.getSupportedPictureSizes();
		}

		// Check that we have valid sizes
		if (sizes == null || sizes.size() <= 0)
			return;

		int alpha1 = 128, alpha2 = 200;

		for (Camera.Size size : sizes) {
			RotateButton rb = new RotateButton();
			rb.setBounds(new RectF(0, 0, rbWidth, rbHeight));
			rb.setMultiLine(true);
			// The size is stored on the button so the click listener can read it back from the
			// widget.
			rb.customObject = size;
			SpaceEngineUIContext.instance.theme.applyTheme(rb);
			BasicRotateTheme.RotateButtonWidgetDrawable d;
			// The cast relies on the theme having set a RotateButtonWidgetDrawable as the
			// background.
			d = (BasicRotateTheme.RotateButtonWidgetDrawable) rb.getBackground();
			float aspectRatio = (float) size.width / (float) size.height;
			float hue = 0;
			float sat = 1;
			float val = 0.6f;
			// A size wider than the mirror view's maximum aspect ratio gets a red tint (hue 0,
			// saturation 1); any other size gets grey (saturation 0). For example, 1920x1080 has a
			// ratio of about 1.78.
			if (aspectRatio > SimpleMirrorLibActivity.instance.mirrorView.maxAspectRatio) {
				hue = 0;
				val = 0.6f;
			} else {
				hue = 0;
				sat = 0;
				val = 0.6f;
			}

			// Set text and click listener
			rb.setText(size.width + "x" + size.height);
			rb.setClickListener(new SpaceClickListener() {

				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					// Collect size and call change with size as argument
					Camera.Size size = (Camera.Size) widget.customObject;
					// The size is applied first, then the dialog closes.
					SelectResolutionDialog.this.changeSize(size);
					SelectResolutionDialog.this.dismiss();
				}

			});

			// Define if this size is selected and change color accordingly
			if (cam != null) {
				boolean isSelected = false;

				// Comparing sizes
				if (changePreviewSizeNotPictureSize) {
					// The current preview or picture dimensions decide which button is
					// highlighted.
					if (size.width == cam.getCurrentPreviewWidth() && size.height == cam.getCurrentPreviewHeight())
						isSelected = true;
				} else {
					if (size.width == cam.getPictureWidth() && size.height == cam.getPictureHeight())
						isSelected = true;
				}

				if (isSelected) {
					rb.setTextColor(0xffffffff);
					// Background
					hue = UltraCamActivity.instance.themeHue;
					// A selected button switches to the theme hue at full value, so its foreground
					// gradient below is brighter than on other buttons.
					sat = 1;
					val = 1f;
					int col1 = Color.HSVToColor(alpha1, new float[] { hue, 1f, val * 0.5f });
					int col2 = Color.HSVToColor(alpha2, new float[] { hue, 1f, val * 0.5f });
					d.setBackgroundColors(new int[] { col1, col1, col2, col2 });
				} else {
					int col = Color.HSVToColor(alpha2, new float[] { UltraCamActivity.instance.themeHue, sat, 0.5f });
					// The top two stops stay transparent, so the background fades in toward the
					// bottom.
					d.setBackgroundColors(new int[] { 0, 0, col, col });
				}
			}

			// Foreground color gradient
			int col1 = Color.HSVToColor(alpha1, new float[] { hue, sat, 0.5f * val });
			int col2 = Color.HSVToColor(alpha1, new float[] { hue, sat, 0.8f * val });
			int col3 = Color.HSVToColor(alpha2, new float[] { hue, sat, 1f * val });
			int col4 = Color.HSVToColor(alpha2, new float[] { hue, sat, 1f * val });
			d.setForegroundColors(new int[] { col1, col2, col3, col4 });

			// Add rotate button
			fl.addWidget(rb);

		}
	}

	protected void changeSize(Camera.Size size) {
		// Does nothing when there is no size or no camera preview.
		if (size != null && FluxCamContext.camPreview != null)
			changeSize(size.width, size.height);
	}

	protected void changeSize(int w, int h) {
		if (FluxCamContext.camPreview != null) {
			if (changePreviewSizeNotPictureSize) {
				// The preview keeps its current live state across the size change.
				FluxCamContext.camPreview.changePreviewSize(w, h, FluxCamContext.camPreview.isLivePreview());
			} else {
				FluxCamContext.camPreview.changePictureSize(w, h);
			}
			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
			launcher.setText(w + "x" + h);
		}
	}

}
