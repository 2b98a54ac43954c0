package rennetec.spaceengine.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.basetheme.BasicTheme;
import rennetec.spaceengine.ui.SpaceEngineUIContext;

@RunWith(RobolectricTestRunner.class)
public class SpaceCacheTest {

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new SpaceView(a, null, 0);
		SpaceEngineUIContext.init(a, new BasicTheme());
		SpaceCache.init(a, 1);
	}

	@Test
	public void anItemSavedTwiceKeepsOneRow() {
		SpaceCacheItem item = new SpaceCacheItem();
		item.url = "http://x/a";
		SpaceCacheItem.save(item);
		item.validUntil = 5;
		SpaceCacheItem.save(item);

		assertEquals(1, SpaceCacheItem.getAllCacheItems().size());
		assertEquals(5, SpaceCacheItem.getItemByUrl("http://x/a").validUntil);
	}

	@Test
	public void clearingNonPermanentFilesKeepsThePermanentOnesThroughLaterClears() {
		SpaceCache cache = SpaceCache.instance;
		SpaceCacheItem kept = cache.savePermanentFile("http://x/kept", new ByteArrayInputStream(new byte[]{1}));
		SpaceCacheItem gone = cache.saveBitmap("http://x/gone", new byte[]{2}, 0);
		File dir = cache.getCacheDir(cache.isInternal());

		cache.clearNonPermanentOnly();
		assertEquals(1, SpaceCacheItem.getAllCacheItems().size());
		cache.clear();
		assertTrue(new File(dir, kept.path).exists());
		assertFalse(new File(dir, gone.path).exists());
	}
}
