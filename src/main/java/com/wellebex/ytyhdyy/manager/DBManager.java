/*
 * Keeps pushed messages in a SQLite table. addPush stores each one once by its id, getPushList
 * reads them back newest first, and getMsgPushNoReadCount and setPushRead use the is_read flag.
 * Every method goes through db(), which shares one open helper bound to the application context,
 * and ConsultationDBManager uses the same db() for its table.
 */
package com.wellebex.ytyhdyy.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.medclientengine.object.PushData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The pushed messages, kept in SQLite: each once, by its id, unread until opened. */
public class DBManager {
	private static final DBManager INSTANCE = new DBManager();
	private static Helper helper;

	public static DBManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes a new helper only when none exists or the application context differs, so all callers
	 * share one database; synchronized stops two threads from each creating a helper.
	 */
	static synchronized SQLiteDatabase db(Context context) {
		if (helper == null || helper.context != context.getApplicationContext()) {
			helper = new Helper(context.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	public void addPush(Context context, ArrayList<PushData> list) {
		SQLiteDatabase db = db(context);
		for (PushData push : list) {
			ContentValues values = new ContentValues();
			values.put("id", push.getId());
			values.put("title", push.getTitle());
			values.put("json", push.toJson().toString());
			// The id column is UNIQUE, so a push that is already stored is skipped and keeps its
			// read flag instead of being reset to unread.
			db.insertWithOnConflict("push", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public int getMsgPushNoReadCount(Context context) {
		Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM push WHERE is_read = ?", new String[] { "0" });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The messages, newest first. */
	public ArrayList<PushData> getPushList(Context context) {
		ArrayList<PushData> list = new ArrayList<PushData>();
		// seq grows with each insert, so sorting it in descending order puts the most recently
		// stored message first.
		Cursor c = db(context).query("push", new String[] { "json" }, null, null, null, null, "seq DESC");
		try {
			while (c.moveToNext()) {
				list.add(new PushData(new JSONObject(c.getString(0))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	public void setPushRead(Context context, String id) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		db(context).update("push", values, "id = ?", new String[] { id });
	}

	private static class Helper extends SQLiteOpenHelper {
		final Context context;

		Helper(Context context) {
			// onCreate runs only when the database file is new and onUpgrade does nothing, so
			// existing installs keep the tables as first created.
			super(context, "ytyhdyy.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE push (seq INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, title TEXT, json TEXT, is_read INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE consultation (seq INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, is_push INTEGER, type INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
