/*
 * Holds the app's SQLite file grounds.db, whose grounds table is built on first open by running
 * the asset script a statement at a time. Callers construct it, call openDataBase, then read
 * cursors or set visited flags through the shared myDataBase, and close it when done.
 */
package com.welsanix.dothe92Free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * The grounds table: the four division headings, each followed by its clubs, with _id 1, 2, 3 ...
 * in display order. A heading has only its team. The table is made on first use by the SQL script
 * in assets/grounds.sql.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "grounds.db";

	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// execSQL takes one statement per call, so the script is cut at each semicolon and the
			// whitespace after it.
			Scanner statements = new Scanner(myContext.getAssets().open("grounds.sql"), "UTF-8").useDelimiter(";\\s*");
			while (statements.hasNext()) {
				db.execSQL(statements.next());
			}
			statements.close();
		} catch (IOException e) {
			// Unchecked, so creating the table fails outright; the helper runs onCreate inside a
			// transaction, so nothing half-built is kept.
			throw new SQLException("grounds.sql cannot be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		myDataBase = getWritableDatabase();
	}

	/** Every row, headings included, in _id order. */
	public Cursor fetchWholeTable() {
		return myDataBase.query("grounds", null, null, null, null, null, "_id");
	}

	/** The visited grounds with the four headings, in _id order. */
	public Cursor fetchMyGrounds() {
		// Headings have a null ground, so they always come back; callers take four off the row
		// count.
		return myDataBase.query("grounds", null, "visited = ? OR ground IS NULL", new String[] { "1" }, null, null, "_id");
	}

	public void updateVisited(int row, int visited) {
		ContentValues values = new ContentValues();
		values.put("visited", visited);
		myDataBase.update("grounds", values, "_id = ?", new String[] { String.valueOf(row) });
	}

}
