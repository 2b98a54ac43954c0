/*
 * Opens the cache's SQLite database through SQLiteOpenHelper, which calls onCreate once, when the
 * database file is first created, to build the single cache_item table.
 */
package rennetec.spaceengine.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is the SQLite helper of the SpaceEngine cache database.
 */
public class SpaceCacheDbHelper extends SQLiteOpenHelper
{
	public SpaceCacheDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// create the tables
		String query = "CREATE TABLE cache_item (id INTEGER PRIMARY KEY AUTOINCREMENT, url VARCHAR(512), path VARCHAR(512), createdAt BIGINT NOT NULL, validUntil BIGINT NOT NULL, size INTEGER NOT NULL, type VARCHAR(255), permanent INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL);";
		// The permanent column holds 0 or 1 and defaults to 0, so a row counts as non-permanent
		// unless it is set.
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
