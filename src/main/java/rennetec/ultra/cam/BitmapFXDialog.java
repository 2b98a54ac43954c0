/*
 * Offers a fixed set of bitmap effects, built once in a static table: plain, two single mirrors
 * and a double mirror. show() rebuilds the dialog with one preview button per effect, each
 * rendering the dialog bitmap through that effect. Clicking a button copies its effect into the
 * global FluxFX.bitmapFXDrawable, applies the camera's mirror settings, notifies the main page and
 * closes the dialog.
 */
package rennetec.ultra.cam;

import android.graphics.PointF;
import android.graphics.RectF;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxBitmapFXMirror;
import rennetec.fluxcam.fx.FluxBitmapFXPlain;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BitmapFXDialog extends UltraDialog {
	public static FluxBitmapFXDrawable[] bitmapFXDrawables;
	
	static {
		FluxBitmapFXPlain fxPlain = new FluxBitmapFXPlain();
		fxPlain.setName("Plain");
		
		// The first mirror keeps the class's default mirroring, and the second sets vertical
		// mirroring to false.
		FluxBitmapFXMirror fxMirrorVertical = new FluxBitmapFXMirror();
		fxMirrorVertical.setName("Mirror Vertical");
		
		FluxBitmapFXMirror fxMirrorHorizontal = new FluxBitmapFXMirror();
		fxMirrorHorizontal.setMirrorVertical(false);
		fxMirrorHorizontal.setName("Mirror Horizontal");
		
		FluxBitmapFXMirror fxMirrorDouble = new FluxBitmapFXMirror();
		fxMirrorDouble.setMirrorDouble(true);
		fxMirrorDouble.setName("Double Mirror");
		
		bitmapFXDrawables = new FluxBitmapFXDrawable[] {
				fxPlain,
				fxMirrorVertical,
				fxMirrorHorizontal,
				fxMirrorDouble,
		};
	}

	public BitmapFXDialog(SpaceFrame frame) {
		super(frame);
	}

	@Override
	public void show() {
		PointF size = getButtonSize();
		// Called first, using the same button size that the preview buttons get below.
		ColorMatrixDialog.createDialogBmp(size);
		
		// Both the dialog's widgets and the layout's widgets are cleared, so calling show again
		// does not stack duplicate buttons.
		removeAllWidgets();
		fl.removeAllWidgets();
		addHeadline("EFFECT");
		for ( int i=0; i<bitmapFXDrawables.length; i++ ) {
			final FluxBitmapFXDrawable d = bitmapFXDrawables[i];
			// The shared static drawable is handed over directly, and the button constructor
			// adjusts its mirroring, rotation and centring in place.
			CameraPreviewButton rb = new CameraPreviewButton(FluxCamContext.camPreview,d);
			rb.setBounds(new RectF(0,0,size.x,size.y));
			rb.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
			fl.addWidget(rb);
			rb.setText(d.getName());
			rb.setClickListener(new SpaceClickListener() {
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					CameraPreviewButton b = (CameraPreviewButton)widget;
					// The global effect gets a copy, so later changes to it do not reach the table
					// entry, and it is then matched to the preview camera's mirroring.
					FluxFX.bitmapFXDrawable = b.fx.copy();
					FluxFX.bitmapFXDrawable.applyMirrorStuffByCam(FluxCamContext.camPreview);
					
					UltraCamActivity.instance.getUltraPageMain().onBitmapFXChanged();

					dismiss();
				}
			});
			SpaceEngineUIContext.instance.theme.applyTheme(rb);
		}
		
		// The parent show runs only after all buttons are built and themed.
		super.show();
	}
}
