/*
 * Reads and writes the locked_contact table through CallBlockerDbHelper. The constructor opens a
 * writable database that the object keeps, so its methods can be called straight after
 * construction.
 */
package photo.video.tool.editor.voicedialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LockedContactDao {
	String idColumn = "id";
	String phoneColumn = "phone_number";
	String nameColumn = "name";
	private CallBlockerDbHelper helper;
	private SQLiteDatabase database;

	public LockedContactDao(Context context) {
		helper = new CallBlockerDbHelper(context);
		openDatabase();
	}

	private void openDatabase() {
		database = helper.getWritableDatabase();

	}

	/**
	 * The distinct query is grouped by phone_number and has no ORDER BY. Columns are read by
	 * projection index, 1 for the number and 2 for the name; the id is left unset. An empty table
	 * gives an empty list, because isAfterLast is true right after moveToFirst.
	 */
	public List<Contact> getLockedContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// The distinct query is grouped by phone_number, so each number appears once.
		Cursor cursor = database.query(true, "locked_contact", new String[] {
				idColumn, phoneColumn, nameColumn }, null, null, phoneColumn,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Contact contact = new Contact();
			contact.phoneNumber = cursor.getString(1);
			contact.name = cursor.getString(2);
			contacts.add(contact);
			cursor.moveToNext();
		}
		cursor.close();
		return contacts;
	}

	public Contact addContact(Contact contact) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(phoneColumn, contact.phoneNumber);
		contentValues.put(nameColumn, contact.name);
		// insert returns the new row id, or -1 when SQLite rejects the row, and that value is
		// stored on the contact.
		contact.id = database.insert("locked_contact", null, contentValues);
		return contact;

	}

	/**
	 * Runs two independent deletes, one by number and one by name, so any row sharing either value
	 * goes. For example, removing ("555", "Ann") also deletes another row named "Ann" that has a
	 * different number.
	 */
	public void removeContact(Contact contact) {
		database.delete("locked_contact", phoneColumn + " = ?",
				new String[] { String.valueOf(contact.phoneNumber) });
		database.delete("locked_contact", nameColumn + " = ?",
				new String[] { String.valueOf(contact.name) });

	}
}
