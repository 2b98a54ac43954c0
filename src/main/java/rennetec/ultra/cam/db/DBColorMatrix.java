/*
 * Maps rows of the SQLite table colormatrix to objects holding a string id, a status and 25 floats
 * stored in columns v0 through v24. The static methods open the database through the activity's
 * dbHelper, query with the 27-column list from makeColumns, and copy each cursor row into a new
 * object with populate. save deletes any row with the same id before inserting, so a name keeps a
 * single row. getAll keeps an in-memory list that it rebuilds while reloadAllFlag is set.
 */
package rennetec.ultra.cam.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rennetec.ultra.cam.UltraCamActivity;

public class DBColorMatrix
{
	/**
	 * Standard rows are 1 and user rows 2; objects made with new start as user.
	 */
	public static final int STATUS_STANDARD = 1;
	public static final int STATUS_USER = 2;
	
	protected String id;
	protected float[] values;
	protected int status = STATUS_USER;
	
	public static void populate(DBColorMatrix m, Cursor cursor)
	{
		m.id = cursor.getString(cursor.getColumnIndex("id"));
		m.status = cursor.getInt(cursor.getColumnIndex("status"));
		
		// Always reads 25 values, so the cursor must include v0 to v24, as makeColumns provides.
		float[] v = new float[25];		
		for (int i = 0; i < v.length; i++)
		{
			String colname = "v" + i;
			v[i] = cursor.getFloat(cursor.getColumnIndex(colname));
		}
		m.values = v;
	}
	
	public static void save(DBColorMatrix matrix)
	{
		SQLiteDatabase db = UltraCamActivity.instance.dbHelper.getWritableDatabase();
		save(db, matrix);
	}
	
	public static void save(SQLiteDatabase db, DBColorMatrix matrix)
	{					
		ContentValues cv = new ContentValues();
		cv.put("id", matrix.id);
		cv.put("status", matrix.status);		
		// Writes one column per array entry, so values must hold no more than the 25 columns v0 to
		// v24.
		for (int i = 0; i < matrix.values.length; i++)
		{
			String col = "v" + i;
			cv.put(col, matrix.values[i]);
		}
		// Deleting first turns an existing id into a replacement rather than a second row; the
		// result of the insert is not checked.
		delete(db, matrix);
		db.insert("colormatrix", "NULL", cv);
	}
	
	public static void delete(DBColorMatrix matrix)
	{
		SQLiteDatabase db = UltraCamActivity.instance.dbHelper.getWritableDatabase();
		delete(db, matrix);
	}
	
	public static void delete(SQLiteDatabase db, DBColorMatrix matrix)
	{
		db.delete("colormatrix", "id = ?", new String[] {matrix.id});
	}
	
	private static String[] makeColumns()
	{
		// Two key columns plus 25 value columns: id, status, then v0 to v24 in slots 2 to 26.
		String[] columns = new String[25+2];
		columns[0] = "id";
		columns[1] = "status";
		int k = 0;
		for (int i = 2; i < 25+2; i++)
		{
			columns[i] = "v" + k;
			k = k + 1;
		}
		return columns;
	}
	
	public static DBColorMatrix load(String matrixName)
	{
		SQLiteDatabase db = UltraCamActivity.instance.dbHelper.getReadableDatabase();
		String[] columns = makeColumns();
		Cursor c = db.query("colormatrix", columns, "id = ?", new String[] {matrixName}, null, null, null, null);
		
		DBColorMatrix m = null;		
		// The loop stops after the first row, so if several rows match, only one is returned; with
		// no rows it returns null.
		while (c.moveToNext())
		{
			m = new DBColorMatrix();
			populate(m, c);
		    break;
		}
		c.close();
		return m;
	}
	
	/**
	 * Matches only when every given value is equal, each passed as the Double.toString text of the
	 * float, the double that save() stores: 0.5f gives "0.5", 0.213f "0.21299999952316284". Only
	 * the first matrix.length columns are compared. Returns the first hit or null.
	 */
	public static DBColorMatrix load(float[] matrix)
	{
		SQLiteDatabase db = UltraCamActivity.instance.dbHelper.getReadableDatabase();
		String[] columns = makeColumns();
		String where = "";
		String[] whereValues = new String[matrix.length];
		for (int i = 0; i < matrix.length; i++)
		{
			// Builds "v0 = ? AND v1 = ? ..." with one placeholder for each array entry.
			if (i > 0) where = where + " AND ";
			where = where + "v" + i + " = ?";
			whereValues[i] = Double.toString(matrix[i]);
		}
		Cursor c = db.query("colormatrix", columns, where, whereValues, null, null, null, null);
		
		DBColorMatrix m = null;		
		while (c.moveToNext())
		{
			m = new DBColorMatrix();
			populate(m, c);
		    break;
		}
		c.close();
		return m;
	}
	
	public static List<DBColorMatrix> loadAll()
	{
		SQLiteDatabase db = UltraCamActivity.instance.dbHelper.getReadableDatabase();
		String[] columns = makeColumns();
		// Sorting by status descending lists user rows (2) before standard rows (1), each group
		// ordered by id.
		Cursor c = db.query("colormatrix", columns, null, null, null, null, "status DESC, id");
		
		List<DBColorMatrix> res = new ArrayList<DBColorMatrix>();		
		while (c.moveToNext())
		{
			DBColorMatrix m = new DBColorMatrix();
			populate(m, c);
			res.add(m);
		}
		c.close();
		return res;
	}
	
	public static List<DBColorMatrix> loadUserMatrices()
	{
		SQLiteDatabase db = UltraCamActivity.instance.dbHelper.getReadableDatabase();
		String[] columns = makeColumns();
		// The status is bound as the text "2" through the placeholder.
		Cursor c = db.query("colormatrix", columns, "status = ?", new String[] {Integer.toString(STATUS_USER)}, null, null, "status DESC, id");
		
		List<DBColorMatrix> res = new ArrayList<DBColorMatrix>();		
		while (c.moveToNext())
		{
			DBColorMatrix m = new DBColorMatrix();
			populate(m, c);
			res.add(m);
		}
		c.close();
		return res;
	}
	
	/**
	 * While this flag is true, getAll queries again on every call; the cached list is reused only
	 * once the flag is false and a list is present.
	 */
	private static boolean reloadAllFlag = true;
	private static List<DBColorMatrix> allMatrices;
	public static int currentAllMatricesIndex = 0; 
	public static List<DBColorMatrix> getAll()
	{
		if (reloadAllFlag || allMatrices == null) allMatrices = DBColorMatrix.loadAll();		
		return allMatrices;
	}

	@Override
	public String toString()
	{			
		// Adapters and lists show the matrix name through this; a row without an id yields null.
		return this.id;
	}
	
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public float[] getValues()
	{
		return values;
	}

	public void setValues(float[] values)
	{
		this.values = values;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
