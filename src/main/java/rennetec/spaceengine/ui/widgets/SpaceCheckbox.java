package rennetec.spaceengine.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;

public class SpaceCheckbox extends SpaceToggleButton
{

    protected BaseWidgetDrawable checkboxDrawable; // the drawable to show depending on the status of the checkbox

    protected RectF checkboxArea; // the area which gets passed to the checkboxDrawable

    {
        textAlign = Paint.Align.LEFT; // the text is aligned to the left of the checkbox
        textSizeAuto = true; // the size is automatically set.
    }

    @Override
    public void onDraw(Canvas c)
    {

        if (checkboxDrawable != null)
        {

            // Box is 70% of the shorter side and padding 15%, so box plus two paddings equals the
            // shorter side; e.g. 200x50 gives a 35 box with 7.5 padding.
            float size = Math.min(realBounds.width() * 0.7f, realBounds.height() * 0.7f);
            float padding = Math.min(realBounds.width() * 0.15f, realBounds.height() * 0.15f);
            // square checkbox with padding at the left edge, text to the right of it

            checkboxArea = new RectF(
                    realBounds.left + padding,
                    realBounds.top + padding,
                    realBounds.left + size + padding,
                    realBounds.top + size + padding);

            // Text starts one padding right of the box; assigned before super.onDraw runs.
            textBounds = new RectF(
                    checkboxArea.right + padding,
                    realBounds.top + padding,
                    realBounds.right,
                    realBounds.bottom);

            // overwrites the bounds for the text.
            super.onDraw(c); // draws the text from the SpaceToggleButton drawable

            // Drawn after the text so the box lies on top.
            drawDrawable(c, checkboxDrawable); // draws the drawable of the active state

        }
        else
        {
            super.onDraw(c); // only draw the state from the SpaceToggleButton drawables
        }

    }

    public BaseWidgetDrawable getCheckboxDrawable()
    {
        return checkboxDrawable;
    }

    public void setCheckboxDrawable(BaseWidgetDrawable checkboxDrawable)
    {
        this.checkboxDrawable = checkboxDrawable;
    }

    public RectF getCheckboxArea()
    {
        return checkboxArea;
    }

    public void setCheckboxArea(RectF checkboxArea)
    {
        this.checkboxArea = checkboxArea;
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        super.setBitmap(bitmap);

        // The flag is always the inverse of having a bitmap: with one, it is kept out of the text
        // drawable.
        if (bitmap != null)
        {
            drawBitmapInTextDrawable = false; // doesn't draw the bitmap in the text drawable
        }
        else
        {
            drawBitmapInTextDrawable = true;
        }
    }

}
