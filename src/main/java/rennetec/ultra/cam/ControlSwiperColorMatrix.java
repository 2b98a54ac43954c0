/*
 * Steps through the stored color matrices and previews the target matrix during a transition. The
 * constructor loads every DBColorMatrix and selects the one equal to the current global matrix.
 * While swiping or finishing, doDraw splits the preview at slideX or slideY: this swiper draws the
 * target matrix in one part, and the main page's clipFX marks the other. changeElement installs
 * the chosen matrix globally, shows a random-hue flash and clears the edit history.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.objects.Flash;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.db.DBColorMatrix;

public class ControlSwiperColorMatrix extends ControlSwiperElements {
	protected UltraBackgroundFX fx;
	protected Object lastSwipeToObject;
	private boolean firstTimeDrawn = false;

	public ControlSwiperColorMatrix(ControlWidget controlWidget) {
		super(controlWidget);
		this.name = "Color Effect";

		elements = new ArrayList<>(DBColorMatrix.getAll());

		fx = new UltraBackgroundFX();

		// current element
		float[] cmp = FluxFX.fluxCM.getBaseMatrix();
		// Compares exact float values entry by entry; when nothing matches, elementsIndex keeps
		// its inherited value.
		for(int i = 0; i < elements.size(); i++) {
			DBColorMatrix mat = (DBColorMatrix)elements.get(i);
			boolean match = true;
			for(int j = 0; j < cmp.length; j++){
				if(cmp[j] != mat.getValues()[j]) {
					match = false;
					break;
				}
			}

			if(match) {
				elementsIndex = i;
				break;
			}
		}
	}

	@Override
	public void reset() {
		// Refreshes only an fx drawable that already exists, by copying the current preview
		// drawable.
		if(fx != null && fx.getFxd() != null)
			fx.setFxd(FluxFX.bitmapFXDrawable.copy());
	}

	@Override
	public void doDraw(Canvas c) {
		// Refreshed every frame, before the inherited drawing runs.
		maxX    = FluxFX.bitmapFXDrawable.getBmpW();
		maxY    = FluxFX.bitmapFXDrawable.getBmpH();

		// call super
		super.doDraw(c);

		// draw lines on transition
		if(swiping || finishing) {
			// swipe to map
			boolean swipeToChanged = false;		// flag if swipe to map changed
			DBColorMatrix mat = (DBColorMatrix)this.getSwipeToElement();
			// Records whether the target changed since the last frame, so the fx drawable is
			// invalidated only then.
			if(swipeToElement == null || !swipeToElement.equals(mat)) {
				swipeToChanged = true;
				swipeToElement = mat;
			}

			FluxCM cm = new FluxCM(mat.getValues());

			float w = FluxFX.bitmapFXDrawable.getBmpW();
			float h = FluxFX.bitmapFXDrawable.getBmpH();

			// split the preview between the new effect and the current one
			RectF clip;
			// Ascending with slideX 300 and width 1000: the target is drawn over 0..300 and clipFX
			// covers 300..1000.
			if(swipeDirection == HORIZONTAL) {
				// horizontal swipe
				if(this.isElementsDirectionAscending()) {
					clip = new RectF(0, 0, this.slideX, h);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(this.slideX, 0, w, h);
				} else {
					clip = new RectF(this.slideX, 0, w, h);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(0, 0, this.slideX, h);
				}

			} else if(swipeDirection == VERTICAL) {
				// vertical swipe
				if(this.isElementsDirectionAscending()) {
					clip = new RectF(0, 0, w, this.slideY);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(0, this.slideY, w, h);
				} else {
					clip = new RectF(0, this.slideY, w, h);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(0, 0, w, this.slideY);
				}

			} else {
				// With no direction, none of the target is shown and clipFX is cleared.
				clip = new RectF(0,0,0,0);
				UltraCamActivity.instance.getUltraPageMain().clipFX = null;
			}

			c.save();
			c.clipRect(clip);

			// Must come before the getFxd() calls below, which would otherwise find no drawable on
			// the first frame.
			if(fx.getFxd() == null) {
				// draw once off-screen so the fx drawable gets created
				c.save();
				c.clipRect(new RectF(-1, -1, 0, 0));
				fx.draw(c, new RectF(-1, -1, 0, 0));
				c.restore();
			}

			// invalidate when the target matrix changed
			if(swipeToChanged && fx.getFxd() != null)
				fx.getFxd().invalidateAnotherBitmap = true;

			fx.setFluxCM(cm);

			fx.getFxd().setMirrorBitmapVertical(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
			fx.getFxd().setMirrorBitmapHorizontal(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
			fx.draw(c, this.controlWidget.getBounds());

			c.restore();

			drawLines(c);
		} else {
			// no longer drawing fx, update cliprect
			UltraCamActivity.instance.getUltraPageMain().clipFX = null;
		}
	}

	@Override
	public void changeElement(Object element) {
		// Cleared first so the split preview ends as soon as the new matrix is applied.
		UltraCamActivity.instance.getUltraPageMain().clipFX = null;

		super.changeElement(element);

		DBColorMatrix mat = (DBColorMatrix)element;

		// change filter settings
		FluxFX.fluxCM = new FluxCM(mat.getValues());

		// update things
		UltraCamActivity.instance.getUltraPageMain().onColorMatrixChanged();

		// info
		UltraCamActivity.instance.getUltraPageMain().infoObject.info("Color FX: " + mat.getId());

		// create flash
		Flash flash = new Flash(Color.HSVToColor(
				new float[] {(float)(Math.random()*360.0), 1, 1}
		));

		Ether.instance.addSpaceObject(flash);

		// The history belonged to the previous effect, so it starts empty; the next swipe start
		// seeds it with this matrix.
		ControlSwiperCMEdit.clearHistory();

		// Makes the next transition detect a changed target.
		this.swipeToElement = null;
	}

	@Override
	public void onSwiperStart() {
		super.onSwiperStart();
	}
}
