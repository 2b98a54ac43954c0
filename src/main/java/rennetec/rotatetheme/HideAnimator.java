/*
 * Animates a widget appearing or disappearing by scaling it about its centre, one axis ahead of
 * the other, while a random tilt straightens out. With hide set, the same curve plays backwards.
 * The clock starts on the first counted animate call. Once progress reaches 1, the animator
 * removes itself from the widget, can hide the widget or flag it for removal, and notifies the
 * finished listener. Orientation is read once from SpaceAccel.degXY90 at construction.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

public class HideAnimator extends WidgetAnimator {

	protected int duration = 500;
	protected long startedAt;
	protected boolean hide;
	protected boolean started;
	protected boolean landscape;
	private float rotateDeg;

	public boolean startAnimationOnlyWhenVisible = false;

	public boolean changeVisibility = true;

	public boolean removeWidgetOnHide = false;

	public HideAnimator(boolean hide) {
		super();
		this.hide = hide;
		// Picks a random duration of 250 to 549 and a tilt between -21 and 21 degrees; the
		// two-argument constructor then replaces the duration.
		duration = (int) (Math.random() * 300 + 250);
		rotateDeg = (float) ((Math.random() - 0.5) * 42);
		landscape = SpaceAccel.degXY90 == 0 || SpaceAccel.degXY90 == 180;

	}

	public HideAnimator(boolean hide, int duration) {
		this(hide);
		this.duration = duration;
	}

	@Override
	public void animate(SpaceWidget widget, Canvas c) {
		// A null canvas returns before the clock starts, so timing begins at the first real draw.
		if (startAnimationOnlyWhenVisible && c == null)
			return;
		if (!started) {
			startedAt = System.currentTimeMillis();
			started = true;
		}
		float p = SpaceMath.calcProgress(startedAt, duration);

		if (p >= 1) {

			if (widget.getAnimators() != null)
				widget.getAnimators().remove(this);
			if (hide) {
				if (changeVisibility)
					widget.setVisible(false);
				if (removeWidgetOnHide && widget.getParent() != null)
					widget.getParent().flagWidgetForRemoval(widget);
			}
			if (animatorFinishedListener != null)
				animatorFinishedListener.onAnimationFinished(this);
		} else if (!hide) {
			if (changeVisibility)
				widget.setVisible(true);
		}

		if (hide) {
			p = 1 - p;
		}

		float pScale = p;
		// p1 runs over the first half of progress and p2 over the second. For example, p of 0.75
		// in landscape gives p1 1 and p2 0.5, so sy is 1 and sx is 0.1 + 0.45 = 0.55.
		float p1 = Math.min(pScale, 0.5f) * 2;
		float p2 = (Math.max(0.5f, pScale) - 0.5f) * 2;

		float sx, sy;
		if (landscape) {
			sy = p1;
			sx = p1 * 0.1f + p2 * 0.9f;
		} else {
			sx = p1;
			sy = p1 * 0.1f + p2 * 0.9f;
		}
		float cx = widget.getRealBounds().centerX(), cy = widget.getRealBounds()
				.centerY();

		Matrix mat = new Matrix();
		mat.postScale(sx, sy, cx, cy);
		mat.postRotate(rotateDeg - rotateDeg * pScale, cx, cy);
		widget.setTransformation(mat);

	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
