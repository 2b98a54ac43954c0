package rennetec.fluxcam.fx;

import android.os.SystemClock;

/**
 * Moves linearly from each preset to the next, taking duration ms for each step, and starts over
 * after the last one.
 */
public class FluxCMAnimatorLinear {

	public long duration = 2000;
	protected FluxColorMatrix[] colorMatrices;
	protected long start = SystemClock.uptimeMillis();

	public void setColorMatrices(FluxColorMatrix[] colorMatrices) {
		this.colorMatrices = colorMatrices;
	}

	/**
	 * Returns the 20 values of the moment, or null without presets. Example: half way from preset
	 * 0 to preset 1, each value is the mean of the two.
	 */
	public float[] getMatrix() {
		if (colorMatrices.length == 0)
			return null;
		float pos = (float) (SystemClock.uptimeMillis() - start) / duration;
		int i = (int) pos;
		float t = pos - i;
		float[] a = colorMatrices[i % colorMatrices.length].getMatrix();
		float[] b = colorMatrices[(i + 1) % colorMatrices.length].getMatrix();
		float[] m = new float[20];
		for (int k = 0; k < m.length; k++)
			m[k] = a[k] + (b[k] - a[k]) * t;
		return m;
	}

}
