/*
 * Builds the settings dialog's content anew on every show: a stack of colour-banded sections, each
 * a float layout holding a headline, one control and a spacer, appended to fl, followed by a close
 * button. The controls read from and write straight into fields of UltraCamActivity.instance, so
 * changes take effect without a separate save step. Which sections appear depends on proVersion:
 * non-pro users get an upsell section at the top and an ad-position toggle, pro users an
 * accent-colour slider instead. The hotkey button arms awaitingKeyEvent, and receiveKeyEvent then
 * consumes the next key to set or reject the take-picture key.
 */
package rennetec.ultra.cam;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;

import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.RotateButton;
import rennetec.rotatetheme.RotateTextEffect;
import rennetec.rotatetheme.RotateToggleButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceFloatLayout;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetMinimal;
import rennetec.spaceengine.ui.widgets.ToggleButtonGroup;

public class SettingsDialog extends UltraDialog {

     /**
      * Set by the hotkey button's click and cleared by receiveKeyEvent once it has handled one
      * key; while false, receiveKeyEvent changes nothing.
      */
     public boolean awaitingKeyEvent;

     /**
      * Kept as fields because click listeners and receiveKeyEvent reach these widgets after show
      * returns; each show replaces them with fresh instances.
      */
     protected RotateButton btnHotkey;
     protected SpaceSlider sliderColor;

     /**
      * Each size button is handed to SelectResolutionDialog together with a flag, true for the
      * preview button and false for the picture button.
      */
     protected RotateButton btnPreviewSize;
     protected RotateButton btnPictureSize;

    public SettingsDialog(SpaceFrame parentFrame) {

        super(parentFrame);

    }

    @Override
    public void dismiss() {

        super.dismiss();

        // Runs after the base dismissal, so the main page refreshes its swiper buttons once this
        // dialog is gone.
        UltraCamActivity.instance.getUltraPageMain().updateSwiperButtons();

    }

