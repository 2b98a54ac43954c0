package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import rennetec.rotatetheme.HideAnimator;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

/**
 * Old control popup. Arranges its widgets in a circle and grows / shrinks
 * a circle when shown / dismissed.
 */
public class ControlPopupOld extends SpaceWidgetGroup {
	protected float showProgress;
	protected long shownAt;
	protected long dismissedAt;
	protected boolean dismiss;
	protected float radius;
	protected float cx;
	protected float cy;

	public ControlPopupOld() {
		super();

		// draw outside bounds
		setClipping(false);
	}

	/**
	 * Restarts the grow animation from zero and clears the dismiss flag, so calling show() again
	 * cancels a dismissal that is in progress; the widgets' hide animators then give way to show
	 * animators.
	 */
	public void show() {
		if (dismiss)
			for (int i = 0; i < widgets.size(); i++) {
				for (WidgetAnimator a : widgets.get(i).getAnimators())
					widgets.get(i).killAnimator(a);
				widgets.get(i).addAnimator(new HideAnimator(false));
			}
		shownAt    = System.currentTimeMillis();
		showProgress = 0;
		dismiss      = false;
	}

	public void dismiss() {
		// Guarded so repeated calls neither restart the shrink timer nor stack more hide animators
		// on the widgets.
		if(!dismiss) {
			dismiss = true;
			dismissedAt = System.currentTimeMillis();
			for (int i = 0; i < widgets.size(); i++) {
				HideAnimator a = new HideAnimator(true);
				widgets.get(i).addAnimator(a);
			}
		}
	}

	@Override
	public void addWidget(SpaceWidget widget, int index) {
		super.addWidget(widget, index);

		// arrange in a circle
		float radStep = 6.2831855f / widgets.size();
		// Every add re-lays out all widgets evenly. With 4 widgets the step is a quarter turn, so
		// they sit at 0°, 90°, 180° and 270°. The radius comes from setBounds, so set bounds
		// before adding widgets. Otherwise the radius is 0 and every widget lands on the centre.
		float cx = bounds.width()  * 0.5f;
		float cy = bounds.height() * 0.5f;
		float radius = this.radius * 0.7f;
		for (int i = 0; i < widgets.size(); i++) {
			float rad = radStep * i;
			float cos = (float) Math.cos(rad);
			float sin = (float) Math.sin(rad);

			// Subtracting half the widget size puts the widget's centre, not its corner, on the
			// circle.
			float x   = cx + cos * radius - widgets.get(i).getBounds().width() * 0.5f;
			float y   = cy + sin * radius - widgets.get(i).getBounds().height() * 0.5f;

			widgets.get(i).moveTo(x, y);

			// animate
			HideAnimator a = new HideAnimator(false);
			widgets.get(i).addAnimator(a);
		}
	}

	@Override
	public void setBounds(RectF bounds) {
		super.setBounds(bounds);


		// Half the smaller side, so a 200x300 popup gets a radius of 100.
		radius = 0.5f * Math.min(bounds.width(), bounds.height());
		cx     = realBounds.centerX();
		cy     = realBounds.centerY();
	}

	@Override
	public void onDraw(Canvas c) {
		// show animation
		float drawProgress;
		if(dismiss) {
			float progress = SpaceMath.calcProgress(dismissedAt, 222);
			// After 222 ms the popup removes itself and skips drawing this frame.
			if (progress >= 1) {
				// remove
				getParent().flagWidgetForRemoval(this);
				return;
			}
			drawProgress = 1 - progress;

		} else {
			// show
			if(showProgress < 1.0f)
				showProgress = SpaceMath.calcProgress(shownAt, 222);
			drawProgress = showProgress;
		}

		float r = radius * drawProgress;

		paint.setColor(Color.YELLOW);
		c.drawCircle(cx, cy, r, paint);

		// draw widgets
		super.onDraw(c);
	}

}
