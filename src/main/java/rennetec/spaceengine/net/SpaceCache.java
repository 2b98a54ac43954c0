package rennetec.spaceengine.net;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.util.List;

import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.inflater.SpaceInflater;
import rennetec.spaceengine.ui.widgets.SpaceWebWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

/**
 * Caching helper class of the SpaceEngine to manage cache entries.
 */
public class SpaceCache
{

	/**
	 * The single shared cache. SpaceCacheItem reaches the database only through instance.dbHelper,
	 * so init must run before any save, load or query.
	 */
	public static SpaceCache instance = new SpaceCache();

	protected SpaceCacheDbHelper dbHelper;

	/**
	 * Is this caching enabled as internal storage?
	 */
	protected boolean internal = true;

	/**
	 * Initializes the cache database of the shared SpaceCache instance
	 * 
	 * @param activity
	 *            The Activity which owns this cache
	 * @param newCacheVersion
	 *            The database version of the cache
	 */
	public static void init(Activity activity, int newCacheVersion)
	{
		// Each call replaces the helper. The database name is fixed, so every version number opens
		// the same database file.
		if (instance != null)
			instance.dbHelper = new SpaceCacheDbHelper(activity, "spacecache", null, newCacheVersion);
	}

	/**
	 * Save a web page to cache. This Method expects the XML string of the page
	 * and its content parsed by a SpaceInflater.
	 * 
	 * @param url
	 *            A SpaceEngine URL (starting with http:// or https://) which
	 *            identifies this file uniquely inside cache
	 * @param xml
	 *            The data in form of an XML string
	 * @param widget
	 *            The widget representing the data inside the XML
	 * @return The resulting cache item or null, if an error occurred
	 */
	public SpaceCacheItem saveWebPage(String url, String xml, SpaceWidgetGroup widget)
	{
		// The same URL always yields the same file name, so saving a page again overwrites the
		// previous file.
		String filename = makeFilenameOutOfUrl(url);

		try
		{
			FileOutputStream stream = getFileOutputStream(filename);
			if (stream != null)
			{
				stream.write(xml.getBytes());
				stream.close();

				// save database entry
				SpaceCacheItem item = SpaceCacheItem.getItemByUrl(url);
				// Reusing the existing row keeps its id, so save updates it instead of adding a
				// second row for the same URL.
				if (item == null)
					item = new SpaceCacheItem();

				// A widget expiry is used only when it is positive. Otherwise the page stays valid
				// for 1000*60*15 = 900,000 ms, or 15 minutes from now.
				if (widget != null && widget.getValidUntil() > 0)
					item.validUntil = widget.getValidUntil();
				else
					item.validUntil = System.currentTimeMillis() + 1000 * 60 * 15; // 15 mins

				item.url = url;
				item.path = filename;
				item.createdAt = System.currentTimeMillis();
				// Uses the same default-charset encoding that was written, so size matches the
				// file length.
				item.size = xml.getBytes().length; // the size of the file
				item.type = SpaceCacheItem.TYPE_XML;
				item.version = 0;

				// The row is written only after the file is closed. If writing throws, the
				// exception is caught and the database is not touched.
				SpaceCacheItem.save(item);

				return item;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Loads a web page from cache
	 * 
	 * @param webWidget
	 *            The SpaceWebWidget into which this content will be placed.
	 *            This can be null
	 * @param url
	 *            The URL to load
	 * @return The new SpaceWidgetGroup containing this content or null, if the
	 *         URL is not cached
	 */
	public SpaceWidgetGroup loadWebPage(SpaceWebWidget webWidget, String url)
	{
		SpaceCacheItem item = SpaceCacheItem.getItemByUrl(url);
		return loadWebPage(webWidget, item);
	}

	/**
	 * Loads a web page from cache
	 * 
	 * @param webWidget
	 *            The SpaceWebWidget into which this content will be placed.
	 *            This can be null
	 * @param item
	 *            A cache item in any case (uncached, permanently and even if
	 *            expired). The file MUST EXIST in cache, otherwise null will be
	 *            returned
	 * @return The new SpaceWidgetGroup containing this content or null, if the
	 *         URL is not cached
	 */
	public SpaceWidgetGroup loadWebPage(SpaceWebWidget webWidget, SpaceCacheItem item)
	{
		if (item == null)
			return null;

		try
		{
			SpaceInflater inflater = SpaceInflater.getNewInstance();
			inflater.spaceWebWidget = webWidget;

			// item.path is resolved against the current storage setting, so an item cached under
			// the other storage is not found here.
			File dir = getCacheDir(internal);
			File file = new File(dir.getAbsolutePath() + "/" + item.path);

			// Checked first so that a missing file returns null without opening a stream.
			if (file.exists())
			{
				FileInputStream stream = getFileInputStream(item.path);
				if (stream != null)
				{
					SpaceWidgetGroup widget = inflater.inflate(stream);
					return widget;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves image data from within the http response BODY to a file in the
	 * cache.
	 * 
	 * @param url
	 *            A SpaceEngine URL (starting with datasource:) which identifies
	 *            this file uniquely inside cache
	 * @param bytes
	 *            The data as a byte array. It is written to the file unchanged
	 * @param validUntil
	 *            Pass a valid UNIX timestamp as last valid date (typically
	 *            modified date plus desired cache duration) or zero (0) to
	 *            default to 7 days after now.
	 * @return The SpaceCacheItem that has been saved or null, if caching
	 *         somehow failed
	 */
	public SpaceCacheItem saveBitmap(String url, byte[] bytes, long validUntil)
	{
		String filename = makeFilenameOutOfUrl(url);

		try
		{
			ByteArrayOutputStream bitmap_data = new ByteArrayOutputStream();
			bitmap_data.write(bytes);

			FileOutputStream stream = getFileOutputStream(filename);
			if (stream != null)
			{
				stream.write(bitmap_data.toByteArray());
				stream.close();

				bitmap_data.close();

				// save database entry
				SpaceCacheItem item = SpaceCacheItem.getItemByUrl(url);
				if (item == null)
					item = new SpaceCacheItem();

				item.url = url;
				item.path = filename;
				item.createdAt = System.currentTimeMillis();

				// Only exactly 0 selects the default of 1000*60*60*24*7 = 604,800,000 ms, which
				// still fits in int arithmetic before it is added to the long timestamp. Any other
				// value is stored as given, even one already in the past.
				if (validUntil == 0)
					item.validUntil = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7; // 7 days
				else
					item.validUntil = validUntil;

				item.size = bytes.length; // the size of the file
				item.type = SpaceCacheItem.TYPE_IMAGE;
				item.version = 0;

				SpaceCacheItem.save(item);

				return item;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves a compressed bitmap to the file cache.
	 * 
	 * @param url
	 *            A SpaceEngine URL (starting with datasource:) which identifies
	 *            this file uniquely inside cache
	 * @param bitmap
	 *            The Bitmap which shall be cached. The bitmap will be
	 *            compressed using PNG image data format.
	 * @param validUntil
	 *            Pass a valid UNIX timestamp as last valid date (typically
	 *            modified date plus desired cache duration) or zero (0) to
	 *            default to 7 days after now.
	 * @return The SpaceCacheItem that has been saved or null, if caching of the
	 *         bitmap somehow failed
	 */
	public SpaceCacheItem saveBitmap(String url, Bitmap bitmap, long validUntil)
	{
		ByteArrayOutputStream bitmap_data = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 90 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, bitmap_data);

		return saveBitmap(url, bitmap_data.toByteArray(), validUntil);
	}
	
	/**
	 * Saves image data from within the http response BODY to a file in the
	 * cache.
	 * 
	 * @param url
	 *            A SpaceEngine URL (starting with datasource:) which identifies
	 *            this file uniquely inside cache
	 * @param body
	 *            The data as an InputStream. It is read completely and written
	 *            to the file unchanged
	 * @param validUntil
	 *            Pass a valid UNIX timestamp as last valid date (typically
	 *            modified date plus desired cache duration) or zero (0) to
	 *            default to 7 days after now.
	 * @return The SpaceCacheItem that has been saved or null, if caching
	 *         somehow failed
	 */
	public SpaceCacheItem saveBitmap(String url, InputStream body, long validUntil)
	{
		try
		{
			// The whole body is read into memory before anything is written. A read failure
			// therefore leaves both the file and the database unchanged.
			byte[] bytes = SpaceInflater.getBytes(body);
			return saveBitmap(url, bytes, validUntil);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads a bitmap from the cache file and adds it to managed memory
	 * 
	 * @param item
	 *            The SpaceCacheItem to be decoded
	 * @return The decoded Bitmap or null
	 */
	public Bitmap loadCachedBitmap(SpaceCacheItem item)
	{
		if (item == null)
			return null;

		String filename = item.path;

		File dir = getCacheDir(internal);

		// The external cache directory can be null when that storage is unavailable. That case and
		// a missing file both return null.
		if (dir != null && dir.exists())
		{
			File file = new File(dir.getAbsolutePath() + "/" + filename);

			if (file.exists())
			{
				try
				{
					FileInputStream stream = getFileInputStream(filename);
					if (stream != null)
					{
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						stream.close();

						// Only bitmaps that decode successfully are registered in memory. A file
						// that does not decode returns null.
						if (bitmap != null)
						{
							// add to bitmap memory cache
							BitmapHandler.addBitmapToMemory(bitmap);
						}
						return bitmap;
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Save any type of data into file cache
	 * 
	 * @param url
	 *            The URL of this file
	 * @param body
	 *            The file contents as an InputStream
	 * @return The SpaceCacheItem of this file
	 */
	public SpaceCacheItem savePermanentFile(String url, InputStream body)
	{
		String filename = makeFilenameOutOfUrl(url);

		try
		{
			byte[] bytes = SpaceInflater.getBytes(body);

			ByteArrayOutputStream bitmap_data = new ByteArrayOutputStream();
			bitmap_data.write(bytes);

			FileOutputStream stream = getFileOutputStream(filename);
			if (stream != null)
			{
				stream.write(bitmap_data.toByteArray());
				stream.close();

				// save database entry
				SpaceCacheItem item = SpaceCacheItem.getItemByUrl(url);
				if (item == null)
					item = new SpaceCacheItem();

				item.url = url;
				item.path = filename;
				item.createdAt = System.currentTimeMillis();

				// we do NOT want the file to be deleted at any time, so set it
				// permanent
				item.validUntil = System.currentTimeMillis() + 1827387392L;
				item.permanent = true;
				item.size = bytes.length; // the size of the file
				item.type = SpaceCacheItem.TYPE_FILE;
				item.version = 0;

				SpaceCacheItem.save(item);

				return item;
			}
		}
		catch (BufferUnderflowException e)
		{
		}
		catch (IOException e)
		{
		}
		// Buffer underflow and IO errors are swallowed silently and give null. Other exceptions
		// reach the caller.
		return null;
	}

	/**
	 * Gets a FileInputStream with the file specified by the getCacheDir()
	 * method. If the file does not exist, this method returns null.
	 * 
	 * @param filename
	 *            The filename without the path.
	 * @return The fyle's InputStream or null, if the file is not cached
	 */
	public FileInputStream getFileInputStream(String filename)
	{
		return getFileInputStream(filename, internal);
	}
	
	/**
	 * Gets a FileInputStream with the file specified by the getCacheDir()
	 * method. If the file does not exist, this method returns null.
	 * 
	 * @param filename
	 *            The filename without the path.
	 * @param internal
	 *            Use internal storage?
	 * @return The fyle's InputStream or null, if the file is not cached
	 */
	public FileInputStream getFileInputStream(String filename, boolean internal)
	{
		FileInputStream stream = null;

		// The parameter shadows the field, so this opens the requested storage regardless of the
		// current setting. copyCache depends on that.
		File dir = getCacheDir(internal);
		if (dir != null)
		{
			File f = new File(dir + "/" + filename);
			try
			{
				stream = new FileInputStream(f);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return stream;
	}

	/**
	 * Gets a FileOutputStream with the file specified by the getCacheDir()
	 * method. If the file cannot be opened, this method returns null.
	 * 
	 * @param filename
	 *            The filename without the path.
	 * @return The file's OutputStream or null, if it cannot be opened
	 */
	public FileOutputStream getFileOutputStream(String filename)
	{
		return getFileOutputStream(filename, internal);
	}
	
	/**
	 * Gets a FileOutputStream with the file specified by the getCacheDir()
	 * method. If the file cannot be opened, this method returns null.
	 * 
	 * @param filename
	 *            The filename without the path.
	 * @param internal
	 *            Use internal storage?
	 * @return The file's OutputStream or null, if it cannot be opened
	 */
	public FileOutputStream getFileOutputStream(String filename, boolean internal)
	{
		FileOutputStream stream = null;

		File dir = getCacheDir(internal);
		if (dir != null)
		{
			File f = new File(dir + "/" + filename);
			try
			{
				// Opening truncates an existing file, so a save replaces earlier content stored
				// under the same name.
				stream = new FileOutputStream(f);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return stream;
	}

	/**
	 * Gets the cache directory
	 * @param internal Should cache be in internal storage?
	 * @return The path to the cache directory
	 */
	public File getCacheDir(boolean internal)
	{
		// Requires SpaceEngineUIContext.instance.activity to be set. The external cache directory
		// may be null, which callers check before use.
		return internal ? SpaceEngineUIContext.instance.activity.getFilesDir() : SpaceEngineUIContext.instance.activity.getExternalCacheDir();
	}

	/**
	 * Copies your complete Cache between the internal and external storage
	 * 
	 * @param sourceIsInternal
	 *            True: The source is in internal storage
	 */
	public void copyCache(boolean sourceIsInternal)
	{
		// Order matters. The destination is first emptied of non-permanent files, then every
		// source file is copied over, then the source is cleared. Database rows stay as they are,
		// since they hold only file names, not the storage.
		if (sourceIsInternal)
		{
			// clear all external files
			clear(false, false);
		}
		else
		{
			// clear all internal files
			clear(true, false);
		}

		File dir = getCacheDir(sourceIsInternal);
		if (dir != null)
		{
			File[] files = dir.listFiles();

			for (File file : files)
			{
				try
				{
					FileInputStream inStream = new FileInputStream(file);
					// Writes to the storage opposite the source. Same-named files there are
					// overwritten.
					FileOutputStream outStream = getFileOutputStream(file.getName(), !sourceIsInternal);
					if (inStream != null && outStream != null)
					{
						try
						{
							byte[] bytes = SpaceInflater.getBytes(inStream);
							outStream.write(bytes);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						outStream.close();
						inStream.close();
					}
					else
						inStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// clearPermanent is false here, so permanent files remain in the source as well as in the
		// copy.
		if (sourceIsInternal)
		{
			// it's ready, now clear the files that have been copied
			clear(true, false);
		}
		else
		{
			// it's ready, now clear the files that have been copied
			clear(false, false);
		}
	}

	/**
	 * Clears the cache's non-permanent files
	 */
	public void clearNonPermanentOnly()
	{
		// Permanent files stay on disk with their rows; only the rows of non-permanent files go.
		clear(internal, false, false);
		SpaceCacheItem.deleteAllNonPermanent();
	}

	/**
	 * Resembles clear(internal, true) with the current storage setting
	 */
	public void clear()
	{
		clear(internal, true);
	}

	/**
	 * Clears the cache
	 * 
	 * @param clearDatabase
	 *            Should the database be cleared as well? If false, you may keep
	 *            track of the entries and skip content downloads which were
	 *            cached permanently.
	 */
	public void clear(boolean internal, boolean clearDatabase)
	{
		clear(internal, clearDatabase, false);
	}

	/**
	 * Clears the cache
	 * 
	 * @param clearDatabase
	 *            Should the database be cleared as well? If false, you may keep
	 *            track of the entries and skip content downloads which were
	 *            cached permanently.
	 * @param clearPermanent
	 *            Clear permanent files as well?
	 */
	public void clear(boolean internal, boolean clearDatabase, boolean clearPermanent)
	{
		File dir = getCacheDir(internal);

		if (dir != null)
		{
			String[] files = dir.list();

			for (String filename : files)
			{
				// Per-file rule: with clearPermanent every file goes. Otherwise a file is kept
				// only if its row by path is marked permanent, and files with no row are removed.
				boolean deleteOkay = clearPermanent;

				if (!clearPermanent)
				{
					SpaceCacheItem item = SpaceCacheItem.getItemByPath(filename);
					if (item != null)
					{
						if (item.permanent)
							deleteOkay = false;
						else
							deleteOkay = true;
					}
					else
						// item is NOT in database, it should be deleted!
						deleteOkay = true;
				}

				if (deleteOkay)
				{
					File file = new File(dir.getAbsolutePath() + "/" + filename);
					if (file.exists())
						file.delete();
				}
			}

			// Rows are deleted only after the file loop, because the loop needs them to look up
			// permanence. All rows go, including those of permanent files kept on disk.
			if (clearDatabase)
				SpaceCacheItem.deleteAll();
			return;
		}
	}

	/**
	 * Checks if external storage is available for read and write
	 */
	public boolean checkIfExternalMediaIsReady()
	{
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageWriteable = false;
		// Only a mounted, writable medium counts as ready. Read-only or any other state gives
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all
			// we need to know is we can neither read nor write
			mExternalStorageWriteable = false;
		}
		return mExternalStorageWriteable;
	}

	/**
	 * This function cleans the cache to a given number of bytes
	 * 
	 * 1. Try to delete only expired non-permanent files. If the given size
	 * cannot be reached, 2. delete non-permanent files ordered by expiry date
	 * until the given size is reached.
	 * 
	 * @param maxCacheSize
	 *            The max size of the cache in bytes for non-permanent files
	 */
	public void cleanCache(long maxCacheSize)
	{
		// get the current cache size
		long actual_size = SpaceCacheItem.getTotalCacheSizeNonPermanentFiles();

		// is the current cache size higher than the maximum?
		if (actual_size > maxCacheSize)
		{
			// yes it is higher, so try to delete all expired files
			// all non-permanent files with an expiry date lower than the current date
			// delete SpaceCacheItems from database and try to delete the file on disk

			long new_size = actual_size;

			File dir = getCacheDir(internal);
			List<SpaceCacheItem> cacheItems = SpaceCacheItem.getAllNonPermanentCacheItems(); // sorted by validUntil ascending
			long now = System.currentTimeMillis();

			// First pass: every expired row is removed, even after the total drops below the
			// limit. Example: limit 100, total 150, expired rows of 30 bytes, leaving 120, so the
			// second pass runs.
			for (int i = 0; i < cacheItems.size(); i++)
			{
				SpaceCacheItem item = cacheItems.get(i);

				if (item.validUntil < now && !item.permanent)
				{
					// item is expired, so try to delete it
					File file = new File(dir.getAbsolutePath() + "/" + item.path);
					if (file.exists())
					{
						// The total is tracked from the stored sizes, not from the files on disk.
						new_size -= item.size;

						// delete the file and the cache item from database
						delete(item);
					}
					else
					{
						// the file does not exist?
						SpaceLog.instance.e("SpaceCache", "Cache is corrupted! File " + item.path + " does not exist!");

						// delete the cache item from db
						delete(item);
					}
				}
			}
			if (new_size > maxCacheSize)
			{
				// not enough files could have been deleted, so
				// delete the files one by one regardless of the file's lifetime

				cacheItems = SpaceCacheItem.getAllNonPermanentCacheItems();
				// The list is fetched again because the first pass deleted rows. In validUntil
				// order, the entries expiring soonest go first, stopping once the total reaches
				// the limit. Continuing the example, removing 25 bytes takes 120 to 95 and ends
				// the loop.
				for (int i = 0; new_size > maxCacheSize && i < cacheItems.size(); i++)
				{
					SpaceCacheItem item = cacheItems.get(i);

					if (!item.permanent)
					{
						File file = new File(dir.getAbsolutePath() + "/" + item.path);
						if (file.exists())
						{
							new_size -= item.size;

							// delete the file and the cache item from database
							delete(item);
						}
						else
						{
							// the file does not exist?
							SpaceLog.instance.e("SpaceCache", "Cache is corrupted! File " + item.path + " does not exist!");

							// delete the cache item from db
							delete(item);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the folder's size in bytes.
	 */
	public static long sumFilesize(File folder)
	{
		// Counts files in all sub-folders recursively. A null folder gives 0.
		long sum = 0;
		if (folder != null)
		{
			File[] files = folder.listFiles();
			for (File file : files)
			{
				if (file.isDirectory())
					sum += sumFilesize(file); // repeat search for sub-folders
				else
					sum += file.length();
			}
			return sum;
		}
		return sum;
	}

	/**
	 * Removes a file from cache, regardlessly whether it is permanent or not
	 * 
	 * @param cache_item
	 *            The SpaceCacheItem to delete from cache
	 */
	public void delete(SpaceCacheItem cache_item)
	{
		if (cache_item != null)
		{
			// The file is looked up in the currently selected storage only. The row is removed by
			// id regardless of where the file is.
			File dir = getCacheDir(internal);
			File file = new File(dir.getAbsolutePath() + "/" + cache_item.path);
			if (file != null && file.exists())
				file.delete();
			
			SQLiteDatabase database = instance.dbHelper.getWritableDatabase();
			// Unlike SpaceCacheItem.delete, this removes both the file and the row. The row
			// deletion runs in its own transaction.
			database.beginTransaction();
			database.delete("cache_item", "id = ?", new String[] { Integer.toString(cache_item.id) });
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	/**
	 * Creates a filename for the cache based on the URL
	 */
	private static String makeFilenameOutOfUrl(String url)
	{
		return url.replace(":", "x").replace("/", "x").replace("?", "x").replace("&", "x");
	}

	/**
	 * Is this caching enabled as internal storage?
	 */
	public boolean isInternal()
	{
		return internal;
	}

	/**
	 * Set the caching storage either to internal (true) or external (false)
	 */
	public void setInternal(boolean internal)
	{
		// Switching storage does not move any files; copyCache does that.
		this.internal = internal;
	}
}
