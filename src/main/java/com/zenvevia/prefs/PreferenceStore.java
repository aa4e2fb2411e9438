/*
 * Every method opens the chosen file through prefs on each call, so no state is held between
 * calls. Writes go through commit, which stores synchronously, so a read right after a put sees
 * the new value. put, saveValue, loadValue and saveArray are aliases that forward to the typed
 * methods. String arrays are kept as Gson JSON text.
 */
package com.zenvevia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Reads and writes the app's settings. The int argument picks one of two preference files, 0 or 1;
 * the string arrays live in file 1. An unset string reads "" and an unset int reads 0.
 */
public class PreferenceStore {

	private static SharedPreferences prefs(Context context, int file) {
		// The file number is appended to the name, so file 1 opens powerbank_prefs1; the file is
		// private to the app.
		return context.getSharedPreferences("powerbank_prefs" + file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, int file, String key) {
		return prefs(context, file).getString(key, "");
	}

	public static void putString(Context context, int file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, int file, String key) {
		return prefs(context, file).getInt(key, 0);
	}

	public static void putInt(Context context, int file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static void put(Context context, int file, String key, int value) {
		putInt(context, file, key, value);
	}

	public static void put(Context context, int file, String key, String value) {
		putString(context, file, key, value);
	}

	public static void saveValue(Context context, int file, String key, String value) {
		putString(context, file, key, value);
	}

	public static String loadValue(Context context, int file, String key) {
		return getString(context, file, key);
	}

	public static void putStringArray(Context context, String key, String[] values) {
		// The array is stored as JSON text under the key, so getString on the same key in file 1
		// returns that text.
		putString(context, 1, key, new Gson().toJson(values));
	}

	public static void saveArray(Context context, String key, String[] values) {
		putStringArray(context, key, values);
	}

	/**
	 * Returns null when nothing was stored under the key.
	 */
	public static String[] getStringArray(Context context, String key) {
		return new Gson().fromJson(getString(context, 1, key), String[].class);
	}
}
