/*
 * Eases deg toward the angle derived from SpaceAccel.degXY90 at 360 degrees per unit of
 * deltaTFloat, clamping so it never overshoots. degChanged reports whether the last live call
 * moved deg.
 */
package rennetec.rotatetheme;

import rennetec.spaceengine.Ether;

public class RotateHelper {

	public float rotateTo;
	public float deg = SpaceAccel.degXY90 - 90f;
	public boolean degChanged;

	public void live() {
		rotateTo = SpaceAccel.degXY90 - 90f;
		// A degXY90 of -90 would give -180, which is stored as 180.
		if (rotateTo < -90) {
			rotateTo = 180;
		}
		if (deg != rotateTo) {
			float d = rotateTo - deg;
			if (d > 0) {
				deg = deg + Ether.instance.getSpaceView().deltaTFloat * 360;
				if (deg > rotateTo)
					deg = rotateTo;
			} else {
				deg = deg - Ether.instance.getSpaceView().deltaTFloat * 360;
				if (deg < rotateTo)
					deg = rotateTo;
			}

			degChanged = true;
		} else
			degChanged = false;

	}
}
