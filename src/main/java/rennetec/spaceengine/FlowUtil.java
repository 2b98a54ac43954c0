package rennetec.spaceengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rennetec.spaceengine.debug.SpaceLog;

/**
 * Static bitmap loaders. configure() must run before any resource-based load, since those use the
 * stored Context.
 */
public class FlowUtil {

	private static Context context;
	private static int downsample = 1;

	public static void configure(Context ctx) {
		context = ctx;
	}

	/**
	 * Creates a Bitmap from a resource id. Should only be used for small bitmaps, or with downsampling enabled via
	 * {@link FlowUtil#setDownsample(int)}
	 *
	 * @param resourceId
	 * @return
	 */
	public static Bitmap createBitmap(int resourceId) {
		return createBitmap(resourceId, 0, 0);
	}

	public static Bitmap createBitmap(int resourceId, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the dimensions without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resourceId, options);

		int myDownsample = calcMyDownsample(options.outWidth, options.outHeight, w, h);

		InputStream is = context.getResources().openRawResource(resourceId);
		Bitmap ret = createImageTrialAndError(is, myDownsample);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Bitmap createBitmap(File file, int w, int h) {
		return createBitmap(file, w, h, null);
	}

	public static Bitmap createBitmap(File file, int w, int h, BitmapFactory.Options opts) {
		Bitmap ret = null;
		int[] bmpSize = getBitmapSize(file);
		int myDownsample = calcMyDownsample(bmpSize[0], bmpSize[1], w, h);
		InputStream is;
		try {
			is = new FileInputStream(file);
			ret = createImageTrialAndError(is, myDownsample, opts);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uses the global downsample, with no size check against the image.
	 */
	public static Bitmap createBitmap(InputStream stream) {
		int myDownsample = downsample;
		Bitmap bmp = createImageTrialAndError(stream, myDownsample);
		return bmp;
	}

	/**
	 * Obtain size of the bitmap in the file before really loading it.
	 *
	 * @param file
	 * @return Array with two elements: bitmap width and bitmap height.
	 */
	public static int[] getBitmapSize(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return new int[]{
				options.outWidth,
				options.outHeight
		};
	}

	/**
	 * Takes the integer ratio of bitmap to requested size on the tighter axis, never below 1 or
	 * the global downsample. Example: 2000x1000 into 500x400 gives ratios 4 and 2, so 2. If w or h
	 * is 0 or less, the global value is used.
	 */
	private static int calcMyDownsample(int bmpW, int bmpH, int w, int h) {
		int myDownsample = downsample;
		if (w > 0 && h > 0) {
			int ratioX = bmpW / w;
			int ratioY = bmpH / h;
			int ratio = Math.min(ratioX, ratioY);
			if (ratio < 1)
				ratio = 1;
			if (ratio < FlowUtil.downsample) // never sample below main sample.
				ratio = FlowUtil.downsample;
			myDownsample = ratio;
		}
		return myDownsample;
	}

	private static Bitmap createImageTrialAndError(InputStream stream, int myDownsample) {
		return createImageTrialAndError(stream, myDownsample, null);
	}

	/**
	 * Trying to decode the image. If there is not enough memory, we downsample it further;
	 *
	 * @param stream
	 * @return
	 */
	private static Bitmap createImageTrialAndError(InputStream stream, int myDownsample, BitmapFactory.Options opts) {
		Bitmap image = null;
		int secure = 0;
		// An OutOfMemoryError doubles the sample size and retries (2, 4, 8…) from the stream's
		// start, marked here. Only attempts that don't throw count toward the limit of 100.
		if (!stream.markSupported())
			stream = new BufferedInputStream(stream);
		stream.mark(Integer.MAX_VALUE);
		while (image == null && secure < 100) {
			try {
				// Caller-supplied options are changed in place; inSampleSize and the flags below
				// are overwritten.
				if (opts == null)
					opts = new BitmapFactory.Options();

				opts.inSampleSize = myDownsample;
				opts.inDither = false;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				image = BitmapFactory.decodeStream(stream, null, opts);
				SpaceLog.instance.i("FlowUtil", "Loading image with downsample " + myDownsample);
				secure++;
			} catch (OutOfMemoryError e) {
				myDownsample *= 2;
				Log.i("out of mem", "try using: " + myDownsample);
				try {
					stream.reset();
				} catch (IOException ex) {
					return null;
				}
			}
		}
		return image;
	}

	public static int getDownsample() {
		return downsample;
	}

	public static void setDownsample(int downsample) {
		FlowUtil.downsample = downsample;
	}
}
