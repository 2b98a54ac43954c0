/*
 * Draws a burst of colored pie-slice rays that rotate and pulse around a point, with a flickering
 * white radial glow on top. The rays are built lazily on the first draw call from the bounds at
 * that moment. Each later frame advances every ray by the engine's frame delta before drawing it
 * into the offset rectangle passed through SpaceMath.scaleRect. One Paint is shared by the rays
 * and the glow, so each use sets its own color, alpha or shader.
 */
package rennetec.ultra.cam.fx;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;

public class HyperRaysDrawable extends Drawable {
   
	private Paint paint;
	private List<Ray> rays = new ArrayList<>();
	private float rayDx = 0;
	private float rayDy = 0;
	private float rayScaleX = 1;
	private float rayScaleY = 1;
	private float hue;
   
	public HyperRaysDrawable(float hue) {	  
		this.hue = hue;
		paint = new Paint();  
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);	
	}
	
	private static class Ray {
	   private float phaseCnt;
	   private float phaseSpeed;
	   private float speed; 
	   private float deg;
	   private float dx, dy; 
	   private float sx,sy;
	   private float length;
	   private int color;
	   private float phase;
	   private float sweep;
	   private void draw(Canvas c, Paint p, RectF base, float dt){
	      deg += speed*dt;
	      // Only one wrap per call, which keeps deg in range as long as speed times dt stays under
	      // 360.
	      if(deg > 360f)deg -= 360f;
	      phaseCnt += phaseSpeed*dt;
	      // The absolute cosine stays in 0..1 and scales both sweep and alpha, so a ray narrows
	      // and fades together: phase 0.5 with sweep 20 draws a 10° arc at alpha 127.
	      phase = Math.abs(FloatMath.cos(phaseCnt));
	      float sweepMod = phase*sweep;
	      // With sweep 20 and sweepMod 10, the start is deg - 0.5*(1-10), that is deg + 4.5.
	      float rayDeg = deg - 0.5f*(1f-((sweep-sweepMod)));
	      int alpha = (int)(phase*255);
	      p.setColor(color);
	      p.setAlpha(alpha);
	      c.drawArc(base, rayDeg, sweepMod, true, p);
	   }
	}
	  
	@Override
	public void draw(Canvas c) {	  
        // The list is empty only before the first draw, so later bounds changes never rebuild the
        // rays.
        if(rays.size() == 0){
               rayDx = 0*getBounds().width();
               rayDy = 0.4f*getBounds().height();
               rayScaleY = 2.4f;
               rayScaleX = 1.5f;
               for(int i=0;i<20;i++){
                  Ray ray = new Ray();
                  ray.length = 0.8f*getBounds().width();
                  // Twenty rays 18° apart cover the full circle.
                  ray.deg = i*18;
                  ray.sweep = (float)(12+12.0*Math.random());
                  ray.speed = 1f;
                  ray.phaseSpeed = (float)(0.2f+1.5*Math.random());
                  ray.phaseCnt =(float)(6.3f*Math.random());
                  // The hue is spread within ±30 of the base and wrapped into 0..360, so base 350
                  // plus 25 gives 375, which becomes 15.
                  float cHue = (float)(60*(Math.random())+hue-30);
                  if(cHue > 360f)cHue = cHue - 360f;
                  if(cHue < 0f)cHue = cHue + 360f;
                  ray.color = Color.HSVToColor(new float[]{cHue,1f,1f});
                  rays.add(ray);
               }
           }
            
           float deltaT = Ether.instance.getSpaceView().deltaTFloat;
           RectF rect = SpaceMath.rectToRectF(getBounds());
           rect.offset(rayDx, rayDy); 
           rect = SpaceMath.scaleRect(rect, rayScaleX, rayScaleY);
           c.save();
           // The clip keeps arcs from the shifted, rescaled rectangle inside the bounds.
           c.clipRect(getBounds());

           for(int i=0;i<rays.size();i++){
               rays.get(i).draw(c,paint,rect,deltaT);
           }
            
           float radius = 0.17f*getBounds().width();
           int alpha = (int)(225 + 20.0*Math.random());
           paint.setAlpha(alpha);
           
           RadialGradient rg = new RadialGradient(rect.centerX(), rect.centerY(), radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
           paint.setShader(rg);
           c.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
           // Clearing the shader lets the next frame's rays draw in flat color.
           paint.setShader(null);
           c.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		//nop
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		//nop
	}

	@Override
	public int getOpacity() {
		return 0;
	}
	
}
