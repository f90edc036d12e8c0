/*
 * SQLite helper for the file incoming_call_blocker.db at schema version 2. The first time the
 * database is created, it makes two tables with the same shape, blacklist and locked_contact. Each
 * has an autoincrement id, a required phone_number and an optional name.
 */
package photo.video.tool.editor.voicedialer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallBlockerDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "incoming_call_blocker.db";

	private static final int DATABASE_VERSION = 2;

	public CallBlockerDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Because phone_number is NOT NULL, an insert without a number is rejected by SQLite.
		String BLACKLIST_TABLE = "create table blacklist( id  integer primary key autoincrement, phone_number  text not null,name text);";
		String LOCKLIST_TABLE = "create table locked_contact( id  integer primary key autoincrement, phone_number  text not null,name text);";
		database.execSQL(BLACKLIST_TABLE);
		database.execSQL(LOCKLIST_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
