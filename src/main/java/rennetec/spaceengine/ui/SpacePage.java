/*
 * A page is a relative layout bound to one frame. It is sized to the frame's width and height at
 * origin 0,0, and shifted by the frame's top-left corner when converted to real positions. It
 * draws only while visible. focusedAt records when the page became current and is set back to 0
 * when it loses focus.
 */
package rennetec.spaceengine.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpacePage extends SpaceRelativeLayout
{
	public SpaceFrame frame;
	public SpaceFlipper.SpaceFlipperItem flipperItem;
	public long focusedAt;
	
	public SpacePage(SpaceFrame frame)
	{
		this.frame = frame;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		setBoundsByFrame();
	}
	
	public void setBoundsByFrame()
	{
		// Needs the frame's bounds set, since only their width and height are used.
		setBounds(new RectF(0, 0, frame.getBounds().width(), frame.getBounds().height()));
	}

	@Override
	public PointF getRealParentOffset(PointF point)
	{
		final PointF realParentOffset = super.getRealParentOffset(point);
		// A parent offset of (10,20) inside a frame at left 100, top 50 becomes (110,70).
		realParentOffset.x += frame.bounds.left;
		realParentOffset.y += frame.bounds.top;
		
		return realParentOffset;
	}

	@Override
	public void onDraw(Canvas c)
	{
		if(visible)
			super.onDraw(c);
	}
	
	@Override
	public SpaceFrame findFrame()
	{
		return frame;
	}
	
	@Override
	public SpaceFrame getFrame()
	{
		return frame;
	}
	
	@Override
	public List<SpaceWidget> getWidgets()
	{
		return widgets;
	}
	
	public void onPageFocus(SpacePage previousPage)
	{
		focusedAt = System.currentTimeMillis();
	}
	
	public void onPageFocusLost()
	{
		focusedAt = 0;
	}
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void onFlipTo()
	{
		
	}
	
	public SpaceFlipper.SpaceFlipperItem getFlipperItem() {
		return flipperItem;
	}
}
