/*
 * Draws a loading strip over a widget: a translucent black band across the top fifth of its real
 * bounds, with the LoadingDrawable spinner in a square at the band's left end. The spinner takes
 * its phase from the clock, so it only turns when this is redrawn.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;

public class LoadingBarDrawable extends BaseWidgetDrawable
{

    private SpaceWebWidget webWidget; // the associated widget

    private LoadingDrawable loadingDrawable; // the loading indicating class

    public LoadingBarDrawable(SpaceWebWidget webWidget)
    {
        this.webWidget = webWidget;
        loadingDrawable = new LoadingDrawable();
    }

    @Override
    public void drawByWidget(
            Canvas c,
            SpaceWidget widget)
    {
        // The band is one fifth of the widget height. For example, 500 px gives a 100 px band and
        // a 100 x 100 spinner square at the top-left corner.
        float statusBarHeight = 0.2f * widget.getRealBounds().height();
        RectF backgroundBounds = new RectF(
                widget.getRealBounds().left,
                widget.getRealBounds().top,
                widget.getRealBounds().right,
                widget.getRealBounds().top + statusBarHeight);
        paint.setColor(0x99000000); // black with 60% alpha
        paint.setStyle(Paint.Style.FILL);
        c.drawRect(backgroundBounds, paint);
        loadingDrawable.setBounds(
                new Rect(
                        (int) widget.getRealBounds().left,
                        (int) widget.getRealBounds().top,
                        (int) (widget.getRealBounds().left + statusBarHeight),
                        (int) (widget.getRealBounds().top + statusBarHeight)));
        loadingDrawable.draw(c);
        // Leaves the inherited paint opaque white after drawing.
        paint.setColor(0xFFFFFFFF);
    }
}
