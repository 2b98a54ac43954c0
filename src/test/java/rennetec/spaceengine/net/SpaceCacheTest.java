/*
 * Checks SpaceCache after init on the test activity. Saving the same item twice leaves one row
 * with the later value. Clearing non-permanent entries keeps the permanent file through a later
 * full clear() while the other file is deleted.
 */
package rennetec.spaceengine.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;

public class SpaceCacheTest extends EngineTestBase {

	@Before
	public void setUp() {
		SpaceCache.init(activity, 1);
	}

	@Test
	public void anItemSavedTwiceKeepsOneRow() {
		SpaceCacheItem item = new SpaceCacheItem();
		item.url = "http://x/a";
		SpaceCacheItem.save(item);
		// The second save of the same object must update its row, not add one.
		item.validUntil = 5;
		SpaceCacheItem.save(item);

		assertEquals(1, SpaceCacheItem.getAllCacheItems().size());
		// Looking the item up by URL returns the value from the second save.
		assertEquals(5, SpaceCacheItem.getItemByUrl("http://x/a").validUntil);
	}

	@Test
	public void clearingNonPermanentFilesKeepsThePermanentOnesThroughLaterClears() {
		SpaceCache cache = SpaceCache.instance;
		SpaceCacheItem kept = cache.savePermanentFile("http://x/kept", new ByteArrayInputStream(new byte[]{1}));
		SpaceCacheItem gone = cache.saveBitmap("http://x/gone", new byte[]{2}, 0);
		// The directory is read before the clears so the file checks look in the same place.
		File dir = cache.getCacheDir(cache.isInternal());

		cache.clearNonPermanentOnly();
		// Only the permanent item is left after clearNonPermanentOnly.
		assertEquals(1, SpaceCacheItem.getAllCacheItems().size());
		cache.clear();
		// A full clear() after clearNonPermanentOnly still leaves the permanent file on disk.
		assertTrue(new File(dir, kept.path).exists());
		assertFalse(new File(dir, gone.path).exists());
	}
}
