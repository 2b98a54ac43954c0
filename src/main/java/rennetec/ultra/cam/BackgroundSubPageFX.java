/*
 * Page that lists every stored colour matrix as a square camera preview button half the dialog's
 * width. Each button previews the camera through an effect drawable whose matrix is overridden
 * with that entry. Tapping a button applies an UltraBackgroundFX built from the matrix and returns
 * to the main page; the close button returns without a change.
 */
package rennetec.ultra.cam;

import android.graphics.RectF;

import java.util.List;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.db.DBColorMatrix;

public class BackgroundSubPageFX extends BackgroundSubPage {

    public BackgroundSubPageFX(BackgroundDialog d) {
        super(d);
    }

    @Override
    public void doCreateLayout() {

        dialog.addHeadline("COLOR EFFECT");

        // FX

        List<DBColorMatrix> mats = DBColorMatrix.loadAll();

        final float size = bounds.width() * 0.5f;

        for (int i=0; i<mats.size(); i++) {

            final DBColorMatrix mat = mats.get(i);

            // The values array is cloned, so this FluxCM does not hold the stored matrix's own
            // array.
            FluxCM fluxCM = new FluxCM(mat.getValues().clone());

            FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable.copy();
            fx.fluxCMOverride = fluxCM;
            fx.alwaysInvalidateAnotherBitmap = false;

            CameraPreviewButton b = new CameraPreviewButton(FluxCamContext.camPreview, fx);
            b.setBounds(new RectF(0,0,size,size));
            b.setText(mat.getId());
            // Stored on the widget so that the click listener reads the matrix back from whichever
            // widget was tapped.
            b.customObject = mat;
            b.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;

            dialog.fl.addWidget(b);

            b.setClickListener(new SpaceClickListener() {
                @Override
                public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {

                    DBColorMatrix m = (DBColorMatrix)widget.customObject;

                    UltraBackgroundFX bg = new UltraBackgroundFX();
                    bg.setFluxCM(new FluxCM(m.getValues()));

                    dialog.setUltraBackground(bg);
                    dialog.gotoMain();

                }
            });
        }

        btnOkay.setClickListener(new SpaceClickListener() {
            @Override
            public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
                dialog.gotoMain();
            }
        });

    }
}
