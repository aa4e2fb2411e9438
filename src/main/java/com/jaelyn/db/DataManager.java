/*
 * SQLite helper over love_images.db at version 1 with a single table. Rows are added as JSON text,
 * read back all at once in id order as ImageRecord objects, and removed by id. getInstance keeps
 * one helper per application context, so every caller in a process shares it.
 */
package com.jaelyn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaelyn.model.ImageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The one store of saved custom images: table images (id, json), one row per image, json being a
 * KeyParts written by CustomImageActivity.
 */
public class DataManager extends SQLiteOpenHelper {

	private static DataManager instance;
	private final Context context;

	private DataManager(Context context) {
		super(context, "love_images.db", null, 1);
		this.context = context;
	}

	/**
	 * One instance per application; a new application (a fresh start) gets a new one.
	 */
	public static synchronized DataManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The application context is compared by identity; only a different application object
		// makes a new helper.
		if (instance == null || instance.context != app) {
			instance = new DataManager(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT never reuses an id, so ordering by id is the order rows were inserted,
		// even after deletes.
		db.execSQL("CREATE TABLE images (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(String json) {
		ContentValues values = new ContentValues();
		values.put("json", json);
		getWritableDatabase().insert("images", null, values);
	}

	/**
	 * All rows in insert order.
	 */
	public List getAll() {
		List list = new ArrayList();
		// The last argument is ORDER BY id; no selection means every row.
		Cursor cursor = getReadableDatabase().query("images", new String[]{"id", "json"},
				null, null, null, null, "id");
		while (cursor.moveToNext()) {
			list.add(new ImageRecord(cursor.getInt(0), cursor.getString(1)));
		}
		// The cursor is closed after the whole table has been copied into the list.
		cursor.close();
		return list;
	}

	public void delete(int id) {
		// Deleting an id that is not in the table changes nothing.
		getWritableDatabase().delete("images", "id = ?", new String[]{String.valueOf(id)});
	}
}
