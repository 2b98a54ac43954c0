/*
 * Brightness panel, with sliders ranging from -255 to 255 and starting at 0.
 */
package rennetec.ultra.cam.coloradjust;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlLayoutBrightness extends ControlLayoutStandardRGB{
	public ControlLayoutBrightness( ColorAdjustPage cap ){
		super( cap );

		sliderMin = -255;
		sliderMax = 255;
		sliderDefault = 0;

		headline = "BRIGHTNESS";
	}

	@Override
	public void doCreateControls(){
	}

	@Override
	protected void doAdjustMe(){
		FluxCMBuilder b = getCMBuilder();
		// The main slider is applied first and then the R, G and B values, both on a builder made
		// from the committed matrix, so the result is for preview only.
		b.adjustBrightness( sliderMain.getValue() );
		b.adjustBrightness( sliderR.getValue(), sliderG.getValue(), sliderB.getValue() );
		FluxCM cm = new FluxCM( b.cm.getArray() );
		FluxFX.fluxCM = cm;
	}
	
}