    @Override
    public void show() {

        // Button size drives the heights below: controls are half and spacers a tenth of
        // buttonSize.y.
        PointF buttonSize = getButtonSize();
        // The dialog bitmap is prepared from the same button size before any widget is built.
        ColorMatrixDialog.createDialogBmp(buttonSize);

        // Both the dialog and fl are emptied first, so repeated shows rebuild the content instead
        // of stacking duplicate sections.
        removeAllWidgets();
        fl.removeAllWidgets();

        addHeadline("SETTINGS");

        // Two shades of the current theme hue; they are read once here, so moving the accent
        // slider does not recolour these bands until the dialog is shown again.
        final int colorSection1 = Color.HSVToColor(new float[]{UltraCamActivity.instance.themeHue, 0.5f, 0.2f});
        final int colorSection2 = Color.HSVToColor(new float[]{UltraCamActivity.instance.themeHue, 0.2f, 0.3f});
        // Starts at 0, which neither opaque HSV colour can equal, so the first toggle picks
        // colorSection1 and each later toggle alternates. Without pro the sections pro, preview,
        // picture, hotkey, last, reset get 1, 2, 1, 2, 1, 2; with pro the pro section is skipped
        // and preview starts with 1.
        int colorSection = 0;

        if(UltraCamActivity.instance.proVersion == false){

            colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

            SpaceFloatLayout sectionPro = new SpaceFloatLayout();
            // Height 1 is only a starting value; alignAllWidgets is called on the section after
            // all its children, including the trailing spacer, have been added.
            sectionPro.setBounds(new RectF(0, 0, bounds.width(), 1));
            fl.addWidget(sectionPro);
            sectionPro.setBackgroundColor(colorSection);

            addHeadline2("Ad Free Full Version", sectionPro);

            RotateButton btnPro = new RotateButton(true);
            btnPro.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.5f));
            btnPro.setText("More Details");
            sectionPro.addWidget(btnPro);
            btnPro.setClickListener(new SpaceClickListener() {
                @Override
                public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                    UltraCamActivity.instance.gotoPro();

                }
            });

            SpaceWidgetMinimal spacerPro = new SpaceWidgetMinimal();
            spacerPro.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.1f));
            sectionPro.addWidget(spacerPro);

            sectionPro.alignAllWidgets();

        }

        colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

        SpaceFloatLayout sectionPreviewSize = new SpaceFloatLayout();
        sectionPreviewSize.setBounds(new RectF(0, 0, bounds.width(), 1));
        fl.addWidget(sectionPreviewSize);
        sectionPreviewSize.setBackgroundColor(colorSection);

        addHeadline2("Preview Size", sectionPreviewSize);

        btnPreviewSize = new RotateButton(true);
        btnPreviewSize.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.5f));
        // Shows the camera's current preview resolution, for example 1920 x 1080, read once when
        // the dialog is built.
        btnPreviewSize.setText(
                FluxCamContext.camPreview.getCurrentPreviewWidth()
                        + " x " + FluxCamContext.camPreview.getCurrentPreviewHeight());
        sectionPreviewSize.addWidget(btnPreviewSize);
        btnPreviewSize.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                SelectResolutionDialog dlgSelectResolution = new SelectResolutionDialog(getFrame(), btnPreviewSize, true);
                dlgSelectResolution.show();
            }
        });

        SpaceWidgetMinimal spacerPreviewSize = new SpaceWidgetMinimal();
        spacerPreviewSize.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.1f));
        sectionPreviewSize.addWidget(spacerPreviewSize);

        sectionPreviewSize.alignAllWidgets();

        colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

        SpaceFloatLayout sectionPictureSize = new SpaceFloatLayout();
        sectionPictureSize.setBounds(new RectF(0, 0, bounds.width(), 1));
        fl.addWidget(sectionPictureSize);
        sectionPictureSize.setBackgroundColor(colorSection);

        addHeadline2("Picture Size", sectionPictureSize);

        btnPictureSize = new RotateButton(true);
        btnPictureSize.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.5f));
        btnPictureSize.setText(FluxCamContext.camPreview.getPictureWidth()
                + " x " + FluxCamContext.camPreview.getPictureHeight());
        sectionPictureSize.addWidget(btnPictureSize);
        btnPictureSize.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                SelectResolutionDialog dlgSelectResolution = new SelectResolutionDialog(getFrame(), btnPictureSize, false);
                dlgSelectResolution.show();
            }
        });

        SpaceWidgetMinimal spacerPictureSize = new SpaceWidgetMinimal();
        spacerPictureSize.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.1f));
        sectionPictureSize.addWidget(spacerPictureSize);

        sectionPictureSize.alignAllWidgets();

        colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

        SpaceFloatLayout sectionHotkey = new SpaceFloatLayout();
        sectionHotkey.setBounds(new RectF(0, 0, bounds.width(), 1));
        fl.addWidget(sectionHotkey);
        sectionHotkey.setBackgroundColor(colorSection);

        addHeadline2("Take Picture Hotkey", sectionHotkey);

        btnHotkey = new RotateButton(true);
        btnHotkey.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.5f));
        // Label for the stored take-picture key, formatted by keyCodeToString.
        btnHotkey.setText(keyCodeToString(UltraCamActivity.instance.keyCodeTakePicture));
        sectionHotkey.addWidget(btnHotkey);
        btnHotkey.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                // Switches the button to a prompt in the accent colour and arms capture;
                // receiveKeyEvent later restores the label and the foreground colour.
                btnHotkey.setText("Press a key.");
                btnHotkey.setTextColor(UltraCamActivity.instance.theme.getColorAccent());
                awaitingKeyEvent = true;
            }
        });

        SpaceWidgetMinimal spacerHotkey = new SpaceWidgetMinimal();
        spacerHotkey.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.1f));
        sectionHotkey.addWidget(spacerHotkey);

        sectionHotkey.alignAllWidgets();

        // Holds whichever of the two variant sections gets built, so the shared spacer and
        // alignment after the branch apply to it.
        SpaceFloatLayout sectionLast;
        if(UltraCamActivity.instance.proVersion){

            colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

            sectionLast = new SpaceFloatLayout();
            sectionLast.setBounds(new RectF(0, 0, bounds.width(), 1));
            fl.addWidget(sectionLast);
            sectionLast.setBackgroundColor(colorSection);

            String strHeadlineColor = "Accent color";

            addHeadline2(strHeadlineColor, sectionLast);

            sliderColor = new SpaceSlider();
            sliderColor.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.5f));

            sliderColor.setBitmap(BitmapHandler.get(R.drawable.colors));
            // The range 0 to 360 matches the hue degrees taken by Color.HSVToColor, so the slider
            // value can go straight into themeHue.
            sliderColor.setMin(0);
            sliderColor.setMax(360);

            sliderColor.setValue(UltraCamActivity.instance.themeHue);

            sectionLast.addWidget(sliderColor);

            sliderColor.setChangeListener(new SpaceChangeListener() {
                @Override
                public void onChange(SpaceWidget widget, Object object) {

                    // Theme colours are changed first, then the chosen hue is stored so later
                    // shows and other readers of themeHue use it.
                    UltraCamActivity.instance.changeThemeColors(sliderColor.getValue(), 1);
                    UltraCamActivity.instance.themeHue = sliderColor.getValue();

                }
            });

        }else{

            colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

            sectionLast = new SpaceFloatLayout();
            sectionLast.setBounds(new RectF(0, 0, bounds.width(), 1));
            fl.addWidget(sectionLast);
            sectionLast.setBackgroundColor(colorSection);

            addHeadline2("Ad Position", sectionLast);

            ToggleButtonGroup btnGroupAdPos  = new ToggleButtonGroup();

            final RotateToggleButton btnAdPosTop = new RotateToggleButton();
            btnAdPosTop.setBounds(new RectF(0, 0, bounds.width() * 0.5f, buttonSize.y * 0.5f));
            btnAdPosTop.setText("TOP");
            btnGroupAdPos.addToggleButton(btnAdPosTop);
            sectionLast.addWidget(btnAdPosTop);
            btnAdPosTop.setClickListener(new SpaceClickListener() {
                @Override
                public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                    // Top stores its own checked state in adPosTop, Bottom stores the inverse, and
                    // both then call adPosChanged.
                    RotateToggleButton btn = (RotateToggleButton) widget;

                    UltraCamActivity.instance.adPosTop = btn.isChecked();

                    UltraCamActivity.instance.adPosChanged();
                }
            });

            final RotateToggleButton btnAdPosBottom = new RotateToggleButton();
            btnAdPosBottom.setBounds(new RectF(0, 0, bounds.width() * 0.5f, buttonSize.y * 0.5f));
            btnAdPosBottom.setText("BOTTOM");
            btnGroupAdPos.addToggleButton(btnAdPosBottom);
            sectionLast.addWidget(btnAdPosBottom);
            btnAdPosBottom.setClickListener(new SpaceClickListener() {
                @Override
                public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                    RotateToggleButton btn = (RotateToggleButton) widget;

                    UltraCamActivity.instance.adPosTop = !btn.isChecked();

                    UltraCamActivity.instance.adPosChanged();
                }
            });

            // Initial checked states come from the stored flag after the listeners are attached,
            // so exactly one of the two starts checked.
            btnAdPosTop.setChecked(UltraCamActivity.instance.adPosTop);
            btnAdPosBottom.setChecked(!UltraCamActivity.instance.adPosTop);

        }

        // Spacer and alignment shared by both branches of the last section.
        SpaceWidgetMinimal spacerLast = new SpaceWidgetMinimal();
        spacerLast.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.1f));
        sectionLast.addWidget(spacerLast);

        sectionLast.alignAllWidgets();

        colorSection = colorSection == colorSection1 ? colorSection2 : colorSection1;

        SpaceFloatLayout sectionResetOnShake = new SpaceFloatLayout();
        sectionResetOnShake.setBounds(new RectF(0, 0, bounds.width(), 1));
        fl.addWidget(sectionResetOnShake);
        sectionResetOnShake.setBackgroundColor(colorSection);

        addHeadline2("Reset On Shake", sectionResetOnShake);

        RotateToggleButton btnResetOnShake = new RotateToggleButton();
        btnResetOnShake.setTextSizeAuto(true);
        btnResetOnShake.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.5f));
        // The label tracks the resetOnShake flag rather than the toggle's checked state; each
        // click flips the flag and relabels, so On becomes Off.
        btnResetOnShake.setText(UltraCamActivity.instance.resetOnShake ? "On" : "Off");
        sectionResetOnShake.addWidget(btnResetOnShake);
        btnResetOnShake.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                UltraCamActivity.instance.resetOnShake = !UltraCamActivity.instance.resetOnShake;
                RotateToggleButton btnToggle = (RotateToggleButton) widget;
                btnToggle.setText(UltraCamActivity.instance.resetOnShake ? "On" : "Off");
            }
        });

        SpaceWidgetMinimal spacerResetOnShake = new SpaceWidgetMinimal();
        spacerResetOnShake.setBounds(new RectF(0, 0, bounds.width(), buttonSize.y * 0.1f));
        sectionResetOnShake.addWidget(spacerResetOnShake);

        sectionResetOnShake.alignAllWidgets();

        RotateButton btnClose = new RotateButton(true);
        // Sized from the dialog height, a fifth of it, unlike the section controls, which use
        // buttonSize.
        btnClose.setBounds(new RectF(0, 0, bounds.width(), bounds.height() * 0.2f));
        btnClose.setBitmap(BitmapHandler.get(R.drawable.close));
        btnClose.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent touchEvent) {

                dismiss();

            }
        });
        fl.addWidget(btnClose);

        // Base show runs last, once every widget is in place.
        super.show();
    }



    /**
     * Both volume keys map to the one label VOLUME BUTTONS; any other code goes through
     * KeyEvent.keyCodeToString with the prefix stripped and underscores turned into spaces, so
     * KEYCODE_CAMERA becomes CAMERA and KEYCODE_MEDIA_PLAY becomes MEDIA PLAY.
     */
    public static String keyCodeToString(int keyCode){

        String hotkeyText;

        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){

            hotkeyText = "VOLUME BUTTONS";

        }else{

            hotkeyText = KeyEvent.keyCodeToString(keyCode)
                    .replace("KEYCODE_", "")
                    .replaceAll("_", " ");
        }

        return hotkeyText;
    }

    /**
     * Consumes one key while awaitingKeyEvent is set: HOME and BACK are refused with a red
     * floating message and the button falls back to the stored key, while any other key becomes
     * the new keyCodeTakePicture. Either way the label and foreground colour are restored and the
     * flag is cleared. Returns true on every call, whether or not a key was awaited.
     */
    public boolean receiveKeyEvent(KeyEvent keyEvent) {

        if(awaitingKeyEvent){

            //Check if user have selected an invalid key to use has hotkey.
            String errorMessage = null;
            if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_HOME || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){

                errorMessage = "Please use another key!";
            }

            final String hotkeyText;
            if(errorMessage != null){

                RotateTextEffect error = new RotateTextEffect(errorMessage);
                error.color2 = Color.RED;
                Ether.instance.addSpaceObject(error);

                hotkeyText = keyCodeToString(UltraCamActivity.instance.keyCodeTakePicture);
                btnHotkey.setText(hotkeyText);

            }else{

                hotkeyText = keyCodeToString(keyEvent.getKeyCode());

                // Only this branch writes the new code; on rejection the previous key stays in
                // effect.
                UltraCamActivity.instance.keyCodeTakePicture = keyEvent.getKeyCode();
            }

            btnHotkey.setText(hotkeyText);
            btnHotkey.setTextColor(UltraCamActivity.instance.theme.getColorForeground());

            awaitingKeyEvent = false;
        }

        return true;
    }
}
