/*
 * Alpha panel for the colour-adjustment page, with sliders ranging from -5 to 5 and starting at 0.
 */
package rennetec.ultra.cam.coloradjust;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlLayoutAlpha extends ControlLayoutStandardRGB{
	public ControlLayoutAlpha( ColorAdjustPage cap ){
		super( cap );

		sliderMin = -5;
		sliderMax = 5;
		sliderDefault = 0;

		headline = "ALPHA";
	}

	@Override
	public void doCreateControls(){
	}

	@Override
	protected void doAdjustMe(){
		// Each call starts again from the page's committed matrix and only replaces the global
		// effect; the page takes the result on OK.
		FluxCMBuilder b = getCMBuilder();
		b.adjustAlpha( sliderMain.getValue() );
		b.adjustAlpha( sliderR.getValue(), sliderG.getValue(), sliderB.getValue() );
		FluxCM cm = new FluxCM( b.cm.getArray() );
		FluxFX.fluxCM = cm;
	}
}
