/*
 * Background layer that draws a Starfield2D of randomly placed stars. The starfield is rebuilt
 * when it is missing or when the bounds change, with a star count that grows with the area and a
 * random drift. Its star color is converted to a single HSV entry, and the RGB value is kept so a
 * rebuilt starfield gets the same color.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.Starfield2D;

public class UltraBackgroundStarfield extends UltraBackground {
	protected Starfield2D starfield;
	protected int colorStars;
	protected RectF lastBounds;

	@Override
	public void doDraw(Canvas c, RectF bounds) {
		// Rebuilds on the first draw, or when any edge differs from the bounds of the last build.
		if (starfield == null
				|| lastBounds == null
				|| (lastBounds != null && (lastBounds.left != bounds.left
						|| lastBounds.top != bounds.top
						|| lastBounds.right != bounds.right || lastBounds.bottom != bounds.bottom))) {
			// recreate starfield..
			int nbStars = (int) ((bounds.width() * bounds.height()) / 100);
			starfield = new StarfieldUltra();
			// Applied after creation, because changeStarfieldColor only updates an existing
			// starfield.
			this.changeStarfieldColor(colorStars);
			starfield.setBounds(SpaceMath.rectFToRect(bounds));
			starfield.setScaleMul(1f);
			starfield.setStarSize(1f);
			// Each axis drifts at a random speed in the range -0.5 to 0.5, excluding 0.5.
			starfield.setSpeedX((float) (Math.random() - 0.5));
			starfield.setSpeedY((float) (Math.random() - 0.5));
			starfield.createStars(nbStars);
			starfield.randomizeAll();
			// Keeps the caller's RectF object, not a copy.
			lastBounds = bounds;
		}
		starfield.draw(c);
	}

	public void changeStarfieldColor(int color) {
		colorStars = color;
		if (starfield != null) {
			// Only the color's red, green and blue channels are converted; alpha is dropped.
			final float[] hsv = new float[3];
			Color.RGBToHSV(Color.red(color), Color.green(color),
					Color.blue(color), hsv);
			starfield.setHsvs(new float[][] { hsv });
		}
	}

	public static class StarfieldUltra extends Starfield2D {

	}
}
