package rennetec.fluxcam.fx;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.FloatMath;

/**
 * Each adjust call post-concatenates onto cm, so the call order is the order of the effects. Every
 * adjust method returns this for chaining.
 */
public class FluxCMBuilder {

	public ColorMatrix cm;
	
	public FluxCMBuilder() {
		this(new ColorMatrix());
	}
	
	public FluxCMBuilder(ColorMatrix cm) {
		this.cm = cm;
	}
	
	public FluxCMBuilder(float[] m) {
		this(new ColorMatrix(m));
	}
	
	public ColorMatrixColorFilter build() {
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
		return cmcf;
	}
	
	/**
	 * Adjust Hue
	 * @param v Value (-180.0 - 180.0)
	 * @return
	 */
	public FluxCMBuilder adjustHue(float v) {
		return adjustHue(v,v,v);
	}
	
	/**
	 * Adjust Hue
	 * @param vr Value Red (-180.0 - 180.0)
	 * @param vg Value Green (-180.0 - 180.0)
	 * @param vb Value Blue (-180.0 - 180.0)
	 * @return
	 */
	public FluxCMBuilder adjustHue(float vr, float vg, float vb) {
		// Clamps to ±180 degrees, then converts to radians. For example, 90 becomes π/2 and 270 is
		// clamped to π.
		float r = cleanValue(vr,180.0F) / 180.0F * (float) Math.PI;
		float g = cleanValue(vg,180.0F) / 180.0F * (float) Math.PI;
		float b = cleanValue(vb,180.0F) / 180.0F * (float) Math.PI;

		// When all three angles are zero, cm is left untouched.
		if(r!=0.0F||g!=0.0F||b!=0.0F) {
			float cosR = FloatMath.cos(r);
			float sinR = FloatMath.sin(r);
			float cosG = FloatMath.cos(g);
			float sinG = FloatMath.sin(g);
			float cosB = FloatMath.cos(b);
			float sinB = FloatMath.sin(b);
			float lumR = 0.213F;
			float lumG = 0.715F;
			float lumB = 0.072F;
			float[] mat = new float[] {
					lumR+cosR*(1.0F-lumR)+sinR*(-lumR), lumG+cosR*(-lumG)+sinR*(-lumG),    lumB+cosR*(-lumB)+sinR*(1.0F-lumB),    0, 0,
					lumR+cosG*(-lumR)+sinG*(0.143F),    lumG+cosG*(1.0F-lumG)+sinG*(0.140F), lumB+cosG*(-lumB)+sinG*(-0.283F),0, 0,
					lumR+cosB*(-lumR)+sinB*(-(1.0F-lumR)),   lumG+cosB*(-lumG)+sinB*( lumG),     lumB+cosB*(1.0F-lumB)+sinB*(lumB),    0, 0,
					0,0,0,1,0,
					0,0,0,0,1
			};
			cm.postConcat(new ColorMatrix(mat));
		}
		return this;
	}
	
	/**
	 * Adjust alpha value
	 * @param v Alpha
	 *
	 * @return
	 */
	public FluxCMBuilder adjustAlpha(float v) {
		// ColorMatrix reads the first 20 values as four rows of five. The fourth row sets alpha to
		// A + v*(R+G+B).
		float[] mat = new float[] {
				1,0,0,0,0,
				0,1,0,0,0,
				0,0,1,0,0,
				v,v,v,1,0,
				0,0,0,0,1
		};
		cm.postConcat(new ColorMatrix(mat));
		return this;
	}

	/**
	 * Adjust alpha value
	 * @param vr Alpha Red
	 * @param vg Alpha Green
	 * @param vb Alpha Blue
	 *
	 * @return
	 */
	public FluxCMBuilder adjustAlpha(float vr, float vg, float vb) {
		float[] mat = new float[] {
				1,0,0,0,0,
				0,1,0,0,0,
				0,0,1,0,0,
				vr,vg,vb,1,0,
				0,0,0,0,1
		};
		cm.postConcat(new ColorMatrix(mat));
		return this;
	}	
	
	/**
	 * Adjust Contrast
	 * @param v Value (0 - 1.0)
	 * @return
	 */
	public FluxCMBuilder adjustContrast(float v) {
		return adjustContrast(v,v,v);
	}
	
	/**
	 * Adjust Contrast
	 * @param vr Value Red (0 - 1.0)
	 * @param vg Value Green (0 - 1.0)
	 * @param vb Value Blue (0 - 1.0)
	 * @return
	 */	
	public FluxCMBuilder adjustContrast(float vr, float vg, float vb) {
		// The fifth column keeps mid-grey (127.5 on the 0–255 scale) in place.
		float dr = (1.0F-vr)*127.5F;
		float dg = (1.0F-vg)*127.5F;
		float db = (1.0F-vb)*127.5F;
		float[] mat = new float[] {
				vr,0,0,0,dr,
				0,vg,0,0,dg,
				0,0,vb,0,db,
				0,0,0,1,0,
				0,0,0,0,1
		};
		cm.postConcat(new ColorMatrix(mat));
		return this;
	}
	
	/**
	 * Adjust Brightness
	 * @param v Value (-255 - 255)
	 * @return
	 */
	public FluxCMBuilder adjustBrightness(float v) {
		return adjustBrightness(v,v,v);
	}
	
	/**
	 * Adjust Brightness
	 * @param vr Value Red (-255 - 255)
	 * @param vg Value Green (-255 - 255)
	 * @param vb Value Blue (-255 - 255)
	 * @return
	 */	
	public FluxCMBuilder adjustBrightness(float vr, float vg, float vb) {				
		// The fifth column adds a constant on the 0–255 scale. For example, 20 raises each channel
		// by 20.
		float[] mat = new float[] {
				1,0,0,0,vr,
				0,1,0,0,vg,
				0,0,1,0,vb,
				0,0,0,1,0,
				0,0,0,0,1
		};
		cm.postConcat(new ColorMatrix(mat));
		return this;
	}
	
	/**
	 * Adjust Intensity
	 * @param v Value (-255 - 255)
	 * @return
	 */	
	public FluxCMBuilder adjustIntensity(float v) {
		return adjustIntensity(v, v, v);
	}
	
	public FluxCMBuilder adjustIntensity(float r, float g, float b) {
		// The fourth column adds a multiple of alpha. With A=255 and r=0.1, red gains 25.5.
		float[] mat = new float[] {
				1,0,0,r,0,
				0,1,0,g,0,
				0,0,1,b,0,
				0,0,0,1,0,
				0,0,0,0,1
		};
		cm.postConcat(new ColorMatrix(mat));
		return this;
	}
	
	/**
	 * This method switches the red and the blue value.
	 */
	public FluxCMBuilder rgbToBgr() {
		
		float[] mat = new float[] {
				0,0,1,0,0,
				0,1,0,0,0,
				1,0,0,0,0,
				0,0,0,1,0,
				1,-1,-1,0,1
		};
		cm.postConcat(new ColorMatrix(mat));

		return this;
	}	
	
	/**
	 * 
	 * @param p_val ist der Startwert. wird aber nicht zurückgegeben, es sei denn er übersteigt nicht den limit-Wert in positive oder negative Richtung.
	 * @param p_limit ist der Maximal-Wert im negativen und positiven Bereich (von z.B: -5 bis +5)
	 * @return
	 */
	protected static float cleanValue(float p_val, float p_limit) {
		// Clamps to [-p_limit, p_limit]. For example, (200, 180) gives 180 and (-5, 3) gives -3.
		// NaN is returned unchanged.
		return Math.min(p_limit, Math.max(-p_limit, p_val));
	}
	
}
