/*
 * Overlay whose drawable fills the canvas red and then repaints the global FluxFX.bitmapFXDrawable
 * on top. During that nested draw, the drawable's colour-matrix override is swapped for a fresh
 * FluxCM and put back afterwards.
 */
package rennetec.fluxcam.fx;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FluxOverlayClone extends FluxOverlay {
     
   @Override
   public Drawable createDrawable(Rect bounds) {
       FluxOverlayCloneDrawable d = new FluxOverlayCloneDrawable();
       d.setBounds(bounds);
       return d;
   }
    
   protected static class FluxOverlayCloneDrawable extends Drawable {
        
       @Override
       public void draw(Canvas c) {
           
           FluxBitmapFXDrawable d = FluxFX.bitmapFXDrawable;
           
    	   if(d!=null) {
    		   d.invalidateAnotherBitmap = true;
    		   c.drawColor(Color.RED);

    		   // The current override is kept aside so the shared drawable gets its previous
    		   // colour matrix back once this nested draw ends.
    		   FluxCM tmp = d.fluxCMOverride;
    		   d.fluxCMOverride = new FluxCM();
    		   // A NullPointerException from the nested draw is printed and swallowed, so the
    		   // restore below still runs.
    		   try {
            	   d.draw(c);
               } catch(NullPointerException ex) {
            	   ex.printStackTrace();
               }                
    		   d.fluxCMOverride = tmp;
             
    		   d.invalidateAnotherBitmap = true;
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
