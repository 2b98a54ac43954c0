/*
 * Base for the dialog's pages. createLayout builds a close button covering the bottom 15% of the
 * dialog height, then calls the subclass's doCreateLayout to add widgets to fl. Afterwards it
 * inserts a spacer so the button lands at the bottom, and adds the button last. The button exists
 * before doCreateLayout runs, which lets subclasses attach its click listener there.
 */
package rennetec.ultra.cam;

import android.graphics.RectF;

import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.ui.widgets.SpaceWidgetMinimal;

public abstract class BackgroundSubPage {

    protected BackgroundDialog dialog;
    protected RectF bounds;
    protected RotateButton btnOkay;

    public BackgroundSubPage(BackgroundDialog dialog) {
        this.dialog = dialog;
    }

    public void createLayout() {

        bounds = dialog.getBounds();
        final float hh = .15f * bounds.height();

        btnOkay = new RotateButton();
        btnOkay.setBitmap(BitmapHandler.get(R.drawable.close));
        btnOkay.setBounds(new RectF(
                0,
                bounds.height() - hh,
                bounds.width(),
                bounds.height()
                        ));

        doCreateLayout();

        dialog.fl.alignAllWidgets();

        // Reads the last widget in fl, so doCreateLayout must leave fl non-empty. For example,
        // with a dialog height of 1000, hh is 150 and threshold is 850; a last bottom at 600 adds
        // a spacer 250 high.
        float btm = dialog.fl.getWidgets().get(dialog.fl.getWidgets().size()-1).getBounds().bottom;
        float threshold = bounds.height() - hh;

        // fill the gap so the okay button ends up at the bottom
        if (btm < threshold) {
            float d = threshold - btm;
            SpaceWidgetMinimal mini = new SpaceWidgetMinimal();
            mini.setBounds(new RectF(0,0,bounds.width(),d));
            dialog.fl.addWidget(mini);
        }

        dialog.fl.addWidget(btnOkay);
        dialog.fl.alignAllWidgets();
        dialog.fl.updateAllWidgetBounds();
    }

    public abstract void doCreateLayout();
}
