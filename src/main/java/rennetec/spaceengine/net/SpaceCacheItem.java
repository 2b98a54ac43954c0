package rennetec.spaceengine.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a sqlite entry for the SpaceCache
 */
public class SpaceCacheItem
{
	/**
	 * An XML file is cached with type XML.
	 */
	public static final String TYPE_XML = "XML";

	/**
	 * A text or binary file is cached with type DAT.
	 */
	public static final String TYPE_FILE = "DAT";

	/**
	 * An image file is cached with type IMG. The size is the real filesize in
	 * bytes
	 */
	public static final String TYPE_IMAGE = "IMG";

	/**
	 * The database columns of a SpaceCacheItem
	 */
	public static final String[] allColumns = { "id", "url", "path", "createdAt", "validUntil", "size", "type", "permanent", "version" };

	/**
	 * A cache id
	 */
	public int id;

	/**
	 * The unique URL of this entry
	 */
	public String url;

	/**
	 * The filename (relative path) of this entry's file
	 */
	public String path;

	/**
	 * Millis -> Cache time
	 */
	public long createdAt;

	/**
	 * Millis -> Expiry time
	 */
	public long validUntil;

	/**
	 * The filesize in byte
	 */
	public int size;

	/**
	 * Cache type. See the available constants.
	 */
	public String type;

	/**
	 * A permanent file will not be cleaned by the regular cleanup process
	 */
	public boolean permanent;

	/**
	 * Cache version
	 */
	public int version;

	/**
	 * Get a SpaceCacheItem referred by the id
	 * 
	 * @param id
	 *            The item's id in database
	 * @return The SpaceCacheItem or null, if no result could be found
	 */
	public static SpaceCacheItem getItemById(int id)
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		SpaceCacheItem cacheItem = null;

		Cursor c = database.query("cache_item", allColumns, "id = ?", new String[] { Integer.toString(id) }, null, null, null, null);
		if (c.moveToFirst())
		{
			cacheItem = new SpaceCacheItem();
			populate(cacheItem, c);
		}
		c.close();

