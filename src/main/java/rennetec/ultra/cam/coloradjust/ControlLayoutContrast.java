/*
 * Contrast panel, with sliders ranging from -4 to 6. Unlike the other panels, its default is 1,
 * not 0.
 */
package rennetec.ultra.cam.coloradjust;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlLayoutContrast extends ControlLayoutStandardRGB{

	public ControlLayoutContrast( ColorAdjustPage cap ){
		super( cap );

		sliderMin = -4;
		sliderMax = 6;
		sliderDefault = 1;

		headline = "CONTRAST";
	}

	@Override
	public void doCreateControls(){
	}

	@Override
	protected void doAdjustMe(){
		FluxCMBuilder b = getCMBuilder();
		b.adjustContrast( sliderMain.getValue() );
		b.adjustContrast( sliderR.getValue(), sliderG.getValue(), sliderB.getValue() );
		// A new FluxCM becomes the global effect, so the preview changes while cap.matrix stays
		// the same until OK or DISCARD.
		FluxCM cm = new FluxCM( b.cm.getArray() );
		FluxFX.fluxCM = cm;
	}
}
