/*
 * Radial pop-up menu: a disk split into equal slices, one per item, around a central hub. show
 * starts a timed open animation, and dismiss plays it backwards before asking the parent to remove
 * the widget. Each frame, onDraw stores every visible item's current angle range, which
 * getItemByPos uses for hit testing. contains must run first for the touched point, because it
 * caches the offset and distance getItemByPos reads. Touch down and move highlight the slice under
 * the finger; touch up runs that item's actions.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.FloatMath;

import java.util.ArrayList;
import java.util.List;

import rennetec.rotatetheme.RotateHelper;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ControlPopup extends SpaceWidget {
    protected List<ControlPopupItem> items = new ArrayList<ControlPopupItem>();

    protected float showProgress;
    protected boolean dismiss;
    protected float cx;
    protected float cy;
    protected float radius;
    protected long shownAt;
    protected long dismissedAt;
    protected RotateHelper rotateHelper = new RotateHelper();
    protected ControlPopupItem highlightedItem;
    protected ControlWidget controlWidget;
    protected float hue;
    protected int color1;
    protected int color2;

    public ControlPopup(float hue, ControlWidget controlWidget) {
        setClipping(false);
        this.controlWidget = controlWidget;
        this.hue = hue;
        this.color1 = 0xFFdddddd;
        this.color2 = 0xFF999999;
    }

    public void show() {
        shownAt = System.currentTimeMillis();
        showProgress = 0;
        dismiss = false;
    }

    /**
     * The flag keeps the first dismissal time if this is called again; controlWidget.popup is
     * cleared only while it still refers to this popup.
     */
    public void dismiss() {
        if (!dismiss) {
            dismiss = true;
            dismissedAt = System.currentTimeMillis();
            if (controlWidget.popup.equals(this)) {
                controlWidget.popup = null;
            }
        }
    }

    @Override
    public void setBounds(RectF bounds) {
        super.setBounds(bounds);
        // Half the smaller side, so the disk fits inside the bounds; the center is read from
        // realBounds after super.setBounds.
        radius = 0.5f * Math.min(bounds.width(), bounds.height());
        cx = realBounds.centerX();
        cy = realBounds.centerY();
    }

    @Override
    public void onDraw(Canvas c) {
        rotateHelper.live();

        float p = 0;
        if (dismiss) {
            // Dismissal maps progress 0..1 to p 1..0, replaying the open animation backwards; once
            // complete the popup is flagged for removal and draws nothing.
            float progress = SpaceMath.calcProgress(dismissedAt, 333);
            if (progress >= 1) {
                getParent().flagWidgetForRemoval(this);
                return;
            }
            p = 1 - progress;
        }
        else {
            // showProgress stops updating once it reaches 1, so a fully open popup stays at p = 1.
            if (showProgress < 1) {
                showProgress = SpaceMath.calcProgress(shownAt, 333);
            }
            p = showProgress;
        }

        // three animation phases: grow (f1), unfold items (f2), final spin (f3)
        float q = p * 10;
        float f1=0;
        float f2=0;
        float f3=0;
        // With q = 10p, f1 grows over q 0..2 and is halved to end at 1, f2 runs 0..1 over q 2..9,
        // and f3 runs 0..1 over q 9..10; e.g. p = 0.5 gives f1 = 1, f2 = 3/7, f3 = 0.
        if (q >= 2) {
            f1 = 2;
            f2 = (q - 2) / 7f;
            if (f2 >= 1) {
                f2 = 1;
                f3 = q - 9;
            }
        }
        else {
            f1 = q;
        }
        f1 *= 0.5f;


        float r;

        r = radius * f1;
        float r2 = radius * 0.5f;
        float max = radius * 0.75f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        paint.setAlpha((int) (128 * f1));
        c.drawCircle(cx, cy, r, paint);

        if (f2 > 0) {
            // cref is 127 once the disk has grown, 254 at q = 9 and 0 at q = 10, so the spinning
            // sweep fades out when fully open; saturation 0 and value 1 make it white whatever the
            // hue.
            float deg = (f1 + f2 + f3) * 360;

            Matrix mat = new Matrix();
            mat.postRotate(deg, cx, cy);

            int cref = (int) ((f1 + f2 - f3*2) * 127);

            int color = Color.HSVToColor(cref, new float[]{hue, 0f, 1f});

            SweepGradient g = new SweepGradient(cx, cy, new int[]{
                    color, 0x00ffffff
            }, new float[]{0f, 1f});
            g.setLocalMatrix(mat);

            paint.setShader(g);
            c.drawCircle(cx, cy, r, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);

            if (items.size() > 0) {
                paint.setStrokeWidth(radius * 0.02f);
                // With n items each slice spans 2π/n; item i appears once f2 passes i/n, and the
                // loop stops at the first hidden item because later thresholds are higher.
                float crad = 6.2831855f / items.size();
                float cdeg = 360f / items.size();
                float cprog = 1 / (float) items.size();

                for (int i = 0; i < items.size(); i++) {
                    ControlPopupItem item = items.get(i);
                    if (f2 > i * cprog) {
                        paint.setColor(color1);

                        // ff2 is item i's own progress within its 1/n window, clamped to 0..1, so
                        // a newly shown icon grows while earlier ones are already full size.
                        float ff2 = f2 - i * cprog;
                        if (ff2 > cprog) {
                            ff2 = cprog;
                        }
                        ff2 /= cprog;
                        if (ff2 > 1) {
                            ff2 = 1;
                        }

                        // Slices are turned back by (1 - f2) full turns; at f2 = 1 item i spans
                        // exactly i·2π/n to (i+1)·2π/n. With y pointing down, these angles and
                        // drawArc's degrees both run clockwise from the positive x axis.
                        item.rad1 = crad * i - (1 - f2) * 6.2831855f;
                        item.rad2 = item.rad1 + crad;
                        int sliceColor;
                        sliceColor = item.colorBg;
                        if (item.highlighted) {
                            sliceColor = item.colorBgHighlight;
                        }
                        paint.setStyle(Paint.Style.FILL);
                        float deg0 = item.rad1 * 180 / SpaceMath.PI;
                        paint.setColor(sliceColor);
                        c.drawArc(realBounds, deg0, cdeg, true, paint);

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(item.colorBgHighlight);
                        paint.setAlpha((int) (255 * f2));

                        float x = (float) Math.cos(item.rad1);
                        float y = (float) Math.sin(item.rad1);
                        c.drawLine(cx + x * r2, cy + y * r2, cx + x * radius, cy + y * radius, paint);

                        // The icon grows to 0.4·radius, centered at 0.75·radius along the slice's
                        // middle; the bitmap is scaled uniformly so its width equals size.
                        float size = (f2 + ff2) * 0.2f * radius;
                        float rad = item.rad1 + crad * 0.5f;
                        float cx = (float) (this.cx + Math.cos(rad) * max);
                        float cy = (float) (this.cy + Math.sin(rad) * max);
                        float scale = size / item.bitmap.getWidth();
                        Matrix mat1 = new Matrix();
                        mat1.postScale(scale, scale);
                        mat1.postTranslate(cx - 0.5f * size, cy - 0.5f * size);

                        if (item.bitmapRotate) {
                            mat1.postRotate(rotateHelper.deg, cx, cy);
                        }

                        paint.setColorFilter(item.bitmapCf);
                        c.drawBitmap(item.bitmap, mat1, paint);
                        if (item.bitmapText != null) {
                            c.save();
                            c.rotate(rotateHelper.deg, cx, cy);
                            paint.setTextSize(radius * 0.12f);
                            drawText(c, item.bitmapText, cx, cy);
                            c.restore();
                        }
                        paint.setColorFilter(null);
                    }
                    else {
                        break;
                    }
                }
            }
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff000000);
        c.drawCircle(cx, cy, r2 * f1, paint);

        paint.setColor(color2);
        paint.setAlpha((int) (255 * f2));
        paint.setStyle(Paint.Style.STROKE);
        // Shrinks from 0.22·radius at f2 = 0 to 0.02·radius at f2 = 1.
        paint.setStrokeWidth(radius * (1-f2+0.1f) * 0.2f);
        c.drawCircle(cx, cy, r2 * f1, paint);
        c.drawCircle(cx, cy, r, paint);

        if (highlightedItem != null) {
            c.save();
            c.rotate(rotateHelper.deg, cx, cy);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius * 0.15f);
            drawText(c, highlightedItem.text, cx, cy);
            c.restore();
        }
    }

    /**
     * The black pass uses the paint's current style, STROKE at both call sites, and the white FILL
     * pass goes on top, giving outlined text. Shifting by 0.35·textSize roughly centers the glyphs
     * on cy. The style is left at FILL.
     */
    private void drawText(Canvas c, String text, float cx, float cy) {
        paint.setColor(0xff000000);
        c.drawText(text, cx, cy + paint.getTextSize() * 0.35f, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        c.drawText(text, cx, cy + paint.getTextSize() * 0.35f, paint);
    }

    /**
     * Stores the offset from the center and its length in _dx, _dy and _dst, which getItemByPos
     * reads.
     */
    @Override
    public boolean contains(float x, float y) {

        _dx = x - cx;
        _dy = y - cy;
        _dst = FloatMath.sqrt(_dx * _dx + _dy * _dy);

        return _dst <= radius;
    }

    /**
     * Ignores x and y and uses the values from the last contains call. Returns null in the hub and
     * outside the disk; otherwise maps atan2 into 0..2π and returns the first item whose range
     * holds it. With four open items, a point straight above the center gives 1.5π, the shared
     * edge of items 2 and 3, and item 2 wins.
     */
    protected ControlPopupItem getItemByPos(float x, float y) {
        if (_dst < radius * 0.5f) {
            return null;
        }
        if (_dst > radius) {
            return null;
        }
        float rad = (float) Math.atan2(_dy, _dx);
        if (rad < 0) {
            rad += 6.2831855f;
        }
        for (int i = 0; i < items.size(); i++) {
            ControlPopupItem item = items.get(i);
            if (item.rad1 <= rad && item.rad2 >= rad) {
                return item;
            }
        }
        return null;
    }

    private float _dx;
    private float _dy;
    private float _dst;

    /**
     * Clears the previous item's flag first, so at most one item is flagged; item must not be
     * null.
     */
    public void highlight(ControlPopupItem item) {
        if (highlightedItem != null) {
            highlightedItem.highlighted = false;
        }
        item.highlighted = true;
        this.highlightedItem = item;
    }

    public void unhighlight() {
        if (highlightedItem != null) {
            highlightedItem.highlighted = false;
            highlightedItem = null;
        }
    }

    @Override
    public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchDown(event);

        ControlPopupItem item = getItemByPos(event.x, event.y);
        if (item != null) {
            highlight(item);
        }
    }

    @Override
    public void onTouchMove(SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchMove(event);

        ControlPopupItem item = getItemByPos(event.x, event.y);
        if (item != null) {
            highlight(item);
        }
        else {
            unhighlight();
        }
    }

    @Override
    public void onTouchUp(SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchUp(event);

        // The highlight is cleared before the actions run, so a release never leaves a slice lit.
        unhighlight();

        ControlPopupItem item = getItemByPos(event.x, event.y);
        if (item != null) {
            if (item.clickListener != null) {
                item.clickListener.onClick(item);
            }
            if (item.copyToControlButton) {
                // Later taps on that control button repeat this item's action.
                ControlButton controlButton = UltraCamActivity.instance.getUltraPageMain().controlButton;
                controlButton.setControlPopupItem(item);
            }
            if (item.swiper != null) {
                controlWidget.swiper = item.swiper;
            }
            // dismissPopup is true unless an item clears it. Releasing in the hub also closes the
            // menu, while a release outside every slice and the hub leaves it open.
            if (item.dismissPopup) {
                dismiss();
            }
        }
        else {
            if (_dst < radius * 0.5f) {
                dismiss();
            }
        }
    }
}
