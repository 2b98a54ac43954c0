/*
 * Page for a two-colour gradient with optional stars, previewed live through a drawable set as
 * fl's background. The page holds one UltraBackgroundGradient; the shared change listener on all
 * three pickers and the star toggle both update it, and each update is applied through the dialog
 * straight away. The close button instead applies a freshly built gradient made from the current
 * picker colours and star flag, then calls gotoMain, which removes the preview drawable.
 */
package rennetec.ultra.cam;

import android.graphics.RectF;

import rennetec.rotatetheme.HideAnimator;
import rennetec.rotatetheme.RotateToggleButton;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackgroundDrawable;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;

public class BackgroundSubPageGradient extends BackgroundSubPage {

    protected ColorPickerWidget cpw1;
    protected ColorPickerWidget cpw2;
    protected ColorPickerWidget cpwStars;
    protected RotateToggleButton toggleButtonStarfield;

    /**
     * Start colours for the two gradient pickers; both are 0 unless set before the layout is
     * built.
     */
    protected int[] colorsInit = new int[2];
    protected int colorStarInit;

    /**
     * Star toggle state. When the layout is built, it seeds the toggle's checked state and
     * myBackground.
     */
    protected boolean enableStarfield = false;

    /**
     * Shared mutable background that the preview drawable, the change listener and the toggle all
     * work on.
     */
    protected UltraBackgroundGradient myBackground = new UltraBackgroundGradient();

    public BackgroundSubPageGradient(BackgroundDialog d) {
        super(d);
    }

    @Override
    public void doCreateLayout() {

        UltraBackgroundDrawable d = new UltraBackgroundDrawable(myBackground);
        dialog.fl.setBackground(d);


        SpaceChangeListener l = new SpaceChangeListener() {
            @Override
            public void onChange(SpaceWidget widget, Object newValue) {
                // Rebuilds the colours from all three pickers whichever one changed, so one
                // listener can serve all three.
                myBackground.setColors(new int[] {
                        cpw1.getColor() ,cpw2.getColor()
                });
                myBackground.setColorStars(cpwStars.getColor());
                dialog.setUltraBackground(myBackground);
            }
        };

        // For example, a dialog height of 1000 makes each picker 115 high.
        float cpwHeight = .115f * bounds.height();

        dialog.addHeadline("GRADIENT");
        dialog.addHeadline2("Color 1");

        ColorPickerWidget cpw = new ColorPickerWidget();
        cpw.setBounds(new RectF(0,0,bounds.width(),cpwHeight));
        cpw.setColor(colorsInit[0]);
        cpw.setChangeListener(l);

        // Each picker gets its own HideAnimator instance.
        HideAnimator a = new HideAnimator(false);
        cpw.addAnimator(a);

        dialog.fl.addWidget(cpw);
        cpw1 = cpw;

        dialog.addHeadline2("Color 2");

        // The second picker is stored in this.cpw2, while this.cpw1 still refers to the first
        // picker.
        ColorPickerWidget cpwColor2 = new ColorPickerWidget();
        cpwColor2.setBounds(new RectF(0,this.cpw1.getBounds().bottom,bounds.width(),this.cpw1.getBounds().bottom + cpwHeight));
        cpwColor2.setColor(colorsInit[1]);
        cpwColor2.setChangeListener(l);
        HideAnimator a1 = new HideAnimator(false);
        cpwColor2.addAnimator(a1);
        dialog.fl.addWidget(cpwColor2);
        this.cpw2 = cpwColor2;

        dialog.addHeadline2("Color Stars");

        ColorPickerWidget cpwColorStars = new ColorPickerWidget();
        cpwColorStars.setBounds(new RectF(0,this.cpw1.getBounds().bottom,bounds.width(),this.cpw1.getBounds().bottom + cpwHeight));
        cpwColorStars.setColor(colorStarInit);
        cpwColorStars.setChangeListener(l);
        HideAnimator a2 = new HideAnimator(false);
        cpwColorStars.addAnimator(a2);
        dialog.fl.addWidget(cpwColorStars);
        this.cpwStars = cpwColorStars;

        SpaceRelativeLayout rl = new SpaceRelativeLayout();
        rl.setBounds(new RectF(0,this.cpw1.getBounds().bottom,bounds.width(),this.cpw1.getBounds().bottom + this.cpw1.getBounds().height()));
        toggleButtonStarfield = new RotateToggleButton();
        // Centred horizontally on the first picker, cpwHeight wide and 0.8 × cpwHeight tall, for
        // example 115 by 92.
        toggleButtonStarfield.setBounds(new RectF(this.cpw1.getBounds().centerX() - cpwHeight * .5f, 0, this.cpw1.getBounds().centerX() + cpwHeight * .5f, cpwHeight * .8f));
        toggleButtonStarfield.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {

                // Flips the page's own flag; the toggle's checked state is not read here.
                enableStarfield = !enableStarfield ;

                myBackground.setStarfieldEnabled(enableStarfield);
                dialog.setUltraBackground(myBackground);

            }
        });
        toggleButtonStarfield.setText("Stars");
        toggleButtonStarfield.setChecked(enableStarfield);

        dialog.fl.addWidget(rl);
        rl.addWidget(toggleButtonStarfield);

        // set default stars enabled
        myBackground.setStarfieldEnabled(enableStarfield);

        btnOkay.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {

                // A new object rather than myBackground, so the stored background is separate from
                // the one the listeners keep editing.
                UltraBackgroundGradient bg = new UltraBackgroundGradient();
                bg.setColors(new int[] {BackgroundSubPageGradient.this.cpw1.getColor(), BackgroundSubPageGradient.this.cpw2.getColor()});
                bg.setStarfieldEnabled(enableStarfield);
                bg.setColorStars(cpwStars.getColor());

                dialog.setUltraBackground(bg);
                dialog.gotoMain();

            }
        });

    }
}
