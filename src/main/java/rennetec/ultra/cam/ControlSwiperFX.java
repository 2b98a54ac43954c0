/*
 * Swipes through the bitmap effects listed in BitmapFXDialog, showing the incoming effect in the
 * part of the image the divider has passed. The constructor loads that list and points
 * elementsIndex at the entry matching the active FluxFX drawable. doDraw keeps a copy of the
 * target effect in fx, clips it to one side of slideX or slideY, and hands the other side to the
 * main page through clipFX. changeElement installs a copy of the chosen effect as the active
 * drawable.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxBitmapFXMirror;
import rennetec.fluxcam.fx.FluxBitmapFXPlain;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.objects.Flash;
import rennetec.ultra.cam.bg.UltraBackgroundFX;

public class ControlSwiperFX extends ControlSwiperElements {

	protected float cx, cy;
	protected UltraBackgroundFX fx;
	
	public ControlSwiperFX(ControlWidget controlWidget) {
		super(controlWidget);
		name = "Mirror Effect";
		
		fx = new UltraBackgroundFX();
		
		// Plain entries match any plain drawable; mirror entries match only with the same double
		// and vertical flags. The last match wins, and with no match elementsIndex stays 0.
		for(int i=0; i<BitmapFXDialog.bitmapFXDrawables.length; i++) {
			elements.add(BitmapFXDialog.bitmapFXDrawables[i]);
			if(FluxFX.bitmapFXDrawable instanceof FluxBitmapFXPlain &&
					BitmapFXDialog.bitmapFXDrawables[i] instanceof FluxBitmapFXPlain) {
				elementsIndex = i;
			}
			else if(
					FluxFX.bitmapFXDrawable instanceof FluxBitmapFXMirror && 
					BitmapFXDialog.bitmapFXDrawables[i] instanceof FluxBitmapFXMirror
					) {
				FluxBitmapFXMirror m1 = (FluxBitmapFXMirror)FluxFX.bitmapFXDrawable;
				FluxBitmapFXMirror m2 = (FluxBitmapFXMirror)BitmapFXDialog.bitmapFXDrawables[i];
				if(m1.isMirrorDouble() == m2.isMirrorDouble() &&
						m1.isMirrorVertical() == m2.isMirrorVertical()) { 
					elementsIndex = i;
				}

			}

		}
		
	}
	
	@Override
	public void reset() {
		if(fx != null && fx.getFxd() != null) {
			// Refreshes the preview copy from the active drawable, but only once fx already holds
			// one.
			fx.setFxd(FluxFX.bitmapFXDrawable.copy());
		}
	}

	@Override
	public void doDraw(Canvas c) {
		
		// Set before super.doDraw so that slideX/slideY come out in bitmap pixels, not widget
		// pixels.
		maxX = FluxFX.bitmapFXDrawable.getBmpW();
		maxY = FluxFX.bitmapFXDrawable.getBmpH();
		
		super.doDraw(c);
		
		if(!swiping && !finishing) {
			UltraCamActivity.instance.getUltraPageMain().clipFX = null;
		}
		else  {
			boolean swipeToChanged = false;
			
			Object o = getSwipeToElement();
			if(o instanceof FluxBitmapFXDrawable) {
			
				FluxBitmapFXDrawable fxd = (FluxBitmapFXDrawable)getSwipeToElement();  
				
				// A fresh copy is made only when the target changes, and swipeToChanged then
				// triggers the invalidation below.
				if(swipeToElement == null || !swipeToElement.equals(fxd)) {
					fx.setFxd(fxd.copy());				
					swipeToChanged = true;		
					swipeToElement = fxd;
				}
			}
						
			float w = FluxFX.bitmapFXDrawable.getBmpW();
			float h = FluxFX.bitmapFXDrawable.getBmpH();
			RectF clip;
			
			if(swipeDirection == HORIZONTAL) {
				int direction = getElementsDirection();
				// Direction 1 draws the target left of slideX and the current effect right of it:
				// with w 1000 and progressX 0.3 that is 0–300 and 300–1000. With direction -1 and
				// progress -0.3, slideX is 700 and the target fills 700–1000.
				if(direction == 1) {
					clip = new RectF(0, 0, slideX, h);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(slideX, 0, w, h);
				} else if(direction == -1) {
					clip = new RectF(slideX, 0, w, h);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(0, 0, slideX, h);
				} else {
					// A zero direction returns before c.save, leaving clipFX as last set and
					// drawing nothing.
					return;
				}
			}
			else if(swipeDirection == VERTICAL) {
				int direction = getElementsDirection();
				if(direction == 1) {
					clip = new RectF(0, 0, w, slideY);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(0, slideY, w, h);
				} else if(direction == -1) {
					clip = new RectF(0, slideY, w, h);
					UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF(0, 0, w, slideY);
				} else {
					return;
				}
			} else {				
				// With no locked axis the target covers the whole bitmap and the main page gets no
				// clip.
				clip = new RectF(0, 0, w, h);
				UltraCamActivity.instance.getUltraPageMain().clipFX = null;
			}
						
			c.save();		
			c.clipRect(clip);
			
			if(swipeToChanged && fx.getFxd() != null) {
				fx.getFxd().invalidateAnotherBitmap = true;
			}
			fx.setFluxCM(FluxFX.fluxCM);
			// The preview takes the live color matrix and bitmap mirror flags, so only the effect
			// differs between the two sides.
			fx.getFxd().setMirrorBitmapVertical(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
			fx.getFxd().setMirrorBitmapHorizontal(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
			fx.draw(c, controlWidget.getBounds());
			
			c.restore();
			
			drawLines(c);

			
		}
	}

	@Override
	public void changeElement(Object element) {
		super.changeElement(element);
		
		// The cast requires every element to be a FluxBitmapFXDrawable.
		FluxBitmapFXDrawable fxd = (FluxBitmapFXDrawable)element;
		
		FluxFX.bitmapFXDrawable = fxd.copy();
		FluxFX.bitmapFXDrawable.applyMirrorStuffByCam(FluxCamContext.camPreview);
		
		UltraCamActivity.instance.getUltraPageMain().onBitmapFXChanged();
		
		Flash flash = new Flash();
		Ether.instance.addSpaceObject(flash);

		// Cleared so that doDraw takes a new copy for the next swipe.
		swipeToElement = null;
	}


	
}
