/*
 * Animator that rotates a widget about the centre of its real bounds to follow the angle of
 * SpaceAccel's x and y. It builds a new transformation on every call.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;

import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

public class AccelRotateAnimator extends WidgetAnimator {
	
	@Override
	public void animate(SpaceWidget widget, Canvas c) {
		
		float rad = (float) Math.atan2(SpaceAccel.y,SpaceAccel.x);
		// Converting the atan2 angle to degrees and subtracting 90 maps x=0, y>0 to 0 degrees and
		// x>0, y=0 to -90 degrees.
		float deg = 180.0F * rad / (float) Math.PI - 90.0F;
		
		Matrix mat = new Matrix();
		mat.postRotate(deg, widget.getRealBounds().centerX(), widget.getRealBounds().centerY());
		
		widget.setTransformation(mat);
	}
	
}
