/*
 * Static helpers that convert sizes between units, scale and convert rectangles, and compute
 * progress, distances and colour values. initDisplayMetrics must run before SIZE_DP or SIZE_MM
 * sizes are used, and the one-argument size helpers read the scene size from Ether.instance.
 */
package rennetec.spaceengine;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.FloatMath;

public class SpaceMath {

	/**
	 * Unit codes for getReferenceSize; SIZE_PIXELS, like any unlisted code, maps to a factor of 1.
	 */
	public static final int SIZE_PIXELS = 5;
	public static final int SIZE_DP = 6;
	public static final int SIZE_MM = 7;
	public static final int SIZE_HEIGHTS = 2;
	public static final int SIZE_WIDTHS = 1;
	public static final int SIZE_SMALLEST = 3;
	public static final int SIZE_BIGGEST = 4;
	public static final float PI = (float) Math.PI;

	public static float referenceSizeMm;
	public static float dip;

	public static void initDisplayMetrics(DisplayMetrics metrics) {
		dip = metrics.density;
		float dpi = 160f * dip;

		float inchPerPixel = 1f / dpi;
		float millimetersPerPixel = inchPerPixel * 25.4f;
		float pixelsPerMillimeter = 1f / millimetersPerPixel;

		// Holds pixels per millimetre: density 2 gives 320 dpi, one pixel is 25.4/320, about 0.079
		// mm, so about 12.6 pixels per mm.
		referenceSizeMm = pixelsPerMillimeter;
	}

	public static float calcProgress(long startedAt, int duration) {
		long diff = (System.currentTimeMillis() - startedAt);
		// Elapsed fraction of duration, capped at 1 but not below 0; e.g. 250 ms into 1000 ms
		// gives 0.25.
		float p = (float) (diff / ((double) duration));
		if (p > 1)
			p = 1;
		return p;
	}

	public static Rect rectFToRect(RectF rect) {
		// Casting truncates toward zero, so 2.7 becomes 2 and -0.5 becomes 0.
		return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}

	public static RectF rectToRectF(Rect rect) {
		return new RectF(rect.left, rect.top, rect.right, rect.bottom);
	}

	public static RectF scaleRect(RectF rect, float scale) {
		return scaleRect(rect, scale, scale);
	}

	public static RectF scaleRect(RectF rect, float scaleX, float scaleY) {
		float cx = rect.centerX();
		float cy = rect.centerY();
		float w = rect.width() * .5f * scaleX;
		float h = rect.height() * .5f * scaleY;
		// Scales around the centre: (0,0,10,20) by 2 gives (-5,-10,15,30).
		return new RectF(cx - w, cy - h, cx + w, cy + h);
	}

	public static Rect scaleRect(Rect rect, float scale) {
		return scaleRect(rect, scale, scale);
	}

	public static Rect scaleRect(Rect rect, float scaleX, float scaleY) {
		float cx = rect.exactCenterX();
		float cy = rect.exactCenterY();
		float w = rect.width() * .5f * scaleX;
		float h = rect.height() * .5f * scaleY;
		return rectFToRect(new RectF(cx - w, cy - h, cx + w, cy + h));
	}

	public static float getReferenceSize(int sizeType) {
		return getReferenceSize(sizeType, Ether.instance.getSpaceView().sceneWidth, Ether.instance.getSpaceView().sceneHeight);
	}

	public static float getReferenceSize(int sizeType, float referenceWidth, float referenceHeight) {
		// Returns the pixel factor per unit, e.g. SIZE_WIDTHS gives the width and SIZE_SMALLEST
		// the shorter side.
		return sizeType == SIZE_SMALLEST ? Math.min(referenceWidth, referenceHeight) : sizeType == SIZE_WIDTHS ? referenceWidth
				: sizeType == SIZE_HEIGHTS ? referenceHeight : sizeType == SIZE_BIGGEST ? Math.max(referenceHeight, referenceWidth)
						: sizeType == SIZE_DP ? dip : sizeType == SIZE_MM ? referenceSizeMm : 1;
	}

	/**
	 * Calculate size given in one of the defined size types into an absolute pixel size.
	 * @param size number of given units, e.g., x% or x pixels.
	 * @param sizeType see the size constants in SpaceMath.
	 * @return the absolute number of pixels given the present screen parameters.
	 */
	public static float getSizeInPixels(float size, int sizeType) {
		float reference = getReferenceSize(sizeType);
		// Example: 0.1 in SIZE_WIDTHS on a 1080-wide scene gives 108 pixels.
		return size * reference;
	}

	public static float[] calcDxDy(float startX, float startY, float endX, float endY) {
		// Differences are start minus end, pointing from the end point to the start.
		return new float[]{
				startX - endX,
				startY - endY
		};
	}

	public static float calcDistance(float x1, float y1, float x2, float y2) {
		float distX = x1 - x2;
		float distY = y1 - y2;
		return FloatMath.sqrt(distX * distX + distY * distY);
	}

	public static float calcDistanceBetweenCenters(RectF rect1, RectF rect2) {
		return calcDistance(rect1.centerX(), rect1.centerY(), rect2.centerX(), rect2.centerY());
	}

	public static float[] HSVFromColor(int color) {
		float[] hsv = new float[3];
		// The colour's alpha is ignored.
		Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
		return hsv;
	}

}
