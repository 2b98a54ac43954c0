/*
 * Turns touches on the widget into either a radial popup menu or a continuous swipe handled by a
 * ControlSwiper. onTouchDown closes any open popup and decides whether this gesture may open a new
 * one. onTouchMove hands control to the swiper once the finger travels past maxDstPopup. A short
 * release opens the popup instead. The main popup and the MORE popup are built from
 * ControlPopupItem entries whose colors come from the theme accent. The popup, popupPossible and
 * touchDx/touchDy fields carry state from one touch callback to the next.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.FloatMath;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.SpaceAccel;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackgroundHandler;
import rennetec.ultra.cam.coloradjust.ColorAdjustPage;

public class ControlWidget extends SpaceWidget {
    /**
     * Palette derived from the theme accent in createColors: set 1 keeps the accent hue, set 2 is
     * a near-black or gray tone, and set 3 uses the hue turned 180 degrees; each Bg/Highlight pair
     * differs only in alpha, 64 against 128.
     */
    private int color1Full;
    private int colorBg1, colorHighlight1;
    private int colorBg2, colorHighlight2;
    private int colorBg3, colorHighlight3;

    /**
     * Travel in pixels that separates a tap, which opens the popup, from a drag, which drives the
     * swiper; popupPossible is cleared when a drag starts or when the touch only closed an open
     * popup.
     */
    protected float maxDstPopup;
    protected int delayPopup = 700;
    protected ControlPopup popup;
    protected boolean popupPossible;
    protected float touchDx, touchDy;

    /**
     * Receives swipe start, move, release and cancel events and does all drawing for this widget.
     */
    protected ControlSwiper swiper;
    protected boolean onTouchWasLandscape;

    public ControlWidget() {
        // Five percent of the smaller scene side, e.g. 0.05 * 1080 = 54 px.
        maxDstPopup = Ether.instance.getSpaceView().sceneSizeMin * 0.05f;
        swiper = new ControlSwiperColorMatrix(this);
        createColors();
    }

    private void createColors() {
        float hsv[] = new float[3];
        int color = UltraCamActivity.instance.theme.getColorAccent();
        // The saturation from hsv[1] is reused by every color below, while the value channel is
        // set directly for each one.
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        // Both set-1 colors use full value and the accent's saturation, and differ only in alpha.
        colorBg1 = Color.HSVToColor(64, new float[]{hsv[0], hsv[1], 1});
        colorHighlight1 = Color.HSVToColor(128, new float[]{hsv[0], hsv[1], 1});
        // Opaque and at 40% of the accent saturation; showPopup uses it to tint the BACKGROUND
        // icon.
        color1Full = Color.HSVToColor(new float[]{hsv[0], hsv[1] * 0.4f, 1});

        // Hue is turned by 90 degrees and wrapped, e.g. 300 + 90 = 390 becomes 30.
        hsv[0] = hsv[0] + 90;
        if (hsv[0] > 360)
            hsv[0] -= 360;
        // With value 0 this is black at alpha 64 whatever the hue, and the highlight below has
        // saturation 0, so set 2 is a neutral dark or gray pair.
        colorBg2 = Color.HSVToColor(64, new float[]{hsv[0], hsv[1] * 0.2f, 0});
        colorHighlight2 = Color.HSVToColor(128, new float[]{hsv[0], hsv[1] * 0, .5f});

        // A second turn puts set 3 at 180 degrees from the accent hue, with the accent saturation
        // and full value.
        hsv[0] = hsv[0] + 90;
        if (hsv[0] > 360)
            hsv[0] -= 360;
        colorBg3 = Color.HSVToColor(64, new float[]{hsv[0], hsv[1], 1});
        colorHighlight3 = Color.HSVToColor(128, new float[]{hsv[0], hsv[1], 1});
    }

    @Override
    public void onDraw(Canvas c) {
        swiper.draw(c);
    }

    @Override
    public void onTouchDown(final SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchDown(event);

        // True when SpaceAccel.degXY90 is a multiple of 180; it is captured once per gesture.
        onTouchWasLandscape = (SpaceAccel.degXY90 % 180) == 0;

        // A touch that lands while a popup is open only closes it; with popupPossible false, the
        // rest of that gesture is routed to the swiper.
        if (popup != null) {
            hidePopup();
            popupPossible = false;
        } else
            popupPossible = true;
    }

    @Override
    public void onTouchMove(final SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchMove(event);

        // Offset of the current point from touchX/touchY, which the super call keeps.
        touchDx = event.x - touchX;
        touchDy = event.y - touchY;
        if (popupPossible && popup == null) {
            float dst = FloatMath.sqrt(touchDx * touchDx + touchDy * touchDy);
            // The move that crosses the threshold only starts the swiper; swipe() is called from
            // the next move on, because popupPossible is now false.
            if (dst > maxDstPopup) {
                popupPossible = false;
                swiper.onSwiperStart();
            }
        } else
            swiper.swipe();
    }

    @Override
    public void onTouchUp(final SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchUp(event);

        touchDx = event.x - touchX;
        touchDy = event.y - touchY;
        // A release closer than maxDstPopup counts as a tap and opens the popup at the finger; a
        // release exactly at the threshold does nothing.
        if (popupPossible && popup == null) {
            float dst = FloatMath.sqrt(touchDx * touchDx + touchDy * touchDy);
            if (dst < maxDstPopup)
                showPopup(event.x, event.y);
        } else {
            // For a drag, the swiper gets its release only when the finger ends beyond the
            // threshold, so a short touch that closed a popup does not reach it.
            float dst = FloatMath.sqrt(touchDx * touchDx + touchDy * touchDy);
            if (dst > maxDstPopup)
                swiper.onTouchUp();
        }
    }

    @Override
    public void onTouchCancel() {
        super.onTouchCancel();

        // While a popup is open the swiper is not told of the cancel.
        if (popup == null)
            swiper.onTouchCancel();
    }

    public void showPopup(final float x, final float y) {
        if (!popupPossible || popup != null)
            return;
        if (popup != null)
            popup.dismiss();
        // Colors are rebuilt on every opening, so the menu follows the current theme accent.
        createColors();

        popup = new ControlPopup(180, this);

        // Popup radius is 25 mm, capped at 40% of the smaller scene side.
        float r = SpaceMath.getSizeInPixels(25, SpaceMath.SIZE_MM);
        float max = .4f * Ether.instance.getSpaceView().sceneSizeMin;
        if (r > max) r = max;
        float ox = x;
        float oy = y;

        // The center is clamped so the whole circle stays inside this widget, e.g. width 1000, r
        // 200 and x 950 give ox 800.
        if (ox < r)
            ox = r;
        else if (ox > bounds.width() - r)
            ox = bounds.width() - r;
        if (oy < r)
            oy = r;
        else if (oy > bounds.height() - r)
            oy = bounds.height() - r;

        popup.setBounds(ox - r, oy - r, ox + r, oy + r);
        // The popup is attached to the parent, not to this widget, so it draws over its siblings.
        getParent().addWidget(popup);
        popup.show();

        ControlPopupItem item;

        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.rennetec_splash);
        item.text = "RENNETEC APPS";
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                UltraCamActivity.instance.gotoMore();
            }
        };
        popup.items.add(item);

        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.reset);
        item.text = "RESET";
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                // Resets through the main page.
                UltraCamActivity.instance.getUltraPageMain().reset();
            }
        };
        popup.items.add(item);

        // ---more popup
        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.plus);
        item.text = "MORE";
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                // The new popup reuses the current popup's bounds and replaces the popup field, so
                // hidePopup and the touch handlers now act on it.
                ControlPopup p = createMorePopup(popup.getBounds());
                popup = p;
            }
        };
        popup.items.add(item);

        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.gallery);
        item.text = "GALLERY";
        // Copied to the control button, as set by copyToControlButton.
        item.copyToControlButton = true;
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                GalleryDialog d = new GalleryDialog(getFrame());
                d.show();
            }
        };
        popup.items.add(item);

        // ----settings
        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.settings);
        item.text = "SETTINGS";
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                SettingsDialog d = new SettingsDialog(getFrame());
                d.show();
            }
        };
        popup.items.add(item);

        // --- background dialog
        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.bg);
        item.text = "BACKGROUND";
        item.colorBg = colorBg1;
        item.colorBgHighlight = colorHighlight1;
        item.copyToControlButton = true;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                BackgroundDialog d = new BackgroundDialog(getFrame());
                d.show();
            }
        };
        popup.items.add(item);

        // ---tint the background icon when a background is set
        boolean hasBg = false;
        // Each background slot is scanned; one non-null entry is enough to mark a background as
        // set.
        UltraBackgroundHandler h = UltraCamActivity.instance.getUltraPageMain().bgHandler;
        for (int i = 0; i < h.getSize(); i++)
            if (h.getBackground(i) != null) {
                hasBg = true;
                break;
            }
        // item still refers to the BACKGROUND entry at this point, so this check must stay before
        // item is reassigned below.
        if (hasBg)
            item.bitmapCf = new PorterDuffColorFilter(color1Full, PorterDuff.Mode.MULTIPLY);

        // These helpers take the popup field as the parent, and it has just been assigned above.
        item = createColorMatrixItem();
        popup.items.add(item);

        item = createMirrorFXItem();
        popup.items.add(item);

        // camera toggle
        if (FluxCamContext.hasCamera && FluxCamContext.cams.length > 1) {
            String text = "TOGGLE CAMERA";
            FluxCam next = UltraCamActivity.instance.getUltraPageMain().getNextCamera();
            // The label names the camera that toggleCamera will switch to, with the generic text
            // kept when getNextCamera returns null.
            if (next != null) {
                if (next.isFrontCamera())
                    text = "FRONT CAMERA";
                else
                    text = "MAIN CAMERA";
            }

            item = new ControlPopupItem(popup);
            item.bitmap = BitmapHandler.get(R.drawable.take_picture);
            item.text = text;
            item.colorBg = colorBg3;
            item.colorBgHighlight = colorHighlight3;
            item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
                @Override
                public void onClick(final ControlPopupItem item) {
                    UltraCamActivity.instance.getUltraPageMain().toggleCamera();
                    // Any picture still shown from the previous camera is cleared after the
                    // switch.
                    UltraCamActivity.instance.getUltraPageMain().clearPicture();
                }
            };
            popup.items.add(item);
        }
    }

    protected ControlPopupItem createColorMatrixItem() {
        // Built on whatever the popup field holds when called; callers that put the item into
        // another popup must reset item.popup.
        ControlPopupItem item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.colormatrix);
        item.copyToControlButton = true;
        // Its own ControlSwiperColorMatrix, distinct from the widget's swiper field.
        item.swiper = new ControlSwiperColorMatrix(this);
        item.text = "COLOR FX";
        item.colorBg = colorBg1;
        item.colorBgHighlight = colorHighlight1;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                ColorMatrixDialog d = new ColorMatrixDialog(getFrame());
                d.show();
            }
        };
        return item;
    }

    protected ControlPopupItem createSaveColorMatrixItem() {
        ControlPopupItem item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.save_cm);
        item.copyToControlButton = true;
        item.swiper = new ControlSwiperColorMatrix(this);
        item.text = "SAVE COLOR FX";
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                // Saves the base matrix of the effect that is active now, not of a new FluxCM.
                ColorAdjustPage.saveColorMatrix(FluxFX.fluxCM.getBaseMatrix());
            }
        };
        return item;
    }

    protected ControlPopupItem createMirrorFXItem() {
        ControlPopupItem item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.fx);
        item.text = "MIRROR FX";
        item.copyToControlButton = true;
        item.colorBg = colorBg1;
        item.colorBgHighlight = colorHighlight1;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                BitmapFXDialog d = new BitmapFXDialog(getFrame());
                d.show();
            }
        };
        return item;
    }

    protected ControlPopupItem createTutorialItem() {
        ControlPopupItem item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.help);
        item.text = "TUTORIAL";
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                UltraCamActivity.instance.getUltraPageMain().showTutoritron();
            }
        };
        return item;
    }

    private void updateFlashPopupItem(ControlPopupItem item, String flashMode) {
        item.bitmapText = flashMode;
        // Any mode other than "auto" or "off" gets the flash-on icon; a null flashMode would throw
        // here.
        if (flashMode.equals("auto"))
            item.bitmap = BitmapHandler.get(R.drawable.flashmode_auto);
        else if (flashMode.equals("off"))
            item.bitmap = BitmapHandler.get(R.drawable.flashmode_off);
        else
            item.bitmap = BitmapHandler.get(R.drawable.flashmode_on);
    }

    private ControlPopup createMorePopup(RectF bounds) {
        // The local popup shadows the field; items created inline here belong to it, while the
        // helper items are repointed after creation.
        ControlPopup popup = new ControlPopup(0, this);
        // A copy, so the two popups never share one RectF.
        popup.setBounds(new RectF(bounds));

        ControlPopupItem item;

        item = createTutorialItem();
        // createTutorialItem attached the item to the popup field, which is still the first popup
        // here.
        item.popup = popup;
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        popup.items.add(item);

        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.mirror_horizontal);
        item.text = "MIRROR HORIZONTAL";
        // The mirror and flash entries keep the popup open, so they can be tapped again.
        item.dismissPopup = false;
        item.bitmapRotate = false;
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(ControlPopupItem item) {
                UltraCamActivity.instance.getUltraPageMain().toggleMirrorHorizontal();
            }
        };
        popup.items.add(item);

        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.mirror_vertical);
        item.text = "MIRROR VERTICAL";
        item.bitmapRotate = false;
        item.dismissPopup = false;
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(ControlPopupItem item) {
                UltraCamActivity.instance.getUltraPageMain().toggleMirrorVertical();
            }
        };
        popup.items.add(item);

        // Shown only when the camera reports more than one supported flash mode.
        if (FluxCamContext.camPreview != null && FluxCamContext.camPreview.getSupportedFlashModes() != null && FluxCamContext.camPreview.getSupportedFlashModes().size() > 1) {
            item = new ControlPopupItem(popup);
            item.bitmap = BitmapHandler.get(R.drawable.back_button);
            item.text = "FLASH MODE";
            item.dismissPopup = false;
            item.colorBg = colorBg2;
            item.copyToControlButton = true;
            item.colorBgHighlight = colorHighlight2;
            item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
                @Override
                public void onClick(final ControlPopupItem item) {
                    FluxCam cam = FluxCamContext.camPreview;
                    // Checked again at click time, since the preview camera may have changed or
                    // been released since the popup was built.
                    if (cam == null || cam.getSupportedFlashModes() == null || cam.getCamera() == null)
                        return;
                    String flashMode = cam.getCamera().getParameters().getFlashMode();

                    // cycle to the next supported flash mode
                    int idx = 0;
                    // Finds the current mode in the auto flash list and steps to the next one with
                    // wrap-around, e.g. [auto, on, off] at off gives index 3, which wraps to 0
                    // (auto); a mode missing from the list leaves idx 0, so index 1 is chosen.
                    for (int i = 0; i < cam.getSupportedAutoFlashModes().size(); i++)
                        if (cam.getSupportedAutoFlashModes().get(i).equals(flashMode)) {
                            idx = i;
                            break;
                        }
                    idx++;
                    if (idx >= cam.getSupportedAutoFlashModes().size())
                        idx = 0;

                    String fm = cam.getSupportedAutoFlashModes().get(idx);
                    cam.changeFlashMode(fm);
                    // The icon and bitmapText change in place, and the popup stays open so
                    // repeated taps keep cycling.
                    updateFlashPopupItem(item, fm);

                    UltraCamActivity.instance.getUltraPageMain().infoObject.info("Flash Mode: " + fm);
                }
            };

            // The first icon reflects the camera's current flash mode when a camera is available;
            // otherwise the back_button bitmap stays.
            if (FluxCamContext.camPreview != null && FluxCamContext.camPreview.getSupportedFlashModes() != null && FluxCamContext.camPreview.getCamera() != null) {
                String flashMode = FluxCamContext.camPreview.getCamera().getParameters().getFlashMode();
                updateFlashPopupItem(item, flashMode);
            }
            popup.items.add(item);
        }

        item = createSaveColorMatrixItem();
        // The helper used the first popup's field as its parent, so it is repointed to this one.
        item.popup = popup;
        popup.items.add(item);

        item = new ControlPopupItem(popup);
        item.bitmap = BitmapHandler.get(R.drawable.random);
        item.text = "RANDOM COLOR FX";
        item.bitmapRotate = false;
        item.dismissPopup = false;
        item.copyToControlButton = true;
        item.colorBg = colorBg2;
        item.colorBgHighlight = colorHighlight2;
        item.clickListener = new ControlPopupItem.ControlPopupClickListener() {
            @Override
            public void onClick(final ControlPopupItem item) {
                // Starts from a new FluxCM's base matrix, stored row-major with five entries per
                // row, so an entry sits at row * 5 + col.
                float[] vals = new FluxCM().getBaseMatrix();
                // The 3x3 color block of rows 0 to 2 gets random factors in [-1, 1).
                for (int i = 0; i < 3; i++)
                    for (int j = 0; j < 3; j++) {
                        int idx = i * 5 + j;
                        vals[idx] = rnd(-1, 1);
                    }

                // Row 3, columns 0 to 2, and column 3 of rows 0 to 2 are also randomized, while
                // row 3 columns 3 and 4 keep the base values.
                vals[3 * 5 + 0] = rnd(-1, 1);
                vals[3 * 5 + 1] = rnd(-1, 1);
                vals[3 * 5 + 2] = rnd(-1, 1);

                vals[0 * 5 + 3] = rnd(-1, 1);
                vals[1 * 5 + 3] = rnd(-1, 1);
                vals[2 * 5 + 3] = rnd(-1, 1);

                // Column 4 of rows 0 to 2 gets larger values in [-100, 100).
                vals[0 * 5 + 4] = rnd(-100, 100);
                vals[1 * 5 + 4] = rnd(-100, 100);
                vals[2 * 5 + 4] = rnd(-100, 100);

                FluxCM cm = new FluxCM(vals);
                // The new matrix becomes the global effect, and the main page is told so it can
                // apply it.
                FluxFX.fluxCM = cm;
                UltraCamActivity.instance.getUltraPageMain().onColorMatrixChanged();
            }
        };
        popup.items.add(item);

        popup.show();
        getParent().addWidget(popup);

        return popup;
    }

    private float rnd(float min, float max) {
        float range = max - min;
        // Math.random() lies in [0, 1), so the result lies in [min, max), e.g. rnd(-100, 100) with
        // 0.25 gives -50.
        return (float) (min + range * Math.random());
    }

    public void hidePopup() {
        // Does nothing when no popup is open; clearing the field lets the next tap open a fresh
        // popup.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
