/*
 * Theme that swaps in rotating variants of the button, dialog-selector, toggle-button and
 * text-widget drawables, and passes other widgets to BasicTheme. Button bitmaps and override
 * drawables turn by the widget's rotateHelper angle. Each draw also computes a pinch scale from
 * the pressed, clicked and released timestamps. Dialogs get a dark starfield background that
 * slides vertically with the show or dismiss progress, plus a foreground that only requests
 * redraws.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;

import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.Starfield2D;
import rennetec.spaceengine.basetheme.BasicButtonDrawable;
import rennetec.spaceengine.basetheme.BasicDialogBackgroundDrawable;
import rennetec.spaceengine.basetheme.BasicDialogForegroundDrawable;
import rennetec.spaceengine.basetheme.BasicTextWidgetMultilineDrawable;
import rennetec.spaceengine.basetheme.BasicTheme;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.widgets.SpaceButton;
import rennetec.spaceengine.ui.widgets.SpaceDialogSelector;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceToggleButton;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicRotateTheme extends BasicTheme {
	
	@Override
	protected void applyThemeOnSpaceButton(SpaceButton widget) {
		// Only RotateButton gets the rotate drawable. Its text drawable is picked in this order:
		// rotate text when useRotateTextWidget is set, then the multi-line drawable, then the
		// theme's shared textDrawable.
		if(widget instanceof RotateButton) {
            RotateButtonWidgetDrawable d = new RotateButtonWidgetDrawable((RotateButton) widget);
			changeColorsOfBasicDrawable(d);
            widget.setBackground(d);
			if(((RotateButton)widget).useRotateTextWidget) {
				RotateTextDrawable rotateTextDrawable = new RotateTextDrawable();
				rotateTextDrawable.textChanged(widget);
				widget.setTextDrawable(rotateTextDrawable);
				if(widget.getText()!=null) {
					widget.setText(widget.getText());
				}
			} else if(widget.isMultiLine()) {
                widget.setTextDrawable(new BasicTextWidgetMultilineDrawable());
            } else {
                widget.setTextDrawable(textDrawable);
            }
        }
        else {
            super.applyThemeOnSpaceButton(widget);
        }
	}
	
	@Override
	protected void applyThemeOnSpaceDialogSelector(SpaceDialogSelector widget) {
		// A dialog selector is never a RotateButton, so this drawable's getDeg returns 0 and the
		// selector keeps the pinch animation without rotation.
		RotateButtonWidgetDrawable d = new RotateButtonWidgetDrawable(widget);
		changeColorsOfBasicDrawable(d);
		widget.setBackground(d);
	}
	
	@Override
	protected void applyThemeDialog(SpaceDialog dialog) {
		super.applyThemeDialog(dialog);
		RotateDialogForegroundsDrawable d = new RotateDialogForegroundsDrawable();
		dialog.setForeground(d);
		dialog.setBackground(new RotateDialogBackgroundDrawable());
	}
	
	@Override
	protected void applyThemeOnSpaceTextWidget(SpaceTextWidget widget) {	
		if(widget instanceof RotateTextWidget) {
			RotateTextDrawable rotateTextDrawable = new RotateTextDrawable();
			widget.setTextDrawable(rotateTextDrawable);
			// textChanged runs only for non-null text. A non-zero background colour is replaced by
			// the theme accent, while zero stays as it is.
			if(widget.getText()!=null) {
				widget.setText(widget.getText());
				rotateTextDrawable.textChanged(widget);
				if(widget.getBackgroundColor()!=0) {
					widget.setBackgroundColor(colorAccentBg);
			    }
			}
		} else if(widget instanceof RotateToggleButton) {
			super.applyThemeOnSpaceTextWidget(widget);
			// The base theming runs first, and its background is then replaced by the toggle
			// drawable.
			widget.setBackground(new RotateToggleButtonDrawable(widget));
		} else {
			super.applyThemeOnSpaceTextWidget(widget);
		}	
	}	
	
	/**
	 * Holds the widget as a RotateButton only when it is one. Otherwise rotateButton stays null
	 * and no rotation is applied.
	 */
	public static class RotateButtonWidgetDrawable extends BasicButtonDrawable {
		
		private RotateButton rotateButton;
		private SpaceWidget rotateWidget;
		
		public RotateButtonWidgetDrawable(SpaceWidget rotateWidget) {
			this.rotateWidget = rotateWidget;
			if(rotateWidget instanceof RotateButton) {
				this.rotateButton = (RotateButton) rotateWidget;
			}
		}
		
		/**
		 * The widget state indexes backgroundColors and foregroundColors, so each state needs an
		 * entry in both arrays.
		 */
		protected int getColorIndex(SpaceWidget widget) {
			return widget.getState();
		}
		
		/**
		 * When false, background and frame are both skipped whenever the widget has a bitmap.
		 */
		public boolean drawFrameAndBackgroundWhenBitmapIsPresent = false;
		
		/**
		 * Animation lengths, each passed to SpaceMath.calcProgress with the matching widget
		 * timestamp.
		 */
		protected int durationPressed = 300;
		protected int durationClicked = 500;
		protected int durationReleased = 700;
		/**
		 * Set after each drawByWidget to whether a pinch animation had progress below 1.
		 */
		protected boolean changedSomething;
		protected boolean drawBitmapInPinchDrawable = true;
		/**
		 * Largest fraction by which the pinch scale moves away from 1.
		 */
		protected float pinchStrength = 0.1F;
		protected int bitmapDisabledAlpha = 128;
		protected float progressPressed;
		protected float progressClicked;
		protected float progressReleased;
		
		/**
		 * Computed in drawBackground and reused by drawFrame. drawFrame therefore depends on
		 * drawBackground having run earlier in the same pass, as drawByWidget ensures.
		 */
		private float rx,ry;
		private RectF rBounds;
		private PathEffect pathEffect;
		
		@Override
		public void drawBackground(Canvas c, SpaceWidget widget) {
			
			if(widget.getBitmap()==null || drawFrameAndBackgroundWhenBitmapIsPresent) {
				
				// The corner radius is 10% of the height, and the shape uses 95% of the real
				// bounds. For a height of 80, the radius is 8 and the frame stroke is 2.4.
				rx = widget.getBounds().height()*0.1F;
				ry = rx;
				rBounds = SpaceMath.scaleRect(widget.getRealBounds(), 0.95F);
				
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(backgroundColors[getColorIndex(widget)]);
				
				c.drawRoundRect(rBounds, rx, ry, paint);

			}

		}
		
		@Override
		public void drawFrame(Canvas c, SpaceWidget widget) {
			
			if(widget.getBitmap()==null || drawFrameAndBackgroundWhenBitmapIsPresent) {
				
				paint.setColor(foregroundColors[getColorIndex(widget)]);
				paint.setStrokeWidth(rx*0.3F);
				paint.setStyle(Paint.Style.STROKE);
				
				c.drawRoundRect(rBounds, rx, ry, paint);
			}
		}
		
		@Override
		public void drawByWidget(Canvas c, SpaceWidget widget) {
			drawBackground(c, widget);
			
			float scale = 1.0F;
			boolean changedSomething = false;
			
			// state 2 and above: pressed
			if(widget.getState()>=SpaceWidget.STATE_PRESSED) {
				
				// While pressed, scale = 1 - 0.1*sin(min(2p,1)*0.77π). It starts at 1 and reaches
				// about 0.934 from p=0.5 on.
				progressPressed = SpaceMath.calcProgress(widget.getPressedAt(), durationPressed);
				if(progressPressed<1.0F) {
					changedSomething = true;
				}
				scale = (float) (1.0 - pinchStrength * Math.sin(Math.min(progressPressed*2.0F,1.0F) * Math.PI * 0.77F));
				
			} else if(widget.getClickedAt()>0) {
				
				// Only when not pressed, scale = 0.9 + 0.2*sin(min(2p,1)*0.83π). It runs from 0.9
				// at p=0 to about 1.002 from p=0.5 on.
				progressClicked = SpaceMath.calcProgress(widget.getClickedAt(), durationClicked);
				if(progressClicked<1.0F) {
					changedSomething = true;
				}
				scale = (float) (1.0F - pinchStrength + pinchStrength*2.0F * Math.sin(Math.min(progressClicked*2.0F,1.0F) * Math.PI * 0.83F));
				
			}
			
			
			
			// state 1: enabled, not pressed
			if(widget.getState()==SpaceWidget.STATE_NORMAL && !changedSomething && widget.getReleasedAt()>0) {
				
				progressReleased = SpaceMath.calcProgress(widget.getReleasedAt(), durationReleased);
				if(progressReleased<1.0F) {
					changedSomething = true;
				}
				scale = 1.0F - pinchStrength + Math.min(progressReleased * 3.0F, 1.0F) * pinchStrength;
			}
			
			this.changedSomething = changedSomething;
			
			// A scale of exactly 1 (or 0) clears the transformation. Any other value scales the
			// widget and asks the activity's wrap view to redraw, so the next animation frame is
			// drawn.
			if(scale==0.0F || scale==1.0F) {
				widget.setTransformation(null);
			} else {
				widget.transformScale(scale, scale);
				SimpleMirrorLibActivity.instance.wrap.postInvalidate();
			}
			if(drawBitmapInPinchDrawable) {
				drawBitmap(c,widget);
			}
			drawFrame(c, widget);
		}
		
		@Override
		protected void doDrawOverrideDrawable( Canvas c, SpaceWidget widget, Rect rect) {
			// save and restore keep the rotation from reaching anything drawn after the override
			// drawable.
			c.save();
			c.rotate(getDeg(), rect.exactCenterX(), rect.exactCenterY());
			super.doDrawOverrideDrawable(c, widget, rect);
			c.restore();
		}
		
		/**
		 * Fits the bitmap into the rect times bitmapScale while keeping its aspect ratio, centres
		 * it, then rotates it about the centre. For example, a 100×60 rect at scale 1 with a 50×50
		 * bitmap gives min=1.2, so the bitmap is drawn 60×60.
		 */
		@Override
		protected void doDrawBitmap(Canvas c, SpaceWidget widget, RectF rect) {
			
			int bmpW = widget.getBitmap().getWidth();
			int bmpH = widget.getBitmap().getHeight();
			
			float width = rect.width()*widget.getBitmapScale();
			float height = rect.height()*widget.getBitmapScale();
			
			float sx = width / bmpW;
			float sy = height / bmpH;
			float min = Math.min(sx,sy);
			
			float cx = rect.centerX();
			float cy = rect.centerY();

			Matrix mat = new Matrix();
			mat.postScale(min, min);
			mat.postTranslate(cx - (0.5F*min*bmpW), cy - (0.5F*min*bmpH));
			mat.postRotate(getDeg(),cx,cy);
			
			// state 0: disabled
			if(widget.getState() == SpaceWidget.STATE_DISABLED) {
	    		paint.setAlpha(bitmapDisabledAlpha);
	    		c.drawBitmap(widget.getBitmap(), mat, paint);
	    		// The paint is shared with background and frame drawing, so its alpha goes back to
	    		// 255.
	    		paint.setAlpha(255);
	    	} else {
	    		paint.setAlpha(255);
	    		c.drawBitmap(widget.getBitmap(), mat, paint);
	    	}
		}
		
		protected float getDeg() {
			return rotateButton!=null ? rotateButton.rotateHelper.deg : 0.0F;
		}		
	}
	
	/**
	 * Always draws background and frame, even with a bitmap present. getColorIndex casts the
	 * widget to SpaceToggleButton, and a checked toggle in the normal state uses colour index 3.
	 */
	public static class RotateToggleButtonDrawable extends RotateButtonWidgetDrawable {
		
		private RotateToggleButton tb;
		
		public RotateToggleButtonDrawable(SpaceWidget rotateWidget) {
			super(rotateWidget);
			if(rotateWidget instanceof RotateToggleButton) {
				tb = (RotateToggleButton) rotateWidget;
			}
			drawFrameAndBackgroundWhenBitmapIsPresent = true;
		}
		
		@Override
		protected int getColorIndex(SpaceWidget widget) {
			SpaceToggleButton tb = (SpaceToggleButton) widget;
			return (tb.isChecked() && tb.getState()==SpaceWidget.STATE_NORMAL)?3:super.getColorIndex(widget);
		}		
		
		@Override
		protected float getDeg() {
			return tb!=null ? tb.rotateHelper.deg : super.getDeg();
		}		
	}
	
	/**
	 * Draws nothing. Each draw only requests another redraw, which keeps the dialog repainting
	 * continuously.
	 */
	private static class RotateDialogForegroundsDrawable extends BasicDialogForegroundDrawable {
		@Override
		public void drawByWidget(Canvas c, SpaceWidget widget) {
			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		}
	}
	
	private static class RotateDialogBackgroundDrawable extends BasicDialogBackgroundDrawable {
		
		protected Starfield2D starfield;
		
		@Override
		public void drawByWidget(Canvas c, SpaceWidget widget){
			SpaceDialog dialog = (SpaceDialog)widget;
			if(dialog!=null){
								
				// The starfield is created once, on the first draw, from the dialog's bounds at
				// that moment. It gets one star per 300 square units of area, so 600×400 gives 800
				// stars.
				if(starfield==null){
					starfield = new Starfield2D();
					starfield.setBounds(SpaceMath.rectFToRect(dialog.getBounds()));
					starfield.createStars((int)(dialog.getBounds().width()*dialog.getBounds().height()/300.0F));
					starfield.randomizeAll();
				}
				paint.setColor(0xCC000000);
				c.drawRect(dialog.getRealBounds(), paint);
				starfield.draw(c);
				
				// When shown, the dialog slides up from one full height below to 0. For example,
				// height 400 and showProgress 0.25 give y=300. When dismissed, it slides down by
				// dismissProgress times the height.
				float y;
				if(dialog.isDismissAnimationInProgress()){
					y = dialog.getDismissProgress();
				} else {
					y = 1.0F-dialog.getShowProgress();
				}
				y*=dialog.getBounds().height();

				Matrix mat = new Matrix();
				mat.postTranslate(0, y);
				dialog.setTransformation(mat);
				
			}
		}
	}
}
