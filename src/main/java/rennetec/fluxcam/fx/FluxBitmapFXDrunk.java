/*
 * Effect that draws the bitmap three times per frame. Each layer has its own linear animator over
 * FluxColorMatrix.MATRICES and geometry that sways with a sine of elapsed time. Each layer starts
 * from prepareMatrix's fitted matrix, then adds a scale about the bitmap center and a shift. copy
 * carries over only the mirror flags.
 */
package rennetec.fluxcam.fx;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class FluxBitmapFXDrunk extends FluxBitmapFXDrawable {

	private float hue=0,contrast;
	private FluxCM fcm1 = new FluxCM(), fcm2, fcm3;
	
	
	
	public FluxBitmapFXDrunk() {
		FluxCMAnimatorLinear fcmAnim1 = new FluxCMAnimatorLinear();
		fcmAnim1.setColorMatrices(FluxColorMatrix.MATRICES);
		fcm1.setAnimator(fcmAnim1);
	
		fcm2 = new FluxCM();
		FluxCMAnimatorLinear fcmAnim2 = new FluxCMAnimatorLinear();
		fcmAnim2.setColorMatrices(FluxColorMatrix.MATRICES);
		fcm2.setAnimator(fcmAnim2);
		
		fcm3 = new FluxCM();
		FluxCMAnimatorLinear fcmAnim3 = new FluxCMAnimatorLinear();
		fcmAnim3.setColorMatrices(FluxColorMatrix.MATRICES);
		fcm3.setAnimator(fcmAnim3);
	}

	@Override
	public void onDraw(Canvas c) {
		if (bmp != null) {
			int bmpWidth = (rotate ? bmp.getHeight() : bmp.getWidth());
			int bmpHeight = (rotate ? bmp.getWidth() : bmp.getHeight());
			float sx = (float) getBounds().width() / bmpWidth;
			float sy = (float) getBounds().height() / bmpHeight;
			float ds = Math.min(sx, sy);

			float dx = getBounds().left;
			float dy = getBounds().top;

			Matrix base = prepareMatrix();
			Matrix mat = new Matrix(base);
			
			// t is in -1..1 and repeats about every 6.28 seconds.
			float t = (float) Math.sin(System.currentTimeMillis()*0.001);
			// Example: bmpW=1000 gives w=300 and s=1.6, so the first layer is 1600 wide and shifts
			// between -300 and 300.
			float w = bmpW * 0.3f;
			float s = (bmpW + 2*w) / bmpW;
			float x = w* t;
			mat.postScale(s, s, bmpCx, bmpCy);
			mat.postTranslate(x, 0);
			c.save();
			// The enlarged layers extend past the bounds, so drawing is clipped to them.
			c.clipRect(getBounds());
			fcm1.live();
			this.setColorFilter(fcm1.getCf());
			c.drawBitmap(bmp, mat, paint);
			fcm2.live();
			this.setColorFilter(fcm2.getCf());
			Matrix mat2 = new Matrix(base);
			// s grows from 1.6 to 2.56 as t goes from -1 to 1. The second layer stretches x by s
			// squared and y by s, and shifts opposite to the first.
			s *= (1+(1+t)*0.3f);
			mat2.postScale(s*s, s, bmpCx, bmpCy);
			mat2.postTranslate(-x, 0);
			c.drawBitmap(bmp, mat2, paint);
			fcm3.live();
			this.setColorFilter(fcm3.getCf());
			Matrix mat3 = new Matrix(base);
			s = (bmpW + 2*w) / bmpW;
			// The third layer returns to the base scale, is mirrored horizontally, and sways
			// vertically by x.
			mat3.postScale(-s, s, bmpCx, bmpCy);
			mat3.postTranslate(0, x);
			c.drawBitmap(bmp, mat3, paint);
			c.restore();
			
		}
	}

	@Override
	public FluxBitmapFXDrawable copy() {
		FluxBitmapFXDrunk d = new FluxBitmapFXDrunk();
		d.mirrorBitmapHorizontal = mirrorBitmapHorizontal;
		d.mirrorBitmapVertical = mirrorBitmapVertical;
		return d;
		
}
	}
