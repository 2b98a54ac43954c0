/*
 * Intensity panel, with sliders ranging from -3 to 3 and starting at 0.
 */
package rennetec.ultra.cam.coloradjust;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlLayoutIntensity extends ControlLayoutStandardRGB{
	public ControlLayoutIntensity( ColorAdjustPage cap ){
		super( cap );

		sliderMin = -3;
		sliderMax = 3;
		sliderDefault = 0;

		headline = "INTENSITY";
	}
	
	@Override
	public void doCreateControls(){
	}

	@Override
	protected void doAdjustMe(){
		// Rebuilt from the committed matrix on each call, first with the main slider and then with
		// the per-channel R, G and B sliders, and installed only as the global preview effect.
		FluxCMBuilder b = getCMBuilder();
		b.adjustIntensity( sliderMain.getValue() );
		b.adjustIntensity( sliderR.getValue(), sliderG.getValue(), sliderB.getValue() );
		FluxCM cm = new FluxCM( b.cm.getArray() );
		FluxFX.fluxCM = cm;
	}
}
