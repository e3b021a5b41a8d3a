package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TaskDbAdapter {

	private static final String TAG = "TasksDbAdapter";

	//The columns of the tasks table
	public static final String KEY_ROWID = "_id";
	public static final String KEY_STARTTIME = "starttime";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_CHARGECODE = "chargecode";
	public static final String KEY_DISPLAY = "display";

	public DatabaseHelper dbHelper;
    public SQLiteDatabase db;
	public final Context context;
	
	public static TaskDbAdapter instance;

	/**
	 * The starttime default is seconds since the epoch. DailyTaskListActivity always supplies
	 * starttime explicitly, in milliseconds.
	 */
	private static final String DATABASE_CREATE = 
        "create table tasks (_id integer primary key autoincrement, "
        + "starttime INTEGER NOT NULL DEFAULT (strftime('%s','now')), description text not null, chargecode text not null, display text not null);";

	private static final String DATABASE_NAME = "data";
	
	public static final String DATABASE_TABLE = "tasks";
	/**
	 * Raising this runs onUpgrade on existing installs, and onUpgrade discards old data.
	 */
	private static final int DATABASE_VERSION = 3;
	
	/**
	 * Creates the tasks table and recreates it on upgrade.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
	
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);

		}
	}
	
	/**
	 * Constructor - keeps the context in which the database is opened
	 * and remembers this adapter as the latest instance.
	 * 
	 * @param ctx the Context within which to work
	 */
	public TaskDbAdapter(Context ctx) {
		// The constructor opens nothing. Callers must assign dbHelper and db before querying, as
		// DailyTaskListActivity does.
		this.context = ctx;
        // Each construction replaces instance, so it always refers to the most recently created
        // adapter.
        instance = this;
	}
}
