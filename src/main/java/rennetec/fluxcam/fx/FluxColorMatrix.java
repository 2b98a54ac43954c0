package rennetec.fluxcam.fx;

import java.util.Arrays;

/**
 * A named colour matrix preset (5x5, 25 floats).
 */
public class FluxColorMatrix {

	/**
	 * The shared presets, filled from the database by the colour matrix dialog.
	 */
	public static FluxColorMatrix[] MATRICES = new FluxColorMatrix[0];

	protected String name;
	protected float[] matrix;

	/**
	 * A 4x5 matrix (20 floats, as FluxCM holds) gets the fifth row 0,0,0,0,1.
	 */
	public FluxColorMatrix(String name, float[] matrix) {
		this.name = name;
		this.matrix = Arrays.copyOf(matrix, 25);
		if (matrix.length < 25) this.matrix[24] = 1;
	}

	public String getName() {
		return name;
	}

	public float[] getMatrix() {
		return matrix;
	}

}
