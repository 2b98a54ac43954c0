/*
 * Overlay that paints a checkerboard of two greys across its bounds, one square tile at a time.
 */
package rennetec.fluxcam.fx;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class FluxOverlayTransparent extends FluxOverlay {
    
	@Override
	public Drawable createDrawable(Rect bounds) {
		TransparentDrawable d = new TransparentDrawable();
		d.setBounds(bounds);
		return d;
	}
	
	private class TransparentDrawable extends Drawable {
		
		protected Paint paint = new Paint();
		
		@Override
		public void draw(Canvas c) {
			
			// Tiles are square and one sixteenth of the bounds width. For example, a
			// 320-pixel-wide area gets 20-pixel tiles in 16 columns, and the row count follows
			// from the height.
			int size = getBounds().width()/16;
			int color1 = 0xFFBBBBBB;
			int color2 = 0xFF666666;
			
			boolean col;
			
			int i=0;
			
			for(int x=0;x<getBounds().width();x+=size) {								
				// Each column starts on the opposite colour from its neighbour, and the toggle in
				// the inner loop alternates tiles down the column. Even columns therefore begin
				// with the dark grey and odd ones with the light grey.
				col = (i++%2==0);
				
				for(int y=0;y<getBounds().height();y+=size) {
					col=!col;
					paint.setColor(col?color1:color2);
					RectF r = new RectF(x,y,x+size,y+size);
					c.drawRect(r, paint);
				}
			}
		}
		
		@Override
		public void setAlpha(int alpha) {
			// no impl.
		}
		
		@Override
		public void setColorFilter(ColorFilter cf) {
			// no impl.
		}
		
		@Override
		public int getOpacity() {
			return 0;
		}
	}	
}
