/*
 * Base class for swipers driven by a ControlWidget. swipe() turns the widget's touch deltas into
 * fractions of its size, the start, up and cancel hooks switch the swiping flag, and draw() hands
 * off to the subclass's doDraw.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Paint;

import rennetec.spaceengine.Ether;

public abstract class ControlSwiper {
	protected boolean swiping = false;
	protected float progressX, progressY;
	protected ControlWidget controlWidget;
	protected Paint paint;
	protected String name;

	public ControlSwiper(ControlWidget controlWidget) {
		this.controlWidget = controlWidget;

		paint = new Paint();
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
	}

	public void swipe() {
		// In landscape the axes swap: a touchDy of half the widget height gives progressX 0.5.
		if(controlWidget.onTouchWasLandscape) {
			progressX = controlWidget.touchDy / controlWidget.getBounds().height();
			progressY = controlWidget.touchDx / controlWidget.getBounds().width();
		} else {
			progressX = controlWidget.touchDx / controlWidget.getBounds().width();
			progressY = controlWidget.touchDy / controlWidget.getBounds().height();
		}
	}

	public void reset() {}

	public void draw(Canvas c) {
		doDraw(c);
	}

	public void onSwiperStart() {
		swiping = true;
	}

	public void onTouchUp() {
		swiping = false;
	}

	public void onTouchCancel() {
		swiping = false;
	}

	public abstract void doDraw(Canvas c);
}
