/*
 * Lets the user tune a colour matrix with eleven sliders and see the result live on a camera
 * preview. show() first picks a starting matrix, either the one held in the shared FluxFX.fluxCM
 * or a fresh FluxCM's, and then builds the sliders, all wired to one change listener. On every
 * change, buildMatrix() applies the slider values on top of that starting matrix. The result goes
 * both to the preview's effect and to FluxFX.fluxCM, so the edit is already active in the app
 * while the dialog is open.
 */
package rennetec.ultra.cam;

import android.graphics.ColorMatrix;
import android.graphics.RectF;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXPlain;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ColorAdjustDialog extends UltraDialog {
	protected FluxBitmapFXPlain bitmapFX;
	/**
	 * Matrix that every slider change is built on, so the slider adjustments do not compound from
	 * one change to the next; it is fixed once per show().
	 */
	protected float[] baseMatrix;
	
	protected SpaceSlider 
		sliderHue,
		sliderSaturation,
		sliderContrast,
		sliderBrightness,
		sliderAlpha,
		sliderHueRed, sliderHueGreen, sliderHueBlue,
		sliderHueRed2, sliderHueGreen2, sliderHueBlue2
		;
	
	public ColorAdjustDialog(SpaceFrame frame) {
		super(frame);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		// When an effect is already set, editing starts from its matrix; otherwise it starts from
		// a default FluxCM's matrix, cloned so later edits cannot reach that object's own array.
		if (FluxFX.fluxCM != null) {
			baseMatrix = FluxFX.fluxCM.getBaseMatrix();
			SpaceLog.instance.w("ColorAdjustDialog", "COPIED EXISTING BASE MATRIX");
		} else {
			FluxCM cm = new FluxCM();
			baseMatrix = cm.getBaseMatrix().clone();
			SpaceLog.instance.w("ColorAdjustDialog", "NEW BASE MATRIX");
		}
		
		// One listener serves all sliders and rebuilds the whole matrix from every slider's
		// current value. The null check skips changes that fire before bitmapFX is created near
		// the end of show().
		SpaceChangeListener cl = new SpaceChangeListener() {
			@Override
			public void onChange(SpaceWidget widget, Object newValue) {
				if (bitmapFX != null) {
					FluxCM cm = new FluxCM(buildMatrix());
					bitmapFX.fluxCMOverride = cm;
					
					FluxFX.fluxCM = cm;
				}
			}
		};
		
		
		// Each slider spans the full dialog width and is six millimetres tall, converted to pixels
		// for this screen.
		float height = SpaceMath.getSizeInPixels(6, SpaceMath.SIZE_MM);
		
		sliderHue = new SpaceSlider();
		sliderHue.setMin(-180);
		sliderHue.setMax(180);
		sliderHue.setValue(0);
		sliderHue.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHue.setChangeListener(cl);
		fl.addWidget(sliderHue);
		
		sliderSaturation = new SpaceSlider();
		sliderSaturation.setMin(0);
		sliderSaturation.setMax(10);
		sliderSaturation.setValue(1);
		sliderSaturation.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderSaturation.setChangeListener(cl);
		fl.addWidget(sliderSaturation);
		
		sliderContrast = new SpaceSlider();
		sliderContrast.setMin(-5);
		sliderContrast.setMax(5);
		sliderContrast.setValue(1);
		sliderContrast.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderContrast.setChangeListener(cl);
		fl.addWidget(sliderContrast);
		
		sliderBrightness = new SpaceSlider();
		sliderBrightness.setMin(-250);
		sliderBrightness.setMax(250);
		sliderBrightness.setValue(1);
		sliderBrightness.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderBrightness.setChangeListener(cl);
		fl.addWidget(sliderBrightness);
		
		sliderHueRed = new SpaceSlider();
		sliderHueRed.setMin(-180);
		sliderHueRed.setMax(180);
		sliderHueRed.setValue(0);
		sliderHueRed.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHueRed.setChangeListener(cl);
		fl.addWidget(sliderHueRed);
		
		sliderHueGreen = new SpaceSlider();
		sliderHueGreen.setMin(-180);
		sliderHueGreen.setMax(180);
		sliderHueGreen.setValue(0);
		sliderHueGreen.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHueGreen.setChangeListener(cl);
		fl.addWidget(sliderHueGreen);		
		
		sliderHueBlue = new SpaceSlider();
		sliderHueBlue.setMin(-180);
		sliderHueBlue.setMax(180);
		sliderHueBlue.setValue(0);
		sliderHueBlue.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHueBlue.setChangeListener(cl);
		fl.addWidget(sliderHueBlue);	
		
		sliderHueRed2 = new SpaceSlider();
		sliderHueRed2.setMin(-180);
		sliderHueRed2.setMax(180);
		sliderHueRed2.setValue(0);
		sliderHueRed2.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHueRed2.setChangeListener(cl);
		fl.addWidget(sliderHueRed2);
		
		sliderHueGreen2 = new SpaceSlider();
		sliderHueGreen2.setMin(-180);
		sliderHueGreen2.setMax(180);
		sliderHueGreen2.setValue(0);
		sliderHueGreen2.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHueGreen2.setChangeListener(cl);
		fl.addWidget(sliderHueGreen2);		
		
		sliderHueBlue2 = new SpaceSlider();
		sliderHueBlue2.setMin(-180);
		sliderHueBlue2.setMax(180);
		sliderHueBlue2.setValue(0);
		sliderHueBlue2.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderHueBlue2.setChangeListener(cl);
		fl.addWidget(sliderHueBlue2);	
		
		// Alpha
		
		sliderAlpha = new SpaceSlider();
		sliderAlpha.setMin(-3);
		sliderAlpha.setMax(3);
		sliderAlpha.setValue(0);
		sliderAlpha.setBounds(new RectF(0, 0, getBounds().width(), height));
		sliderAlpha.setChangeListener(cl);
		fl.addWidget(sliderAlpha);	
		
		// Created after the sliders, so the listener's null check stays false until the preview
		// exists.
		bitmapFX = new FluxBitmapFXPlain();
		
		CameraPreviewButton preview = new CameraPreviewButton(FluxCamContext.camPreview, bitmapFX);
		// The preview fills the lower half of the dialog's bounds.
		preview.setBounds(new RectF(bounds.left, bounds.top + bounds.height() * 0.5f, bounds.right, bounds.bottom));
		fl.addWidget(preview);
		
		super.show();
	}
	
	
	/**
	 * Reads every slider on each call and composes one 4x5 colour matrix array.
	 */
	protected float[] buildMatrix() {
		float	hue = sliderHue.getValue(),
				sat = sliderSaturation.getValue(),
				contrast = sliderContrast.getValue(),
				brightness = sliderBrightness.getValue(),
				
				hueRed = sliderHueRed.getValue(),
				hueGreen = sliderHueGreen.getValue(),
				hueBlue = sliderHueBlue.getValue(),
				
				hueRed2 = sliderHueRed2.getValue(),
				hueGreen2 = sliderHueGreen2.getValue(),
				hueBlue2 = sliderHueBlue2.getValue(),
				
				alpha = sliderAlpha.getValue()
				;
		
		FluxCMBuilder builder = new FluxCMBuilder();
		
		// With Android's ColorMatrix, postConcat makes the base matrix apply after the saturation
		// step. The hue, contrast, brightness and alpha adjustments then follow in the order
		// written, so reordering these calls changes the resulting colours.
		builder.cm.setSaturation(sat);
		builder.cm.postConcat(new ColorMatrix(baseMatrix));
		builder.adjustHue(hue);
		builder.adjustHue(hueRed, hueGreen, hueBlue);
		builder.adjustHue(hueRed2, hueGreen2, hueBlue2);
		
		builder.adjustContrast(contrast);
		
		builder.adjustBrightness(brightness);
		
		builder.adjustAlpha(alpha);
		
		// getArray() returns the ColorMatrix's backing array, so the clone keeps the returned
		// matrix independent of the builder.
		return builder.cm.getArray().clone();
	}
}
