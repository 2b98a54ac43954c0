/*
 * Draws fading scrollbars for a scroller. While the scroller is always visible or scrolling, the
 * bars are fully drawn and a timestamp is refreshed. After that, they stay visible until
 * SpaceMath.calcProgress over 500 ms from that timestamp reaches 1, with alpha falling as it
 * grows. The timestamp belongs to this drawable instance, not to a scroller.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceScrollbarDrawable extends BaseWidgetDrawable {
	private long lastTimeDrawn;
	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		if (widget instanceof SpaceScroller) {
			SpaceScroller scroller = (SpaceScroller) widget;
			if (scroller.isScrollbarsEnabled()) {
				boolean drawEm = scroller.isScrollbarsAlwaysVisible();
				if (!drawEm) drawEm = scroller.isScrolling();
				float disappearProgress = 0;
				if (drawEm) {
					lastTimeDrawn = System.currentTimeMillis();
				} else {
					disappearProgress = SpaceMath.calcProgress(lastTimeDrawn, 500);
					if (disappearProgress < 1) drawEm = true;
				}
				if (drawEm) {
					// Bar thickness is 1% of the scene's smaller side.
					float thickness = Ether.instance.getSpaceView().sceneSizeMin*0.01f;
					RectF rb = scroller.getRealBounds();
					int color = 0xff00ffff;
					if (scroller.isScrollVertical()) {
						float p = scroller.getScrollProgressY();
						float l = scroller.getScrollbarLengthY();
						// Lengths under 10 are replaced by a fixed fallback.
						if (l < 10) l = 123;
						// Scroll progress is mapped onto the space left after the bar: height 500,
						// bar 100 and progress 0.5 give an offset of 200 px from the top.
						p *= scroller.getBounds().height()-l;
						RectF r = new RectF(rb.right, rb.top+p, rb.right-thickness, rb.top+p+l);
						paint.setColor(color);
						paint.setAlpha((int)((1f-disappearProgress)*255));
						canvas.drawRect(r, paint);
					}
					if (scroller.isScrollHorizontal()) {
						float p = scroller.getScrollProgressX();
						float l = scroller.getScrollbarLengthX();
						if (l < 10) l = 123;
						p *= scroller.getBounds().width()-l;
						// The horizontal bar runs along the bottom edge, inside the bounds.
						RectF r = new RectF(rb.left+p, rb.bottom-thickness, rb.left+p+l, rb.bottom);
						paint.setColor(color);
						paint.setAlpha((int)((1f-disappearProgress)*255));
						canvas.drawRect(r, paint);
					}
				}
			}
		}
	}

}
