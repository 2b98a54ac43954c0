/*
 * Abstract Drawable base for bitmap effects. Subclasses implement onDraw and copy, and use
 * prepareMatrix to fit the source into the bounds. draw sets the paint's color filter from
 * fluxCMOverride or the shared FluxFX.fluxCM, then calls drawMe. When useAnotherBitmap is on and a
 * redraw is pending, drawMe re-renders bmp through that filter into a same-size ARGB_8888
 * anotherBitmap. With useAnotherBitmap on, it clears the filter before onDraw in both the redraw
 * and no-redraw cases, so the filter is never applied twice. prepareMatrix also stores the fitted
 * rectangle and its center in the bmp fields for subclasses.
 */
package rennetec.fluxcam.fx;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import rennetec.fluxcam.FluxCam;

public abstract class FluxBitmapFXDrawable extends Drawable {

	protected String name = "Unnamed Effect";
	public boolean center = false;
	public boolean rotate;
	/**
	 * When true, drawing uses anotherBitmap, a pre-rendered copy of bmp, instead of bmp itself.
	 */
	public boolean useAnotherBitmap = true;
	public boolean alwaysInvalidateAnotherBitmap = false;
	/**
	 * Pending flag for re-rendering anotherBitmap. setBmp sets it, and draw resets it to
	 * alwaysInvalidateAnotherBitmap.
	 */
	public boolean invalidateAnotherBitmap;
	protected boolean mirrorBitmapHorizontal = false;
	protected boolean mirrorBitmapVertical = false;

	/**
	 * Fitted position, size and center of the bitmap, written by prepareMatrix.
	 */
	protected float bmpX, bmpY, bmpW, bmpH, bmpCx, bmpCy;

	public FluxCM fluxCMOverride;
	public Paint paint = new Paint();
	protected Bitmap bmp;
	protected Drawable overrideDrawable;
	protected int overrideDrawableSrcWidth, overrideDrawableSrcHeight;

	private float _anotherBitmapScale;
	protected float _bmpScale;
	protected float _bmpTop;
	protected float _bmpLeft;
	protected Bitmap anotherBitmap;

	public FluxBitmapFXDrawable() {
		paint.setAntiAlias(true);
	}

	protected Matrix prepareMatrix() {

		return prepareMatrix(false);
	}

	/**
	 * The size comes from the override drawable's recorded dimensions if one is set, otherwise
	 * from the chosen bitmap. Even with an override drawable, the result is null when the chosen
	 * bitmap is null.
	 */
	protected Matrix prepareMatrix(boolean prepareForBitmapCanvas) {
		Bitmap bmp;
		if (useAnotherBitmap)
			bmp = anotherBitmap;
		else
			bmp = this.bmp;
		int srcW, srcH;
		if (overrideDrawable != null) {
			srcW = overrideDrawableSrcWidth;
			srcH = overrideDrawableSrcHeight;
		} else if (bmp != null) {
			srcW = bmp.getWidth();
			srcH = bmp.getHeight();
		} else {
			srcW = 0;
			srcH = 0;
		}
		Matrix mat;
		if (bmp == null)
			mat = null;
		else {
			// Rotation swaps width and height before fitting.
			int bmpWidth = (rotate ? srcH : srcW);
			int bmpHeight = (rotate ? srcW : srcH);
			float sx = (float) getBounds().width() / bmpWidth;
			float sy = (float) getBounds().height() / bmpHeight;
			// Uniform fit scale. Example: 640x480 source, no rotation, bounds 1080x1920 gives
			// sx=1.6875 and sy=4, so the scale is 1.6875, bmpW=1080 and bmpH=810.
			_bmpScale = Math.min(sx, sy);

			mat = new Matrix();
			bmpW = bmpWidth * _bmpScale;
			bmpH = bmpHeight * _bmpScale;
			float left = 0, top = 0;
			if (!prepareForBitmapCanvas) {
				left = getBounds().left;
				top = getBounds().top;
			}
			// The pivot is the fitted rectangle's bottom-left corner. After the -90 degree turn
			// and scaling, the image spans from top to top+bmpH.
			if (rotate) {
				float mtop = top + bmpH;
				mat.postTranslate(left, mtop);
				mat.postRotate(-90, left, mtop);
				mat.postScale(_bmpScale, _bmpScale, left, mtop);
			} else {
				mat.postTranslate(left, top);
				mat.postScale(_bmpScale, _bmpScale, left, top);
			}
			// For drawing into a bitmap canvas the origin stays at 0,0 and mirroring pivots on the
			// local center. bmpCx/bmpCy are shifted to bounds coordinates afterwards.
			if (prepareForBitmapCanvas) {
				bmpX = getBounds().left + left;
				bmpY = getBounds().top;
				bmpCx = 0.5f * bmpW;
				bmpCy = 0.5f * bmpH;
				// A horizontal flip is applied when mirrorBitmapHorizontal is false, and a
				// vertical flip when mirrorBitmapVertical is true.
				if (!mirrorBitmapHorizontal)
					mat.postScale(-1, 1, bmpCx, bmpCy);
				if (mirrorBitmapVertical)
					mat.postScale(1, -1, bmpCx, bmpCy);
				bmpCx += bmpX;
				bmpCy += bmpY;
			} else {
				bmpX = left;
				bmpY = getBounds().top;
				bmpCx = bmpX + 0.5f * bmpW;
				bmpCy = bmpY + 0.5f * bmpH;
				if (!mirrorBitmapHorizontal)
					mat.postScale(-1, 1, bmpCx, bmpCy);
				if (mirrorBitmapVertical)
					mat.postScale(1, -1, bmpCx, bmpCy);
			}
		}

		return mat;
	}

