/*
 * Builds a dialog that shows each entry of a static overlay table as a button, drawn with that
 * overlay's own drawable at button size. The table is filled once in the static initializer, and
 * show rebuilds the buttons each time it opens. Clicking a button builds a new drawable from the
 * chosen entry, sized to the mirror frame. That drawable is wrapped in a new overlay, stored in
 * FluxFX.overlay, and the dialog is dismissed.
 */
package rennetec.ultra.cam;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import rennetec.fluxcam.fx.FluxFX;
import rennetec.fluxcam.fx.FluxOverlay;
import rennetec.fluxcam.fx.FluxOverlayEmpty;
import rennetec.rotatetheme.RotateButton;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.Starfield2D;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.fx.HyperRaysDrawable;

/*
 * OverlayDialog
 * 
 * select overlay effects
 * 
 * 
 */
public class OverlayDialog extends UltraDialog {
	
	
	/**
	 * Shared by every instance of the dialog; the buttons appear in this array's order.
	 */
	public static FluxOverlay[] overlays;
	
	
	static {
		
		FluxOverlay foStarfield = new FluxOverlay() {
			
			public Drawable createDrawable(Rect bounds) {
				Starfield2D starfield = new Starfield2D();
				starfield.setBounds(bounds);
				starfield.createStars(350);
				return starfield;
			}
		};
		
		FluxOverlay foHyper = new FluxOverlay() {
			
			public Drawable createDrawable(Rect bounds) {
				float hue = 280;
				HyperRaysDrawable d = new HyperRaysDrawable(hue);
				d.setBounds(bounds);
				return d;
			}
		};
		
		// The empty overlay comes first, so it is the first button shown.
		overlays = new FluxOverlay[] {
				new FluxOverlayEmpty(),
				foStarfield,
				foHyper
		};
	}

	

	/*
	 * Constructor
	 * 
	 * @param frame
	 */
	public OverlayDialog(SpaceFrame frame) {
		super(frame);
	}


	/*
	 * show
	 * 
	 * show this dialog
	 * 
	 */
	public void show() {

		// Both the dialog and its scroll layout are emptied, so each call to show starts from no
		// buttons.
		removeAllWidgets();
		fl.removeAllWidgets();

		PointF size = getButtonSize();

		for (int i = 0; i < overlays.length; i++) {

			FluxOverlay fo = overlays[i];

			RotateButton rb = new RotateButton();
			rb.setClipping(true);
			// The click listener reads the overlay back from the clicked widget rather than from
			// the loop variable.
			rb.customObject = fo;
			rb.setBounds(new RectF(0, 0, size.x, size.y));
			// The preview drawable is sized to the button; a frame-sized drawable is built only on
			// click.
			fo.init(SpaceMath.rectFToRect(rb.getBounds()) );
			rb.setBitmapOverrideDrawable(fo.getDrawable());
			rb.setBitmapScale(1.0f);
			fl.addWidget(rb);

			rb.setClickListener(new SpaceClickListener() {

				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					
					FluxOverlay foClicked = (FluxOverlay) widget.customObject;
					Rect frameBounds = SpaceMath.rectFToRect( SimpleMirrorLibActivity.instance.mirrorOverlay.frame.getBounds() ); 
					
					// The wrapper's createDrawable returns the drawable already built for the
					// frame instead of making another.
					FluxOverlay fo = new FluxOverlay(foClicked.createDrawable(frameBounds) ) {						
						public Drawable createDrawable(Rect bounds) {
							return getDrawable();
						}
					};
					
					FluxFX.overlay = fo;
					
					dismiss();
				}
			});
			
			SpaceEngineUIContext.instance.theme.applyTheme(rb);

		}

		super.show();
	}

}
