/*
 * Stacks children along one axis, horizontal or vertical, sharing leftover space among weighted
 * children and then sizing itself to the content. alignAllWidgets first measures fixed sizes and
 * margins, then calls alignWidget for each child in order, which relies on the previous child
 * already being placed, and finally calls resizeMe and updateAllWidgetBounds. prepare,
 * applyPropertiesToChildren and onWidgetsRemoved each rerun this alignment.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.RectF;

public class SpaceLinearLayout extends SpaceWidgetGroup {

    protected boolean horizontal = false;

    @Override
    public void onNewWidgetAdded(SpaceWidget widget) {

    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void alignWidget(int index, SpaceWidget widget,
                            float weightSum, float remainingSizeForWeight) {
        // apply matchParent setting
        if (widget.matchParentX) {
            float width = bounds.width() - widget.margins.left - widget.margins.right;
            float l = widget.bounds.left + widget.margins.left;
            float t = widget.bounds.top + widget.margins.top;
            widget.setBounds(new RectF(l, t, l + width,
                    widget.bounds.bottom + widget.margins.top));
        }
        if (widget.matchParentY) {
            float h = bounds.height() - widget.margins.top - widget.margins.bottom;
            float l = widget.bounds.left + widget.margins.left;
            float t = widget.bounds.top + widget.margins.top;
            widget.setBounds(new RectF(l, t, widget.bounds.right - widget.margins.right,
                    t + h));
        }
        // apply the weight:
        if (widget.weight > 0) {
            // A weighted child gets its share of the remaining space: weights 1 and 2 sharing 480
            // get 160 and 320.
            if (horizontal) {
                float width = widget.weight / weightSum * remainingSizeForWeight;
                float l = widget.bounds.left + widget.margins.left;
                float t = widget.bounds.top + widget.margins.top;
                widget.setBounds(new RectF(l, t, l + width, widget.bounds.bottom));
            } else {
                float h = widget.weight / weightSum * remainingSizeForWeight;
                float l = widget.bounds.left + widget.margins.left;
                float t = widget.bounds.top + widget.margins.top;
                widget.setBounds(new RectF(l, t, widget.bounds.right, t + h));
            }
        }

        // Positions are relative to the layout: the first child sits at its own margins, each
        // later one after the previous child's far edge and both margins, so a previous right of
        // 120 with right margin 10 and own left margin 5 gives x 135.
        float x = widget.margins.left;
        float y = widget.margins.top;
        // Hidden children are placed too, so their bounds still push later children along.
        if (index > 0 && widgets.size() > index) {
            SpaceWidget lastWidget = widgets.get(index - 1);
            if (horizontal)
                x = lastWidget.getBounds().right + lastWidget.margins.right + widget.margins.left;
            else
                y = lastWidget.getBounds().bottom + lastWidget.margins.bottom + widget.margins.top;
        }
        widget.moveTo(x, y);
    }

    public void alignAllWidgets() {
        float weightSum = 0f;
        float missingSizeForWeight = 0f;
        // iterate over all widgets, which are not hidden:
        // sum up all widgets which have a weight set and those who have not
        for (int i = 0; i < widgets.size(); i++) {
            SpaceWidget w = widgets.get(i);
            if (w.visible) {
                // Only visible children count, and margins are added for weighted and fixed
                // children alike.
                if (w.weight > 0) weightSum += w.weight;
                else missingSizeForWeight += horizontal ? w.bounds.width() : w.bounds.height();
                if (horizontal) missingSizeForWeight += w.margins.left + w.margins.right;
                else missingSizeForWeight += w.margins.top + w.margins.bottom;
            }
        }

        // calculate the remaining size for weight relevant widgets:
        float remainingSizeForWeight = (horizontal ? bounds.width() : bounds.height()) - missingSizeForWeight;
        // Height 600 with one fixed child of 100 plus margins 10 and 10 leaves 480; flooring at
        // zero keeps weighted children from negative sizes when fixed ones overflow.
        if (remainingSizeForWeight < 0) remainingSizeForWeight = 0;

        float totalSize = 0f; // the used size of all visible widgets
        float sizeOtherSide = -1;
        // now do the alignments:
        for (int i = 0; i < widgets.size(); i++) {
            SpaceWidget w = widgets.get(i);
            alignWidget(i, w, weightSum, remainingSizeForWeight);
            // sum up the used size:
            if (w.visible) {
                // Margins are not part of totalSize, so the layout resizes to the children's
                // summed extent alone.
                totalSize += horizontal ? w.bounds.width() : w.bounds.height();
                // Only a horizontal layout tracks the tallest child, used as its new height; a
                // vertical one keeps its width.
                if (horizontal && sizeOtherSide < w.bounds.height()) sizeOtherSide = w.bounds.height();
            }
        }

        // apply auto sizing to this layout if needed:
        resizeMe(totalSize, sizeOtherSide);

        // update widget group bounds:
        updateAllWidgetBounds();
    }

    @Override
    public void prepare() {
        alignAllWidgets();
        super.prepare();
    }

    protected void resizeMe(float totalSize) {
        resizeMe(totalSize, -1);
    }

    protected void resizeMe(float totalSize, float otherSideSize) {
        if (horizontal) {
            // Resizes only when the length changed or a cross size is known; -1 means no visible
            // child supplied one.
            if (totalSize != bounds.width() || otherSideSize > 0) {
                float f = otherSideSize > 0 ? bounds.top + otherSideSize : bounds.bottom;
                setBounds(new RectF(bounds.left, bounds.top, bounds.left + totalSize, f));
            }
        } else {
            if (totalSize != bounds.height()) {
                float f = otherSideSize > 0 ? bounds.left + otherSideSize: bounds.right;
                setBounds(new RectF(bounds.left, bounds.top, f, bounds.top + totalSize));
            }
        }
    }

    @Override
    public void applyPropertiesToChildren(float referenceWidth, float referenceHeight) {
        super.applyPropertiesToChildren(referenceWidth, referenceHeight);
        alignAllWidgets();
    }

    @Override
    public void onWidgetsRemoved() {
        alignAllWidgets();
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        // Takes effect at the next alignment.
        this.horizontal = horizontal;
    }
}
