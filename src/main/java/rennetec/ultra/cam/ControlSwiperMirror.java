/*
 * Flips the image by swiping: the elements are two Booleans that serve only as stops, and each
 * completed swipe toggles the main page's horizontal or vertical mirror. During a swipe, doDraw
 * draws the fx preview on a canvas scaled about the bitmap centre. The preview narrows to nothing
 * at half way and reappears flipped, while the main page's background handler is switched off.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.fluxcam.fx.FluxBitmapFXMirror;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.ultra.cam.bg.UltraBackgroundFX;

public class ControlSwiperMirror extends ControlSwiperElements {

	protected float cx, cy;
	protected UltraBackgroundFX fx;
	
	public ControlSwiperMirror(ControlWidget controlWidget) {
		super(controlWidget);
		name = "Flipping";
		
		fx = new UltraBackgroundFX();
		
		// Two stops are enough because nextIndex and previousIndex alternate between them; each
		// change toggles whichever stop is reached.
		elements.add(new Boolean(true));
		elements.add(new Boolean(false));
		
	}
	
	@Override
	public void reset() {
		if(fx != null && fx.getFxd() != null) {
			fx.setFxd(FluxFX.bitmapFXDrawable.copy());
		}
	}

	@Override
	public void changeElement(Object element) {		
		// Toggles before super.changeElement, because that call resets swipeDirection to UNDEFINED
		// and would leave no axis to toggle.
		if(swipeDirection == HORIZONTAL) {
			UltraCamActivity.instance.getUltraPageMain().toggleMirrorHorizontal();
		} else if(swipeDirection == VERTICAL) {
			UltraCamActivity.instance.getUltraPageMain().toggleMirrorVertical();
		}
		super.changeElement(element);
	}

	@Override
	public void doDraw(Canvas c) {
		
		super.doDraw(c);		
		// cx stays 0 until the bitmap has a width, then holds the scale pivot at the bitmap
		// centre.
		if(cx == 0 && FluxFX.bitmapFXDrawable != null && FluxFX.bitmapFXDrawable.getBmpW() > 0) {
			cx = FluxFX.bitmapFXDrawable.getBmpW() * 0.5f;
			cy = FluxFX.bitmapFXDrawable.getBmpH() * 0.5f;
		}

		boolean mirrorMe = false;
		
		if(!swiping && !finishing) {
			UltraCamActivity.instance.getUltraPageMain().clipFX = null;
			UltraCamActivity.instance.getUltraPageMain().drawBgHandler = true;
		}
		else {
			UltraCamActivity.instance.getUltraPageMain().clipFX = new RectF();
			UltraCamActivity.instance.getUltraPageMain().drawBgHandler = false;
			
			float sx = 1.0f, sy = 1.0f;
						
			c.save();				
			if(swipeDirection == HORIZONTAL) {
				if(controlWidget.onTouchWasLandscape) {
					// Scale is 1-|2p| along the swipe axis: p 0.25 gives 0.5, 0.5 gives 0, and
					// 0.75 gives -0.5, a flipped half-size image. mirrorMe marks that flipped
					// half, where |p| is above 0.5.
					sx = 1.0f - Math.abs(progressY * 2.0f);				
					mirrorMe = Math.abs(progressY) > 0.5f;
				} else {
					sx = 1.0f - Math.abs(progressX * 2.0f);				
					mirrorMe = Math.abs(progressX) > 0.5f;
				}
			}
			else if(swipeDirection == VERTICAL) {
				if(controlWidget.onTouchWasLandscape) {
					sy = 1.0f - Math.abs(progressX * 2.0f);				
					mirrorMe = Math.abs(progressX) > 0.5f;
				} else {
					sy = 1.0f - Math.abs(progressY * 2.0f);				
					mirrorMe = Math.abs(progressY) > 0.5f;					
				}
			}
			c.scale(sx, sy, cx, cy);
						
			if(fx.getFxd() != null) {
				fx.getFxd().invalidateAnotherBitmap = true;
			}
			fx.setFluxCM(FluxFX.fluxCM);
			if(fx.getFxd() == null) {
				// With no drawable in fx, it draws once into a rectangle outside the visible
				// canvas.
				fx.draw(c, new RectF(-1, -1, 0, 0));
			}
			

			if(mirrorMe && fx.getFxd() instanceof FluxBitmapFXMirror) {
				
				FluxBitmapFXMirror fxm = (FluxBitmapFXMirror)fx.getFxd();
				
				boolean b;
				// For mirror effects past half way, b decides whether the swipe-axis bitmap flag
				// is inverted: always for double mirrors, only on horizontal swipes for vertical
				// mirrors, and only on vertical swipes otherwise.
				if(fxm.isMirrorDouble()) b = true; 
				else if(fxm.isMirrorVertical()) {
					if(swipeDirection == HORIZONTAL) {
						b = true;
					} else {					

						b = false;
					}
				}
				else {
					if(swipeDirection == VERTICAL) {
						b = true;
					} else {					

						b = false;
					}
				}
				
				if(b) {				
					if(swipeDirection == HORIZONTAL) {
						fx.getFxd().setMirrorBitmapVertical(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
						fx.getFxd().setMirrorBitmapHorizontal(!FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
					} else {
						fx.getFxd().setMirrorBitmapVertical(!FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
						fx.getFxd().setMirrorBitmapHorizontal(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
					}
				} else {
					fx.getFxd().setMirrorBitmapVertical(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
					fx.getFxd().setMirrorBitmapHorizontal(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
				}			
			} else {						
				// Other cases copy the live mirror flags unchanged, so the negative scale alone
				// shows the flip.
				fx.getFxd().setMirrorBitmapVertical(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
				fx.getFxd().setMirrorBitmapHorizontal(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
			}
			fx.draw(c, controlWidget.getBounds());
			
			c.restore();
			
		}
	}

	@Override
	public void onSwiperStart() {
		super.onSwiperStart();
	}
	
	@Override
	public void onTouchUp() {
		super.onTouchUp();
	}

	
	
}