		return cacheItem;
	}

	/**
	 * Get a SpaceCacheItem referred by the URL
	 * 
	 * @param url
	 *            The item's URL
	 * @return The SpaceCacheItem or null, if no result could be found
	 */
	public static SpaceCacheItem getItemByUrl(String url)
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		SpaceCacheItem cacheItem = null;

		// Only the first matching row is read. Since url has no unique constraint, one row per URL
		// depends on the save methods reusing the existing item.
		Cursor c = database.query("cache_item", allColumns, "url = ?", new String[] { url }, null, null, null, null);
		if (c.moveToFirst())
		{
			cacheItem = new SpaceCacheItem();
			populate(cacheItem, c);
		}
		c.close();

		return cacheItem;
	}

	/**
	 * Get SpaceCacheItem referred by the path
	 * 
	 * @param path
	 *            The item's path
	 * @return The SpaceCacheItem or null, if no result could be found
	 */
	public static SpaceCacheItem getItemByPath(String path)
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		SpaceCacheItem cacheItem = null;

		// clear uses this to decide whether a file on disk is permanent. A file with no row is
		// treated as deletable.
		Cursor c = database.query("cache_item", allColumns, "path = ?", new String[] { path }, null, null, null, null);
		if (c.moveToFirst())
		{
			cacheItem = new SpaceCacheItem();
			populate(cacheItem, c);
		}
		c.close();

		return cacheItem;
	}

	/**
	 * Get all SpaceCacheItems
	 * 
	 * @return A list of all cache items
	 */
	public static List<SpaceCacheItem> getAllCacheItems()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		Cursor c = database.query("cache_item", allColumns, null, null, null, null, null, null);

		List<SpaceCacheItem> scores = new ArrayList<SpaceCacheItem>();

		while (c.moveToNext())
		{
			SpaceCacheItem cacheItem = new SpaceCacheItem();
			populate(cacheItem, c);
			scores.add(cacheItem);
		}

		c.close();

		return scores;
	}

	/**
	 * Get all SpaceCacheItems which are not permanent (no matter if expired)
	 * 
	 * @return A list of all non-permanent cache items, sorted by validUntil
	 *         ascending
	 */
	public static List<SpaceCacheItem> getAllNonPermanentCacheItems()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		// Ordered by validUntil ascending. cleanCache relies on this order to delete the entries
		// expiring soonest first.
		Cursor c = database.query("cache_item", allColumns, "permanent = 0", null, null, null, "validUntil ASC");

		List<SpaceCacheItem> scores = new ArrayList<SpaceCacheItem>();

		while (c.moveToNext())
		{
			SpaceCacheItem cacheItem = new SpaceCacheItem();
			populate(cacheItem, c);
			scores.add(cacheItem);
		}

		c.close();

		return scores;
	}

	/**
	 * Returns the total cache size of the (sum of all files in) cache in bytes
	 */
	public static long getTotalCacheSize()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		// Sums the stored size column, not the actual file lengths on disk.
		Cursor c = database.query("cache_item", new String[] { "SUM(size)" }, null, null, null, null, null, null);

		long total = 0;
		if (c.moveToFirst())
			total = c.getLong(0);
		c.close();

		return total;
	}

	/**
	 * Get the total cache size in BYTE which is occupied by permanent files
	 * 
	 * @return The sum of all SpaceCacheItems which are flagged permanent
	 */
	public static long getTotalCacheSizePermanentFiles()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		Cursor c = database.query("cache_item", new String[] { "SUM(size)" }, "permanent = ?", new String[] { "1" }, null, null, null, null);

		long total = 0;
		if (c.moveToFirst())
			total = c.getLong(0);
		c.close();

		return total;
	}

	/**
	 * Get the total cache size in BYTE which is occupied by non-permanent files
	 * 
	 * @return The sum of all SpaceCacheItems which are NOT flagged permanent
	 */
	public static long getTotalCacheSizeNonPermanentFiles()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getReadableDatabase();

		// Any permanent value other than 1 counts as non-permanent, matching populate, which
		// treats only 1 as true.
		Cursor c = database.query("cache_item", new String[] { "SUM(size)" }, "permanent != ?", new String[] { "1" }, null, null, null, null);

		long total = 0;
		if (c.moveToFirst())
			total = c.getLong(0);
		c.close();

		return total;
	}

	/**
	 * Removes ALL cache files from database (not from disk!)
	 */
	public static void deleteAll()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getWritableDatabase();
		// Only rows are removed. Files stay on disk unless the caller deletes them, as clear does.
		database.delete("cache_item", null, null);
	}

	/**
	 * Removes ALL non-permanent cache files from database (not from disk!)
	 */
	public static void deleteAllNonPermanent()
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getWritableDatabase();
		database.delete("cache_item", "permanent = 0", null);
	}

	/**
	 * Removes a SpaceCacheItem from database (not from disk!)
	 */
	public static void delete(SpaceCacheItem cache_item)
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getWritableDatabase();
		// Removes the row only; SpaceCache.delete also removes the file.
		database.delete("cache_item", "id = ?", new String[] { "" + cache_item.id });
	}

	/**
	 * Populate a SpaceCacheItem from a cursor
	 * 
	 * @param cacheItem
	 *            The SpaceCacheItem which will be populated
	 * @param c
	 *            The Database Cursor positioned on the row to read
	 */
	public static void populate(SpaceCacheItem cacheItem, Cursor c)
	{
		// populate item from the current row
		cacheItem.id = c.getInt(0);
		// Indices follow allColumns, which every query here passes, so reordering that array
		// changes this mapping.
		cacheItem.url = c.getString(1);
		cacheItem.path = c.getString(2);
		cacheItem.createdAt = c.getLong(3);
		cacheItem.validUntil = c.getLong(4);
		cacheItem.size = c.getInt(5);
		cacheItem.type = c.getString(6);
		cacheItem.permanent = c.getInt(7) == 1;
		cacheItem.version = c.getInt(8);
	}

	/**
	 * Save a SpaceCacheItem to database
	 * 
	 * @param cacheItem
	 *            The SpaceCacheItem to be saved
	 */
	public static void save(SpaceCacheItem cacheItem)
	{
		SQLiteDatabase database = SpaceCache.instance.dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("url", cacheItem.url);
		cv.put("path", cacheItem.path);
		cv.put("createdAt", cacheItem.createdAt);
		cv.put("validUntil", cacheItem.validUntil);
		cv.put("size", cacheItem.size);
		cv.put("type", cacheItem.type);
		cv.put("permanent", cacheItem.permanent ? 1 : 0);
		cv.put("version", cacheItem.version);

		// AUTOINCREMENT ids start at 1, so 0 marks an unsaved item. The id from insert is stored
		// back, so saving the object again updates its row.
		if (cacheItem.id > 0)
			database.update("cache_item", cv, "id = ?", new String[] { Integer.toString(cacheItem.id) });
		else
			cacheItem.id = (int) database.insert("cache_item", "NULL", cv);
	}
}
