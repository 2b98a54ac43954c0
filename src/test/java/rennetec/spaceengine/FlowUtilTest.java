/*
 * Makes the first BitmapFactory.decodeStream call of the run read 64 bytes and then throw
 * OutOfMemoryError, with later calls decoding normally through the shadow. The test feeds
 * FlowUtil.createBitmap a 64x32 PNG in a stream that cannot mark or reset. It then expects the
 * retry to have decoded the whole image from its start at half size.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = FlowUtilTest.OutOfMemoryOnce.class)
public class FlowUtilTest {

	/** The device's decoder, out of memory the first time, once it has read the image's start. */
	@Implements(BitmapFactory.class)
	public static class OutOfMemoryOnce extends ShadowBitmapFactory {
		/**
		 * Static, so it holds across calls: only the first decode in the run fails, and the retry
		 * succeeds.
		 */
		static boolean failed;

		@Implementation
		protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
			if (!failed) {
				failed = true;
				try {
					// Consuming the start of the image means a retry that kept reading from the
					// current position would see a broken image.
					is.read(new byte[64]);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
				throw new OutOfMemoryError();
			}
			return ShadowBitmapFactory.decodeStream(is, outPadding, opts);
		}
	}

	@Test
	public void aDecodeOutOfMemoryIsRetriedDownsampledFromTheImagesStart() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Read like a file: no mark of its own.
		Bitmap bmp = FlowUtil.createBitmap(new FilterInputStream(new ByteArrayInputStream(png.toByteArray())) {
			@Override
			public boolean markSupported() {
				return false;
			}

			@Override
			public void reset() throws IOException {
				throw new IOException("mark/reset not supported");
			}
		});
		// Worked: 64x32 halved gives 32x16, the downsampled retry.
		assertEquals(32, bmp.getWidth());
		assertEquals(16, bmp.getHeight());
	}
}
