/*
 * Draws a scroller's bars while it scrolls or when bars are set always visible, then fades them
 * out over 500 from the last visible draw. Vertical and horizontal bars are drawn independently.
 * Each bar is a white rectangle whose length comes from the scroller and whose position follows
 * the scroll progress.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicScrollbarDrawable extends BaseWidgetDrawable
{
	/**
	 * Held per drawable, so scrollers that share one instance also share the fade timer.
	 */
	private long lastTimeDrawn;
	
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		if (widget instanceof SpaceScroller)
		{
			SpaceScroller scroller = (SpaceScroller)widget;
			if (scroller.isScrollbarsEnabled())
			{
				boolean drawEm = scroller.isScrollbarsAlwaysVisible();
				if (!drawEm)
				{
					drawEm = scroller.isScrolling();
				}
				
				float disappearProgress = 0.0f;
				if (drawEm)
				{
					lastTimeDrawn = System.currentTimeMillis();
				}
				else
				{
					disappearProgress = SpaceMath.calcProgress(lastTimeDrawn, 500);
					if (disappearProgress < 1.0f)
					{
						drawEm = true;
					}
				}
				
				if (drawEm)
				{
					float thickness = Ether.instance.getSpaceView().sceneSizeMin * 0.01f;
					RectF rb = scroller.getRealBounds();
					int color = 0xFFFFFFFF;
					if (scroller.isScrollVertical())
					{
						float p = scroller.getScrollProgressY();
						float l = scroller.getScrollbarLengthY();
						if (l < 10.0f)
						{
							l = 123.0f;
						}
						// The bar's free travel is multiplied by the progress: height 400, length
						// 100 and progress 0.5 put the bar 150 below the top.
						float offs = (scroller.getBounds().height() - l) * p;
						RectF area = new RectF(rb.right, rb.top + offs, rb.right - thickness, rb.top + offs + l);
						paint.setColor(color);
						// Alpha falls as the fade runs: progress 0.4 gives 153, and while
						// scrolling the value stays at 255.
						paint.setAlpha((int) (255 * (1.0f - disappearProgress)));
						c.drawRect(area, paint);
					}
					if (scroller.isScrollHorizontal())
					{
						float p = scroller.getScrollProgressX();
						float l = scroller.getScrollbarLengthX();
						if (l < 10.0f)
						{
							l = 123.0f;
						}
						float offs = (scroller.getBounds().width() - l) * p;
						RectF area = new RectF(rb.left + offs, rb.bottom - thickness, rb.left + offs + l, rb.bottom);
						paint.setColor(color);
						
						paint.setAlpha((int) (255 * (1.0f - disappearProgress)));
						c.drawRect(area, paint);
					}
				}
			}
		}
	}
}
