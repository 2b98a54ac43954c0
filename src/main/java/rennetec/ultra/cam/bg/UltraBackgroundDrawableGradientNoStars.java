/*
 * Drawable that paints a wrapped background into its own bounds, turning off a gradient's
 * starfield for this one draw.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;

import rennetec.spaceengine.SpaceMath;

public class UltraBackgroundDrawableGradientNoStars extends
		UltraBackgroundDrawable {
	public UltraBackgroundDrawableGradientNoStars(UltraBackground bg) {
		super(bg);
	}

	public void draw(Canvas canvas) {
		if (bg instanceof UltraBackgroundGradient) {
			UltraBackgroundGradient g = (UltraBackgroundGradient) bg;
			// The flag is saved and restored, so the shared gradient object keeps its starfield
			// when it is drawn elsewhere.
			boolean tmp = g.hasStarfield;
			g.hasStarfield = false;
			g.draw(canvas, SpaceMath.rectToRectF(this.getBounds()));
			g.hasStarfield = tmp;
		} else
			bg.draw(canvas, SpaceMath.rectToRectF(this.getBounds()));
	}
}
