package rennetec.fluxcam.fx;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import java.util.Arrays;

/**
 * The colour matrix applied to the camera picture. The base matrix has ColorMatrix's 4x5 layout
 * (20 floats). With an animator set, live() makes the filter follow the animator instead.
 */
public class FluxCM {

	protected float[] baseMatrix;
	protected FluxCMAnimatorLinear animator;
	protected ColorFilter cf;

	public FluxCM() {
		this(new ColorMatrix().getArray());
	}

	/**
	 * Only the first 20 values are taken, so a 5x5 array (25 floats) loses its last row.
	 */
	public FluxCM(float[] m) {
		setBaseMatrix(Arrays.copyOf(m, 20));
	}

	/**
	 * Called once per drawn frame.
	 */
	public void live() {
		if (animator != null) {
			float[] m = animator.getMatrix();
			if (m != null)
				cf = new ColorMatrixColorFilter(m);
		}
	}

	public float[] getBaseMatrix() {
		return baseMatrix;
	}

	public void setBaseMatrix(float[] baseMatrix) {
		this.baseMatrix = baseMatrix;
		cf = new ColorMatrixColorFilter(baseMatrix);
	}

	public ColorFilter getCf() {
		return cf;
	}

	public void setAnimator(FluxCMAnimatorLinear animator) {
		this.animator = animator;
	}

}
