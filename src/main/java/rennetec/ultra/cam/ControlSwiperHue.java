/*
 * Maps swipe progress to a hue rotation of the live color matrix and shows it with a label.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlSwiperHue extends ControlSwiperCMEdit {

	public ControlSwiperHue(ControlWidget controlWidget) {
		super(controlWidget);
		name = "Color Shifter";
	}

	@Override
	public void doDraw(Canvas c) {
		
		super.doDraw(c);
		
		if(!swiping) return;
		if(baseMatrix == null) return;

		FluxCMBuilder builder = new FluxCMBuilder(baseMatrix.clone());
		
		// A full swipe (progressX ±1) gives ±180 and 0.25 gives +45; each frame starts again from
		// a clone of baseMatrix. progressX is used whatever the orientation.
		float hueChange = progressX * 180.0f;

		float[] vals = getRGBVals(hueChange, 0);
		builder.adjustHue(vals[0], vals[1], vals[2]);
		
		FluxCM fcm = new FluxCM(builder.cm.getArray());
		FluxFX.fluxCM = fcm;
				
		String text1 = "Hue: ";
		if(hueChange >= 0) {
			text1 += "+";
		}
		text1 += df.format(hueChange);
		String text2 = "";
		drawText(c, text1, text2);

	}
	
}