	public void applyMirrorStuffByCam(FluxCam cam) {
		if (cam != null) {
			setMirrorBitmapHorizontal(cam.isMirrorBitmapHorizontal());
			setMirrorBitmapVertical(cam.isMirrorBitmapVertical());
		}
	}

	public abstract FluxBitmapFXDrawable copy();

	@Override
	@SuppressLint("WrongCall")
	public void draw(Canvas c) {

		// fluxCMOverride is advanced with live(), and its cf replaces the shared matrix filter.
		if (fluxCMOverride != null) {
			fluxCMOverride.live();
			setColorFilter(fluxCMOverride.cf);
		} else
			setColorFilter(FluxFX.fluxCM.getCf());

		drawMe(c);
		// The pending re-render flag is reset after each draw, even when drawMe skipped the
		// re-render.
		invalidateAnotherBitmap = alwaysInvalidateAnotherBitmap;
	}

	@SuppressLint("WrongCall")
	protected void drawMe(Canvas c) {
		if (bmp != null) {
			if (useAnotherBitmap) {
				if (invalidateAnotherBitmap) {
					// anotherBitmap is recreated when it is missing or recycled, or when its width
					// differs from bmp. A change in height alone does not recreate it.
					if (anotherBitmap == null || anotherBitmap.isRecycled()) {
						createAnotherBitmap();
					} else if (bmp.getWidth() != anotherBitmap.getWidth()) {
						anotherBitmap.recycle();
						createAnotherBitmap();

					}

					if (anotherBitmap != null && !anotherBitmap.isRecycled()) {
						Canvas bc = new Canvas(anotherBitmap);
						// Cleared to transparent so pixels from the previous render do not show
						// through.
						anotherBitmap.eraseColor(Color.TRANSPARENT);
						updateAnotherBitmap(bc);
						setColorFilter(null);
						invalidateAnotherBitmap = this.alwaysInvalidateAnotherBitmap;
					}

				}

				else {
					setColorFilter(null);
				}
			}
			onDraw(c);
		}
	}

	/**
	 * The override drawable is drawn through the matrix with the paint's current filter. Otherwise
	 * the active bitmap is drawn, and nothing is drawn if it is null.
	 */
	protected void drawBmpOrDrawable(Canvas c, Matrix mat) {
		if (overrideDrawable != null) {
			c.save();
			c.concat(mat);
			overrideDrawable.setColorFilter(paint.getColorFilter());
			overrideDrawable.draw(c);
			c.restore();
		} else {
			Bitmap bmp = (useAnotherBitmap ? this.anotherBitmap
					: this.bmp);
			if (bmp != null) {
				c.drawBitmap(bmp, mat, paint);
			}
		}
	}

	protected void createAnotherBitmap() {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		anotherBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight,
				Bitmap.Config.ARGB_8888);
	}

	@SuppressLint("WrongCall")
	public void updateAnotherBitmap(Canvas c) {
		// Draws bmp at the origin with the paint, so the current color filter is baked into
		// anotherBitmap.
		if (bmp != null && !bmp.isRecycled()) {
			Matrix mat = new Matrix();
			c.drawBitmap(bmp, mat, paint);
		}
	}

	abstract public void onDraw(Canvas c);

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	public boolean isMirrorBitmapHorizontal() {
		return mirrorBitmapHorizontal;
	}

	public void setMirrorBitmapHorizontal(boolean mirrorBitmapHorizontal) {
		this.mirrorBitmapHorizontal = mirrorBitmapHorizontal;
	}

	public boolean isMirrorBitmapVertical() {
		return mirrorBitmapVertical;
	}

	public void setMirrorBitmapVertical(boolean mirrorBitmapVertical) {
		this.mirrorBitmapVertical = mirrorBitmapVertical;
	}

	public Paint getPaint() {
		return paint;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public boolean isRotate() {
		return rotate;
	}

	public float getBmpX() {
		return bmpX;
	}

	public float getBmpY() {
		return bmpY;
	}

	public float getBmpCx() {
		return bmpCx;
	}

	public float getBmpCy() {
		return bmpCy;
	}

	public float getBmpW() {
		return bmpW;
	}

	public float getBmpH() {
		return bmpH;
	}

	/**
	 * Marks anotherBitmap stale when no bitmap was set or the new one is not equal to the current
	 * one.
	 */
	public void setBmp(Bitmap bmp) {
		if (useAnotherBitmap) {
			if (this.bmp == null || !this.bmp.equals(bmp)) {
				invalidateAnotherBitmap = true;
			}
		}
		this.bmp = bmp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getAnotherBitmap() {
		return anotherBitmap;
	}

	public Drawable getOverrideDrawable() {
		return overrideDrawable;
	}

	public void setOverrideDrawable(Drawable overrideDrawable) {
		this.overrideDrawable = overrideDrawable;
	}

}
