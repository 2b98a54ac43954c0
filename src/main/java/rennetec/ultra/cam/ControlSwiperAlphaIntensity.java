/*
 * While a swipe is active, rebuilds the global color matrix from the matrix captured at swipe
 * start, sets alpha from vertical progress and intensity from horizontal progress, and draws both
 * values.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlSwiperAlphaIntensity extends ControlSwiperCMEdit {
	public ControlSwiperAlphaIntensity(ControlWidget controlWidget) {
		super(controlWidget);
		this.name = "Intensity / Alpha";
	}

	@Override
	public void doDraw(Canvas c) {
		super.doDraw(c);

		if(swiping && baseMatrix != null) {
			// Each frame starts again from the swipe-start matrix, so only the current progress
			// counts; progressY 0.5 gives alpha +1.5.
			FluxCMBuilder builder = new FluxCMBuilder(baseMatrix.clone());

			float aX, aY;
			aY = progressY * 3;
			aX = progressX * 1;

			float[] vals = getRGBVals(aY, 0);
			builder.adjustAlpha(vals[0], vals[1], vals[2]);
			vals = getRGBVals(aX, 0);
			builder.adjustIntensity(vals[0], vals[1], vals[2]);

			FluxCM fcm = new FluxCM(builder.cm.getArray());
			FluxFX.fluxCM = fcm;

			String text1 = "Intensity: ";
			if(aX >= 0) text1 += "+";
			text1 += df.format(aX);
			String text2 = "Alpha: ";
			if(aY >= 0) text2 += "+";
			text2 += df.format(aY);

			drawText(c, text1, text2);
		}
	}
}
