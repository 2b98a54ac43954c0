package rennetec.spaceengine;

import android.graphics.Bitmap;

/**
 * A bitmap held by BitmapHandler, with the resource it was loaded from (0 for bitmaps added
 * directly).
 */
public class ManagedBitmap {

	public final int resId;
	public final Bitmap bitmap;

	public ManagedBitmap(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

}
