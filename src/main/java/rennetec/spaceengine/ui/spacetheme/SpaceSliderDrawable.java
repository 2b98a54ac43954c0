/*
 * Draws a slider knob for a SpaceSlider: a radial-gradient disc with a thin ring, an optional
 * centered bitmap, and a percentage label shown while pressed. All drawing goes through the
 * inherited paint, so each step resets the shader, style, color or alpha it changed before the
 * next step draws.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceSliderDrawable extends BaseWidgetDrawable {

	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget) {
		if(widget instanceof SpaceSlider){
			SpaceSlider ss = (SpaceSlider) widget;
			float boundWidth = ss.getRealBounds().width();
			// calculate slider position
			paint.setColor(Color.GREEN);
			// The knob center follows progress across the bounds width. For example, left 10,
			// width 200 and progress 0.25 give x 60. The radius is half the bounds height, so the
			// knob spans the full height.
			float sliderX = ss.getRealBounds().left + ss.getProgress()*boundWidth;
			float centerY = ss.getRealBounds().centerY();
			float radius = ss.getRealBounds().height()*0.5f;
			if(widget.getState()==SpaceWidget.STATE_DISABLED){
				RadialGradient gradient = new RadialGradient(sliderX, centerY, radius, 0x99000000, 0x99444444, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
			}else{
				RadialGradient gradient = new RadialGradient(sliderX, centerY, radius, 0x99000000, 0x99ffffff, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
			}
			paint.setStyle(Paint.Style.FILL);
			c.drawCircle(sliderX, centerY, radius, paint);
			// draw circle
			paint.setShader(null);
			if(widget.getState()==SpaceWidget.STATE_DISABLED){
				paint.setColor(0xff666666);
			}else{
				paint.setColor(0xffffffff);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius*0.05f);
			c.drawCircle(sliderX, centerY, radius, paint);
			// draw bitmap if exists
			if(ss.getBitmap()!=null){
				int bitmapWidth = ss.getBitmap().getWidth();
				int bitmapHeight = ss.getBitmap().getHeight();
				// scale bitmap
				float scaleX = 2*radius * ss.getBitmapScale();
				float scaleY = 2*radius * ss.getBitmapScale();
				scaleX/=bitmapWidth;
				scaleY/=bitmapHeight;
				// Taking the smaller factor fits the bitmap inside a square of side
				// 2*radius*bitmapScale while keeping its aspect. For example, radius 20,
				// bitmapScale 1 and an 80x40 bitmap give factors 0.5 and 1, so 0.5 is used and the
				// bitmap draws at 40x20.
				float scale = Math.min(scaleX, scaleY);
				scaleX = scale;
				scaleY = scale;
				Matrix mat = new Matrix();
				mat.postScale(scaleX, scaleY);
				// Offsets by half the scaled size so the bitmap's center lands on the knob center.
				mat.postTranslate(sliderX - 0.5f*scaleX*bitmapWidth, centerY - 0.5f*scaleY*bitmapHeight);				
				if(ss.getState()==SpaceWidget.STATE_DISABLED){
					paint.setAlpha(128);
					c.drawBitmap(ss.getBitmap(), mat, paint);				
					// Alpha is restored because the paint is reused for the label and for later
					// draws.
					paint.setAlpha(255);
				}else
					c.drawBitmap(ss.getBitmap(), mat, paint);
			}
			
			
			// draw text
			if(ss.getState()>=SpaceWidget.STATE_PRESSED){
				paint.setTextSize(radius*0.8f);
				paint.setTextAlign(Paint.Align.CENTER);
				// The cast truncates, so progress 0.257 shows "25".
				String text = ""+(int)(ss.getProgress()*100);
				// draw outline of text
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(radius*0.2f);
				paint.setColor(0xff000000);
				// The outline is stroked in black first, then the white fill is drawn at the same
				// spot on top. The 0.35*textSize shift moves the baseline down so the digits sit
				// about the knob center.
				c.drawText(text, sliderX, centerY+paint.getTextSize()*0.35f, paint);
				// draw inline of text
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xffffffff);
				c.drawText(text, sliderX, centerY+paint.getTextSize()*0.35f, paint);
			}

		}
	}

}
