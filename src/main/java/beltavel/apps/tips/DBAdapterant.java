/*
 * Keeps item rows in the SQLite table mnlus of the database "tips": code, description, five p and
 * five r values, three uc/fecha pairs, mr and inve. A DatabaseHelper creates the table on first
 * use and drops and recreates it on any version upgrade. Callers must call open() before any query
 * or write, since that assigns the db field every other method uses, and call close() when done.
 * The price update maps a price number onto one of the fixed p1 to p5 columns before building its
 * SQL.
 */
package beltavel.apps.tips;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapterant {
	public static final String KEY_CODIGO = "codigo";
	public static final String KEY_DESCRIPCION = "descripcion";
	public static final String KEY_P1 = "p1";
	public static final String KEY_P2 = "p2";
	public static final String KEY_P3 = "p3";
	public static final String KEY_P4 = "p4";
	public static final String KEY_P5 = "p5";
	public static final String KEY_R1 = "r1";
	public static final String KEY_R2 = "r2";
	public static final String KEY_R3 = "r3";
	public static final String KEY_R4 = "r4";
	public static final String KEY_R5 = "r5";
	public static final String KEY_UC1 = "uc1";
	public static final String KEY_UC2 = "uc2";
	public static final String KEY_UC3 = "uc3";
	public static final String KEY_FECHA1 = "fecha1";
	public static final String KEY_FECHA2 = "fecha2";
	public static final String KEY_FECHA3 = "fecha3";
	public static final String KEY_MR = "mr";
	public static final String KEY_INVE = "inve";
	public static final String KEY_ROWID = "_id";

	/**
	 * Log tag used only by the upgrade warning.
	 */
	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "tips";
	private static final String DATABASE_TABLE = "mnlus";
	/**
	 * Raising this number makes onUpgrade drop the table, deleting every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * _id autoincrements. codigo and descripcion are NOT NULL, so an insert with either one null
	 * fails and insert returns -1.
	 */
	private static final String DATABASE_CREATE =
		"create table " + DATABASE_TABLE + " ("+KEY_ROWID+" integer primary key autoincrement, "
		+ KEY_CODIGO+" text not null, "+KEY_DESCRIPCION+" text not null, "
		+ KEY_P1+" Double, "+KEY_P2+" Double, "+KEY_P3+" Double, "+KEY_P4+" Double, "+KEY_P5+" Double,"
		+KEY_R1+" Double, "+KEY_R2+" Double, "+KEY_R3+" Double, "+KEY_R4+" Double, "+KEY_R5+" Double,"
		+KEY_UC1+" Double, " +KEY_FECHA1+" text, "
		+KEY_UC2+" Double, " +KEY_FECHA2+" text,"
		+KEY_UC3+" Double, " +KEY_FECHA3+" text, "
		+KEY_MR+" Double, "
		+KEY_INVE+" Double);";

	private final Context context; 

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	/**
	 * Only builds the helper; no database is opened until open().
	 */
	public DBAdapterant(Context ctx){
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Upgrades keep no data: the table is dropped and then rebuilt by onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}    

	public DBAdapterant open() throws SQLException{
		// getWritableDatabase creates or upgrades the file if needed; returning this allows new
		// DBAdapterant(ctx).open().
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		// Closes the helper's database; the db field keeps the closed handle until open() runs
		// again.
		DBHelper.close();
	}

	/**
	 * Writes all twenty data columns, with nulls stored as NULL, and returns the new row id or -1
	 * on failure.
	 */
	public long insertItem(String codigo, String descripcion, Double p1, Double p2, Double p3, Double p4, Double p5, Double r1, Double r2, Double r3, Double r4, Double r5, Double uc1, String fecha1, Double uc2, String fecha2, Double uc3, String fecha3, Double mr, Double inve){
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODIGO, codigo);
		initialValues.put(KEY_DESCRIPCION, descripcion);
		initialValues.put(KEY_P1, p1);
		initialValues.put(KEY_P2, p2);
		initialValues.put(KEY_P3, p3);
		initialValues.put(KEY_P4, p4);
		initialValues.put(KEY_P5, p5);
		initialValues.put(KEY_R1, r1);
		initialValues.put(KEY_R2, r2);
		initialValues.put(KEY_R3, r3);
		initialValues.put(KEY_R4, r4);
		initialValues.put(KEY_R5, r5);
		initialValues.put(KEY_UC1, uc1);
		initialValues.put(KEY_FECHA1, fecha1);		
		initialValues.put(KEY_UC2, uc2);
		initialValues.put(KEY_FECHA2, fecha2);
		initialValues.put(KEY_UC3, uc3);
		initialValues.put(KEY_FECHA3, fecha3);
		initialValues.put(KEY_MR, mr);
		initialValues.put(KEY_INVE, inve);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteItem(long rowId){
		// rowId is a long joined into the WHERE text. Returns true if at least one row was
		// deleted; an unknown id gives false.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor getAllItems(){
		// Returns every row in no set order; the caller must close the cursor.
		return db.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_CODIGO, KEY_DESCRIPCION, KEY_P1, KEY_P2, KEY_P3, KEY_P4, KEY_P5, KEY_R1, KEY_R2, KEY_R3, KEY_R4, KEY_R5, KEY_UC1, KEY_FECHA1, KEY_UC2, KEY_FECHA2, KEY_UC3, KEY_FECHA3, KEY_MR, KEY_INVE}, null, null, null, null, null);
	}

	public Cursor getItem(long rowId) throws SQLException {
		// A distinct query on _id, so it returns at most one row.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[]{KEY_ROWID, KEY_CODIGO, KEY_DESCRIPCION, KEY_P1, KEY_P2, KEY_P3, KEY_P4, KEY_P5, KEY_R1, KEY_R2, KEY_R3, KEY_R4, KEY_R5, KEY_UC1, KEY_FECHA1, KEY_UC2, KEY_FECHA2, KEY_UC3, KEY_FECHA3, KEY_MR, KEY_INVE}, KEY_ROWID + "=" + rowId, null, null, null, null, null);

		if (mCursor != null) {
			// With no matching row, moveToFirst returns false and the cursor is empty, so callers
			// must check getCount before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Overwrites all columns of the row; returns true if at least one row was updated.
	 */
	public boolean updateItem(long rowId, String codigo, String descripcion, Double p1, Double p2, Double p3, Double p4, Double p5, Double r1, Double r2, Double r3, Double r4, Double r5, Double uc1, String fecha1, Double uc2, String fecha2, Double uc3, String fecha3, Double mr, Double inve){
		ContentValues args = new ContentValues();
		args.put(KEY_CODIGO, codigo);
		args.put(KEY_DESCRIPCION, descripcion);
		args.put(KEY_P1, p1);
		args.put(KEY_P2, p2);
		args.put(KEY_P3, p3);
		args.put(KEY_P4, p4);
		args.put(KEY_P5, p5);
		args.put(KEY_R1, r1);
		args.put(KEY_R2, r2);
		args.put(KEY_R3, r3);
		args.put(KEY_R4, r4);
		args.put(KEY_R5, r5);
		args.put(KEY_UC1, uc1);
		args.put(KEY_FECHA1, fecha1);		
		args.put(KEY_UC2, uc2);
		args.put(KEY_FECHA2, fecha2);
		args.put(KEY_UC3, uc3);
		args.put(KEY_FECHA3, fecha3);
		args.put(KEY_MR, mr);
		args.put(KEY_INVE, inve);

		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * pricen picks the column, so "3" updates p3. The new value and the code are bound arguments,
	 * and every row with that codigo is updated.
	 */
	public void upditemmnluspricex(String cod, String pricen, String newp){
			String column = priceColumn(pricen);
			db.execSQL("Update " + DATABASE_TABLE + " Set " + column + "= ? where codigo= ?", new Object[]{newp, cod});
	}

	/**
	 * Only "p1" to "p5" are allowed as column names: pricen "2" gives p2, while "6" or "p1" gives
	 * "p6" or "pp1" and throws.
	 */
	private static String priceColumn(String pricen){
		String column = "p" + pricen;
		String[] columns = {KEY_P1, KEY_P2, KEY_P3, KEY_P4, KEY_P5};
		for (String c : columns){
			if (c.equals(column)){
				return c;
			}
		}
		// android.database.SQLException is unchecked, so the throw reaches the caller of
		// upditemmnluspricex and no SQL runs.
		throw new SQLException("no such column: " + column);
	}
}
