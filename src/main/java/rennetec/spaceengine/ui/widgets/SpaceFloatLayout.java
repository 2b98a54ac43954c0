/*
 * Lays out children left to right in rows, wrapping to a new row when the next child would pass
 * the layout's width, then sets the layout's height to the bottom of the last row. Widths 400, 400
 * and 400 with heights 50, 80 and 60 in a width of 1000 put the third child at y 80 and make the
 * layout 140 high.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.RectF;

public class SpaceFloatLayout extends SpaceLinearLayout {

    public SpaceFloatLayout() {
        super();
        horizontal = true;
    }

    @Override
    public void alignAllWidgets() {
        // Children are placed relative to this layout, so rows start at 0.
        float lastX = 0f;
        float lastY = 0f;
        float maxH = 0f;
        float maxRight = bounds.width();
        float theBottom = 0;
        for (int i = 0; i < widgets.size(); i++) {
            SpaceWidget w = widgets.get(i);
            float widgetHeight = w.getBounds().height();
            float right = lastX + w.getBounds().width();
            float bottom = lastY + widgetHeight;
            // check if we can place the item next to the last on the same row
            if (right > maxRight) {
                // step one row down
                lastX = 0f;
                // The new row starts below the tallest child of the previous row; a first child
                // wider than the layout stays on row 0, since maxH is still 0.
                lastY += maxH;
                maxH = widgetHeight;
                right = lastX + w.getBounds().width();
                bottom = lastY + widgetHeight;
                theBottom = bottom;
            }
            w.moveTo(lastX, lastY);
            lastX = right;
            if (widgetHeight > maxH) {
                maxH = widgetHeight;
                theBottom = bottom;
            }
        }
        setBounds(new RectF(bounds.left, bounds.top, bounds.right, bounds.top + theBottom));
        updateAllWidgetBounds();
    }

    @Override
    public void prepare() {
        alignAllWidgets();
        super.prepare();
    }

    @Override
    protected void resizeMe(float totalSize) {
        resizeMe(totalSize, -1f);
    }

    @Override
    protected void resizeMe(float totalSize, float otherSideSize) {
        // Only the height follows the content; the width and otherSideSize are ignored.
        setBounds(new RectF(bounds.left, bounds.top, bounds.right, bounds.top + totalSize));
    }
}
