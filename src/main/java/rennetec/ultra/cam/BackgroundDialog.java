/*
 * Dialog for picking a background, which swaps sub pages inside its widget container fl. showPage
 * hides the scroller widgets, and only when that hide animation finishes does doShowPage clear fl,
 * let the page build itself and reveal the widgets again. A page's choice goes through
 * setUltraBackground into the main page's background handler at slot backgroundIndex. That call
 * also refreshes this dialog's main page and the background view.
 */
package rennetec.ultra.cam;

import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;
import rennetec.ultra.cam.bg.UltraBackground;
import rennetec.ultra.cam.bg.UltraBackgroundHandler;

public class BackgroundDialog extends UltraDialog {

    protected BackgroundSubPageMain pageMain;
    protected int backgroundIndex;

    public BackgroundDialog(SpaceFrame frame) {
        super(frame);
    }

    @Override
    public void show() {

        ColorMatrixDialog.createDialogBmp(getButtonSize());

        pageMain = new BackgroundSubPageMain(this);

        showPage(pageMain);

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss and redraws the background view from the handler's current
        // settings.
        UltraBackgroundHandler.updateBackgroundOfBackgroundView(UltraCamActivity.instance.getUltraPageMain().bgHandler);
    }

    public void setUltraBackground(UltraBackground bg) {
        UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();

        // set bg to bg settings
        upm.bgHandler.setBackground(backgroundIndex, bg);
        // Refreshes the dialog's main page so it reflects the newly stored background.
        pageMain.updateLayout();

        UltraBackgroundHandler.updateBackgroundOfBackgroundView(upm.bgHandler);
    }

    public UltraBackground getCurrentBackground() {
        UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
        return upm.bgHandler.getBackground(backgroundIndex);
    }

    /**
     * Read only when the hide animation ends, so if showPage runs twice before then, the later
     * page is the one that gets built.
     */
    private BackgroundSubPage _pageToShow;

    public void showPage(BackgroundSubPage page) {

        _pageToShow = page;

        AnimatorFinishedListener l = new AnimatorFinishedListener() {
            @Override
            public void onAnimationFinished(WidgetAnimator animator) {
                doShowPage();
            }
        };

        setScrollerWidgetsHidden(true, l);

    }

    protected void doShowPage() {

        // Cleared before the page adds anything, so BackgroundSubPage.createLayout sees only the
        // new page's widgets in fl.
        fl.removeAllWidgets();
        fl.alignAllWidgets();

        if (scroller != null) {
            // Resets scrolling so the new page starts at its top.
            scroller.scrollTo(0,0,true);
        }

        _pageToShow.createLayout();
        fl.alignAllWidgets();

        updateAllWidgetBounds();

        setScrollerWidgetsHidden(false);
    }

    public void gotoMain() {
        // Removes the preview drawable that the gradient page sets on fl.
        fl.setBackground(null);
        showPage(pageMain);
        pageMain.updateLayout();
    }



}
