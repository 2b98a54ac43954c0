/*
 * Yes/no dialog that shows a headline, the message text, and a confirm and a close button, then
 * opens through UltraDialog. Either button records its choice in confirmed and dismisses. dismiss
 * then reports onConfirm or onCancel to the listener.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.basetheme.BasicTextWidgetMultilineDrawable;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ConfirmDialog extends UltraDialog {
    /**
     * show reads title and text, so both must be set before it is called.
     */
    protected String title;
    protected String text;

    /**
     * While a listener is set, each dismissal triggers one of these: onConfirm if confirmed is
     * true, onCancel otherwise.
     */
    public static abstract class ConfirmListener {
        public abstract void onConfirm(ConfirmDialog dialog);
        public abstract void onCancel(ConfirmDialog dialog);
    }

    /**
     * Defaults to false, so a dismissal that does not come through the confirm button is reported
     * as a cancel.
     */
    protected boolean confirmed = false;
    protected ConfirmListener confirmListener;

    public ConfirmDialog(SpaceFrame frame) {
        super(frame);
    }


    @Override
    public void show() {
        addHeadline(title);

        RotateButton rb;
        rb = new RotateButton();
        rb.setMultiLine(true);
        // The message takes the full width and 70% of the height; each button below is half the
        // width and 20% of the height.
        rb.setBounds(new RectF(0, 0, bounds.width(), bounds.height() * 0.7f));
        BasicTextWidgetMultilineDrawable d = new BasicTextWidgetMultilineDrawable();
        rb.setTextDrawable(d);
        // Empty background and frame bodies make the message render as bare text rather than as a
        // button.
        BasicRotateTheme.RotateButtonWidgetDrawable dd = new BasicRotateTheme.RotateButtonWidgetDrawable(rb) {
            @Override
            public void drawBackground(Canvas c, SpaceWidget widget) {
            }

            @Override
            public void drawFrame(Canvas c, SpaceWidget widget) {
            }
        };
        rb.setBackground(dd);
        rb.setText(text);
        fl.addWidget(rb);

        rb = new RotateButton();
        rb.setBounds(new RectF(0, 0, bounds.width() * 0.5f, bounds.height() * 0.2f));
        rb.setBitmap(BitmapHandler.get(R.drawable.confirm));
        rb.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
                confirmed = true;
                dismiss();
            }
        });
        fl.addWidget(rb);

        rb = new RotateButton();
        rb.setBounds(new RectF(0, 0, bounds.width() * 0.5f, bounds.height() * 0.2f));
        rb.setBitmap(BitmapHandler.get(R.drawable.close));
        rb.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
                confirmed = false;
                dismiss();
            }
        });
        fl.addWidget(rb);

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener runs only after super.dismiss has returned.
        if (confirmListener != null) {
            if (confirmed) {
                confirmListener.onConfirm(this);
            }
            else {
                confirmListener.onCancel(this);
            }
        }
    }
}
