/*
 * Background layer that paints a GradientDrawable built from colors, orientation, type and radius,
 * with an optional starfield drawn over it. Each setter marks the gradient as dirty. doDraw
 * rebuilds it when the gradient is dirty or the bounds have changed, then draws the gradient and,
 * if enabled, the stars in the same bounds. The star color is kept in colorStars, so a starfield
 * created later picks it up.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import rennetec.spaceengine.SpaceMath;

public class UltraBackgroundGradient extends UltraBackground {
	protected int[] colors;
	protected GradientDrawable gd;
	protected GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
	protected int gradientType = GradientDrawable.LINEAR_GRADIENT;
	protected float gradientRadius;
	/**
	 * Also toggled briefly by UltraBackgroundDrawableGradientNoStars to skip the stars for one
	 * draw.
	 */
	protected boolean hasStarfield;
	protected UltraBackgroundStarfield starfield;
	protected int colorStars;
	
	/**
	 * Bounds used for the last rebuild; doDraw compares its four edges against the current ones.
	 */
	private RectF _lastBounds;
	private boolean recreateGradient = false;
	
	/**
	 * Replaces gd with a new drawable from the current fields, so an object passed to setGd is
	 * replaced at the next doDraw.
	 */
	protected void createGradientDrawable(){
		GradientDrawable gd = new GradientDrawable(orientation, colors);
		gd.setGradientType(gradientType);
		gd.setGradientRadius(gradientRadius);
		this.gd = gd;
	}
	
	public void setStarfieldEnabled(boolean enabled){
		if(enabled)	{
			// Each enable creates a new starfield colored with the stored colorStars.
			starfield = new UltraBackgroundStarfield();
			changeStarfieldColor(colorStars);
			hasStarfield = true;
		}
		else {
			hasStarfield = false;
			starfield = null;
		}
	}

	public void changeStarfieldColor(int color){
		if(starfield != null)
			starfield.changeStarfieldColor(starfield.colorStars = color);
	}
	
	public void doDraw(Canvas c, RectF bounds) {
		
		// A rebuild happens on the first draw, after any setter, or when an edge of the bounds
		// differs from those of the last rebuild.
		if(recreateGradient || _lastBounds == null || _lastBounds.top != bounds.top || _lastBounds.left != bounds.left || _lastBounds.right != bounds.right || _lastBounds.bottom != bounds.bottom){
			createGradientDrawable();
			recreateGradient = false;
			// Stores the caller's RectF object itself, so later checks compare against that
			// object's current values.
			_lastBounds = bounds;
			if(gd!=null)
				gd.setBounds(SpaceMath.rectFToRect(bounds));
		}
		if(gd!=null){
			gd.draw(c);
			// Stars are drawn after the gradient so they appear on top.
			if(hasStarfield)
				starfield.draw(c, bounds);
		}
	}
	
	/**
	 * Each setter marks the gradient for a rebuild on the next doDraw.
	 */
	public void setOrientation(GradientDrawable.Orientation orientation) {
		this.orientation = orientation;
		recreateGradient = true;
	}
	public void setColors(int[] colors) {
		this.colors = colors;
		recreateGradient = true;
	}
	public void setGd(GradientDrawable gd) {
		this.gd = gd;
		recreateGradient = true;
	}
	public void setGradientType(int gradientType) {
		this.gradientType = gradientType;
		recreateGradient = true;
	}
	public void setGradientRadius(float gradientRadius) {
		this.gradientRadius = gradientRadius;
		recreateGradient = true;
	}
	public GradientDrawable.Orientation getOrientation() {
		return orientation;
	}
	public int[] getColors() {
		return colors;
	}
	public GradientDrawable getGd() {
		return gd;
	}
	public int getGradientType() {
		return gradientType;
	}
	public float getGradientRadius() {
		return gradientRadius;
	}
	public boolean isHasStarfield() {
		return hasStarfield;
	}
	public UltraBackgroundStarfield getStarfield() {
		return starfield;
	}
	public int getColorStars() {
		return colorStars;
	}
	public void setColorStars(int colorStars) {
		// Also applied to a starfield that already exists.
		this.colorStars = colorStars;
		this.changeStarfieldColor(colorStars);
	}
	
}
