/*
 * Turns a one-axis drag into a step through the elements list. doDraw locks the swipe axis once
 * the drag is long enough, and onTouchUp picks a release velocity or aborts the swipe. Later
 * doDraw frames move progress past ±1, and then changeElement moves elementsIndex.
 * progressX/progressY are fractions of the width or height, and they become the pixel offsets
 * slideX/slideY that subclasses and drawLines use for the divider. When onTouchWasLandscape is set
 * the axes are swapped, so an on-screen horizontal swipe reads progressY.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;

public class ControlSwiperElements extends ControlSwiper {

	protected boolean finishing = false;
	public static final int UNDEFINED = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	/**
	 * Stays UNDEFINED until a drag passes the threshold in doDraw; changeElement and onSwiperStart
	 * return it to UNDEFINED.
	 */
	protected int swipeDirection = UNDEFINED;
	
	protected Object swipeToElement;
	protected List<Object> elements = new ArrayList<Object>();
	/**
	 * Current element; nextIndex and previousIndex wrap around it.
	 */
	protected int elementsIndex = 0;
	
	/**
	 * When positive, maxX/maxY replace the widget bounds as the span a progress of 1 covers; vx/vy
	 * are release velocities in progress units per deltaTFloat unit, already swapped for
	 * landscape.
	 */
	protected float maxX, maxY;
	protected float slideX, slideY;
	protected float vx, vy;
	
	public ControlSwiperElements(ControlWidget controlWidget) {
		super(controlWidget);
	}
	
	@Override
	public void doDraw(Canvas c) {
		
		if(swipeDirection == UNDEFINED) {
			// The threshold is 3% of the scene's smaller side and the larger delta picks the axis:
			// dx 40 and dy 10 with sceneSizeMin 1000 pass 30 and lock HORIZONTAL. Once set, the
			// axis is not re-checked until it is reset.
			float dst = 0.03f * Ether.instance.getSpaceView().sceneSizeMin;
			if(Math.abs(controlWidget.touchDx) > Math.abs(controlWidget.touchDy)) {
				/* horizontal swipe */
				if (Math.abs(controlWidget.touchDx) > dst) {
					swipeDirection = HORIZONTAL;
				}				
			} else {
				/* vertical swipe */
				if (Math.abs(controlWidget.touchDy) > dst) {
					swipeDirection = VERTICAL;
				}								
			}
		}
		
		if(finishing) {
			// While finishing, progress integrates the velocity set in onTouchUp; the element
			// changes only when the on-screen swipe-axis progress crosses +1 moving forward or -1
			// moving back, which ends finishing.
			progressX += vx * Ether.instance.getSpaceView().deltaTFloat;
			progressY += vy * Ether.instance.getSpaceView().deltaTFloat;
			if(swipeDirection == HORIZONTAL) {
				float v = controlWidget.onTouchWasLandscape ? vy : vx;
				float progress = controlWidget.onTouchWasLandscape ? progressY : progressX;
				if(v > 0) {
					if(progress > 1.0f) {
						finishing = false;						
						changeElement(nextIndex());
					}					
				} else {
					if(progress < -1.0f) {
						finishing = false;						
						changeElement(previousIndex());
					}										
				}
			}
			else if(swipeDirection == VERTICAL) {
				float v = controlWidget.onTouchWasLandscape ? vx : vy;
				float progress = controlWidget.onTouchWasLandscape ? progressX : progressY;
				if(v > 0) {
					if(progress > 1.0f) {
						finishing = false;						
						changeElement(nextIndex());
					}					
				} else {
					if(progress < -1.0f) {
						finishing = false;						
						changeElement(previousIndex());
					}										
				}
			}
			else {
				// A finish with no locked axis just stops, and onFinished then zeroes progress.
				finishing = false;
			}
			if(!finishing) {
				onFinished();
			}
		}
		
		float ww = (maxX > 0 ? maxX : controlWidget.getBounds().width()); 
		float hh = (maxY > 0 ? maxY : controlWidget.getBounds().height()); 
		
		// Landscape swaps which progress feeds which screen axis, matching the swap in onTouchUp.
		if(controlWidget.onTouchWasLandscape) {
			slideX = progressY * ww; 
			slideY = progressX * hh;
		} else {
			slideX = progressX * ww;
			slideY = progressY * hh;				
		}
		
		// Negative offsets wrap into the span so the divider sits on the far side: progressX -0.3
		// with ww 1000 gives -300, then 700.
		if(slideX < 0) slideX += ww;
		if(slideY < 0) slideY += hh;
		
	}
	
	/**
	 * Runs once per finish from doDraw, after changeElement when the finish changed the element.
	 */
	protected void onFinished() {
		/* reset swiping progress */
		progressX = 0.0f;
		progressY = 0.0f;
	}
	
	public void drawLines(Canvas c) {

		if(swipeDirection == UNDEFINED) {
			return;
		}
		
		// The bar spans the bitmap height; its half-width w is 3% of the widget's right edge, so
		// it is 2w wide and centred on slideX.
		float s = FluxFX.bitmapFXDrawable.getBmpH();
		
		if(swipeDirection == HORIZONTAL) {
			/* horizontal swipe */
			float w = 0.03f * controlWidget.getBounds().right;
			RectF r1 = new RectF(slideX - w, 0, slideX + w, s);
			paint.setColor(Color.BLACK);
			c.drawRect(r1, paint);
			// Leaves the shared paint without a shader for later draws.
			paint.setShader(null);			
		}
		else if(swipeDirection == VERTICAL) {
			/* vertical swipe */
			float w = 0.03f * controlWidget.getBounds().right;
			RectF r1 = new RectF(0, slideY - w, FluxFX.bitmapFXDrawable.getBmpW(), slideY + w);
			paint.setColor(Color.BLACK);
			c.drawRect(r1, paint);
			paint.setShader(null);			
		}
	}
	
	@Override
	public void onTouchUp() {
		
		// Velocity is divided by the bounds height to give progress units; minSpeed is 50 mm in
		// pixels over that height, so 300 px over 1000 px gives 0.3.
		PointF v = controlWidget.getFrame().getSpaceTouchListener().calcVelocity(150, controlWidget.getBounds().height() * 2.0f);

		boolean doFinish = true;
		float vx = 0;
		float vy = 0;		
		float referenceDst = SpaceMath.getSizeInPixels(50, SpaceMath.SIZE_MM);
		float minSpeed = referenceDst / controlWidget.getBounds().height();
		if(swipeDirection == HORIZONTAL) {
			/* horizontal swipe */
			
			float prog = controlWidget.onTouchWasLandscape ? progressY : progressX; 
			
			vx = v.x / controlWidget.getBounds().height();
			// A release under half way and slower than minSpeed aborts with no finish animation.
			if(Math.abs(prog) < 0.5f && Math.abs(vx) < minSpeed) {
				/* abort swipe */
				vx = 0;
				doFinish = false;
			} else {				
				// Past half way the velocity sign is forced to follow prog, so prog 0.6 with vx
				// -0.1 becomes +0.1 and the swipe completes forward; under half way the fling
				// direction is kept.
				if(Math.abs(prog) <= 0.5f) {
					/* let finish by itself */
				} else {
					if(prog > 0) {
						if(vx < 0) {
							vx *= -1.0f;
						}
					} else {
						if(vx > 0) {
							vx *= -1.0f;
						}
					}
				}
				/* limit min speed */
				if(Math.abs(vx) < minSpeed) {
					// Magnitudes below minSpeed are raised to it with their sign kept, so -0.1
					// becomes -0.3; exactly 0 becomes +minSpeed.
					if(vx < 0) {
						vx = -minSpeed;
					} else {
						vx = minSpeed;
					}
				}				
			}
			vy = 0;
		}
		else {
			/* vertical swipe */
			
			float prog = controlWidget.onTouchWasLandscape ? progressX : progressY; 
			
			// Every direction other than HORIZONTAL takes this branch, UNDEFINED included; an
			// UNDEFINED finish is stopped on the next doDraw.
			vx = 0;
			vy = v.y / controlWidget.getBounds().height();
			if(Math.abs(prog) < 0.5f && Math.abs(vy) < minSpeed) {
				/* abort swipe */
				vy = 0;
				doFinish = false;
			} else {				
				if(Math.abs(prog) <= 0.5f) {
					/* let finish by itself */
				} else {
					if(prog > 0) {
						if(vy < 0) {
							vy *= -1.0f;
						}
					} else {
						if(vy > 0) {
							vy *= -1.0f;
						}
					}
				}
				/* limit min speed */
				if(Math.abs(vy) < minSpeed) {
					if(vy < 0) {
						vy = -minSpeed;
					} else {
						vy = minSpeed;
					}
				}				
			}
			vx = 0;
		}

		/* if controlWidget was landscape so prog/x = prog/y, swap vx & vy */
		if(controlWidget.onTouchWasLandscape) {
			float tmp = vx;
			vx = vy;
			vy = tmp;
		}
		
		this.vx = vx;		
		this.vy = vy;

		super.onTouchUp();
		
		// Set only after super.onTouchUp returns, so the superclass handler still sees the
		// previous finishing value.
		finishing = doFinish;
	}

	@Override
	public void onTouchCancel() {
		finishing = false;
		super.onTouchCancel();
	}

	public void changeElement(int index) {
		elementsIndex = index;
		// Goes through the Object overload so subclass overrides also apply to index-based
		// changes.
		changeElement(elements.get(elementsIndex));
	}
	public void changeElement(Object element) {
		// Flags the active drawable to rebuild its other bitmap and clears the swipe state.
		FluxFX.bitmapFXDrawable.invalidateAnotherBitmap = true;
		swipeDirection = UNDEFINED;
		finishing = false;
	}
	@Override
	public void onSwiperStart() {
		super.onSwiperStart();
		// A new swipe during a finish commits the pending change at once, choosing next or
		// previous from the release velocity, before progress and direction are cleared.
		if(finishing) {
			if(isElementsDirectionAscending()) {
				changeElement(nextIndex());
			} else {
				changeElement(previousIndex());				
			}
		}		
		progressX = 0;
		progressY = 0;
		finishing = false;
		swipeDirection = UNDEFINED;
	}

	public int previousIndex() {
		// Wraps: index 0 goes to size-1, and size-1 goes to 0. The list must be non-empty before a
		// result reaches get, since an empty list yields -1 or 0.
		int idx = elementsIndex - 1;
		if(idx < 0) idx = elements.size()-1;
		return idx;
	}
	public int nextIndex() {
		int idx = elementsIndex + 1;
		if(idx >= elements.size()) idx = 0;
		return idx;
	}
	
	public Object getSwipeToElement() {
		// Target of the current swipe: the next element when the swipe-axis value is positive,
		// otherwise the previous one.
		return isElementsDirectionAscending() ? elements.get(nextIndex()) : elements.get(previousIndex());
	}
	
	public boolean isElementsDirectionAscending() {
		float val;
		// While finishing the sign comes from the release velocity, otherwise from live progress;
		// when not finishing, an UNDEFINED direction uses the vertical-axis progress.
		if(finishing) {
			if(swipeDirection == HORIZONTAL) {
				val = controlWidget.onTouchWasLandscape ? vy : vx;
			} else if(swipeDirection == VERTICAL) {
				val = controlWidget.onTouchWasLandscape ? vx : vy;
			} else {
				val = 0;
			}
		} else {
			if(swipeDirection == HORIZONTAL) {
				val = controlWidget.onTouchWasLandscape ? progressY : progressX;
			} else {
				val = controlWidget.onTouchWasLandscape ? progressX : progressY;
			}			
		}
		return val > 0;
	}
	
	public int getElementsDirection() {
		float val;
		if(finishing) {
			if(swipeDirection == HORIZONTAL) {
				val = controlWidget.onTouchWasLandscape ? vy : vx;
			} else if(swipeDirection == VERTICAL) {
				val = controlWidget.onTouchWasLandscape ? vx : vy;
			} else {
				val = 0;
			}
		} else {
			if(swipeDirection == HORIZONTAL) {
				val = controlWidget.onTouchWasLandscape ? progressY : progressX;
			} else {
				val = controlWidget.onTouchWasLandscape ? progressX : progressY;				
			}			
		}
		
		// Uses the same value as isElementsDirectionAscending, returned as 1, -1, or 0 when the
		// value is exactly zero.
		return val > 0 ? 1 : (val < 0 ? -1 : 0);
	}
	
}
