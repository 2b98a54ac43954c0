/*
 * Page for choosing a background type for the slot being edited. It shows a gradient button
 * previewing the slot's current gradient colors, or defaults if the slot holds no gradient, and an
 * effect button previewing the live image. The gradient button opens the gradient page seeded with
 * those colors, the effect button opens the effect page, and okay goes back to the main page.
 */
package rennetec.ultra.cam;

import android.graphics.RectF;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackground;
import rennetec.ultra.cam.bg.UltraBackgroundDrawable;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;

public class BackgroundSubPageSelect extends BackgroundSubPage {
	protected UltraButton btnGradient, btnColor, btnTransparent, btnFX, btnStarfield;
	

	public BackgroundSubPageSelect(BackgroundDialog d) {
		super(d);
	}
	
	private int colorGradient1, colorGradient2, colorStars;
	private boolean enableStarfield;
	
	@Override
	public void doCreateLayout() {
		dialog.addHeadline("SELECT TYPE");
		
		// Half of the smaller page side, and both buttons are squares in the lower half of a 2×2
		// grid; e.g. 800×1200 bounds give size 400, the gradient button at (0,400)–(400,800) and
		// the effect button at (400,400)–(800,800).
		float size = Math.min(bounds.width()/2f, bounds.height()/2f);
		
		// Default colors used unless the slot already holds a gradient; enableStarfield is only
		// set from an existing gradient and otherwise keeps its initial false.
		colorStars = 0xFF999999;
		colorGradient1 = 0xFF440022;
		colorGradient2 = 0xFF002222;
		
		UltraBackground currentBg = dialog.getCurrentBackground();
		if ( currentBg instanceof UltraBackgroundGradient ) {
			UltraBackgroundGradient bg = (UltraBackgroundGradient)currentBg;
			colorGradient1 = bg.getColors()[0];
			colorGradient2 = bg.getColors()[1];
			colorStars = bg.getColorStars();
			enableStarfield = bg.isHasStarfield();
		}
		
		final UltraBackgroundGradient bgGradient = new UltraBackgroundGradient();
		bgGradient.setColors(new int[]{colorGradient1, colorGradient2});
		final UltraBackgroundDrawable d = new UltraBackgroundDrawable(bgGradient);
		
		btnGradient = new UltraButton();
		btnGradient.setBounds(new RectF(0*size,1*size,1*size,2*size));
		btnGradient.setBitmapOverrideDrawable(d);
		btnGradient.setText("Gradient");
		btnGradient.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				BackgroundSubPageGradient page = new BackgroundSubPageGradient(dialog);
				dialog.showPage(page);
				// Passes the initial colors, star color and starfield flag to the gradient page;
				// they are assigned after showPage returns.
				page.colorsInit = new int[]{colorGradient1, colorGradient2};
				page.colorStarInit = colorStars;
				page.enableStarfield = enableStarfield;
			}
		});
		dialog.fl.addWidget(btnGradient);
		
		btnOkay.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				// Okay returns to the main page rather than closing the dialog.
				dialog.gotoMain();
			}
		});
		
		// A copy keeps the preview's changes off the global effect drawable.
		FluxBitmapFXDrawable fxd = FluxFX.bitmapFXDrawable.copy();
		CameraPreviewButton btnFX = new CameraPreviewButton(FluxCamContext.camPreview, fxd);
		btnFX.setBounds(new RectF(1*size,1*size,2*size,2*size));
		btnFX.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
		btnFX.setText("Color Effect");
		btnFX.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				BackgroundSubPageFX page = new BackgroundSubPageFX(dialog);
				dialog.showPage(page);
			}
		});
		dialog.fl.addWidget(btnFX);
	}
	


}
