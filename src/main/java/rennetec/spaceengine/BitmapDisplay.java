/*
 * Draws sequences of values as rows of same-size square bitmaps looked up in map, in the manner of
 * bitmap fonts. One overload wraps the row to new lines at a maximum width, and
 * createDefaultBitmap builds a tinted square glyph from a drawable resource.
 */
package rennetec.spaceengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.HashMap;

public class BitmapDisplay {

	/**
	 * Values are autoboxed for lookup, so int values match only Integer keys and char values only
	 * Character keys.
	 */
	public HashMap<Object,Bitmap> map;
	public int size;
	
	public void drawDefault(int[] values, Canvas c, Paint paint, float x, float y, boolean alignLeft) {
		// Right alignment shifts left by the count of all values times size, but values without a
		// bitmap are skipped without moving x.
		int width = values.length * size;

		if (!alignLeft) {
			x -= width;
		}

		for (int i = 0; i < values.length; i++) {
			Bitmap bmp = map.get(values[i]);
			if (bmp != null) {
				c.drawBitmap(bmp, x, y, paint);
				x += size;
			}
		}
	}
	
	/**
	 * Lines wrap to start again at x, one size lower, when the running width would exceed maxW.
	 * For example, with size 10 and maxW 25, the third glyph gives w = 30 > 25, so it is drawn at
	 * the start of a new line and w becomes 10. Missing bitmaps add to w but not to xx, and
	 * wrapped lines start at x even when the first line was shifted left.
	 */
	public void drawDefault(char[] values, Canvas c, Paint paint, float x, float y, boolean alignLeft,float maxW) {
		int width = values.length * size;
		float xx = x;

		if (!alignLeft) {
			xx -= width;
		}

		float w = 0;
		for (int i = 0; i < values.length; i++) {
			Bitmap bmp = map.get(values[i]);
			if (bmp != null) {
				w += size;
				if(w > maxW){
					// wrap to a new line, counting the bitmap drawn there
					w = size;
					xx = x;
					y += size;
				}
				c.drawBitmap(bmp, xx, y, paint);
				xx += size;
			}else{
				w += size;
			}
		}
	}

	public void drawDefault(Object[] values, Canvas c, Paint paint, float x, float y, boolean alignLeft) {
		int width = values.length * size;

		if (!alignLeft) {
			x -= width;
		}

		for (int i = 0; i < values.length; i++) {
			Bitmap bmp = map.get(values[i]);
			if (bmp != null) {
				c.drawBitmap(bmp, x, y, paint);
				x += size;
			}
		}
	}

	/**
	 * Loads the resource at size x size without recycling the source. The result is RGB_565 when
	 * the background is fully opaque and ARGB_8888 otherwise. The MULTIPLY filter tints the
	 * resource's pixels with colorText.
	 */
	public static Bitmap createDefaultBitmap(int resId, int size, int colorText, int colorBg) {
		Bitmap tmp = BitmapHandler.get(resId, size, size,
				null, false);

		Bitmap bmp = BitmapHandler.createBitmap(size, size,
				Color.alpha(colorBg) == 0xFF ? Bitmap.Config.RGB_565
						: Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);

		c.drawColor(colorBg);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColorFilter(new PorterDuffColorFilter(colorText,PorterDuff.Mode.MULTIPLY));

		c.drawBitmap(tmp, new Matrix(), paint);

		return bmp;
	}
}
