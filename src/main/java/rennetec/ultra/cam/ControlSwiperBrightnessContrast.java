/*
 * While swiping, rebuilds the global color matrix from the swipe-start matrix, with brightness
 * from vertical progress and contrast from horizontal progress, and draws contrast above
 * brightness.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;

public class ControlSwiperBrightnessContrast extends ControlSwiperCMEdit {
	public ControlSwiperBrightnessContrast(ControlWidget controlWidget) {
		super(controlWidget);
		this.name = "Brightness / Contrast";
	}

	@Override
	public void doDraw(Canvas c) {
		super.doDraw(c);

		if(swiping && baseMatrix != null) {
			FluxCMBuilder builder = new FluxCMBuilder(baseMatrix.clone());

			float bX, bY;
			bY = progressY * 255;
			bX = progressX * 3;

			float[] vals = getRGBVals(bY, 0);
			builder.adjustBrightness(vals[0], vals[1], vals[2]);
			// Contrast is offset around base 1 and brightness around 0: progressX 0.2 passes 1.6
			// to the chosen channels and 1 to the others, while the text shows +0.6.
			vals = getRGBVals(bX, 1);
			builder.adjustContrast(vals[0], vals[1], vals[2]);

			FluxCM fcm = new FluxCM(builder.cm.getArray());
			FluxFX.fluxCM = fcm;

			String text1 = "Brightness: ";
			if(bY >= 0) text1 += "+";
			text1 += df.format(bY);
			String text2 = "Contrast: ";
			if(bX >= 0) text2 += "+";
			text2 += df.format(bX);

			drawText(c, text2, text1);
		}
	}
}
