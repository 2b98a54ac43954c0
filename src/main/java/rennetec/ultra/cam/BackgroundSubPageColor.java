/*
 * Page with a single colour picker at 20% of the dialog height. Every change builds a new
 * UltraBackgroundColor and applies it at once through the dialog, so the close button only returns
 * to the main page.
 */
package rennetec.ultra.cam;

import android.graphics.RectF;

import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackgroundColor;

public class BackgroundSubPageColor extends BackgroundSubPage {

    protected ColorPickerWidget cpw;
    /**
     * Starting colour for the picker; it is 0 unless set before the layout is built.
     */
    protected int colorInit;

    public BackgroundSubPageColor(BackgroundDialog d) {
        super(d);
    }

    @Override
    public void doCreateLayout() {

        // color

        cpw = new ColorPickerWidget();
        cpw.setBounds(new RectF(0,0,bounds.width(),0.2f * bounds.height()));
        cpw.setColor(colorInit);
        cpw.setChangeListener(new SpaceChangeListener() {
            @Override
            public void onChange(SpaceWidget widget, Object newValue) {

                // The picker's new value must be an Integer for this cast to succeed.
                int color = (Integer)newValue;
                UltraBackgroundColor bg = new UltraBackgroundColor();
                bg.setColor(color);
                dialog.setUltraBackground(bg);

            }
        });
        dialog.fl.addWidget(cpw);

        btnOkay.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
                dialog.gotoMain();
            }
        });
    }
}
