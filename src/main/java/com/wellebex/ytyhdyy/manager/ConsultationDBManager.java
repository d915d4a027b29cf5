/*
 * Stores pushed consultation replies in the "consultation" table of the database that DBManager.db
 * opens, one row per item with its JSON, a push flag and its type.
 */
package com.wellebex.ytyhdyy.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.medclientengine.object.ConsultationDetailData;

import java.util.ArrayList;

/** The pushed consultation replies, kept in SQLite beside the messages (see DBManager). */
public class ConsultationDBManager {
	private static final ConsultationDBManager INSTANCE = new ConsultationDBManager();

	public static ConsultationDBManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Inserts every item as a new row and does no duplicate check, so adding the same list twice
	 * stores each entry twice; an empty list writes nothing.
	 */
	public void addData(Context context, ArrayList<ConsultationDetailData> list) {
		SQLiteDatabase db = DBManager.db(context);
		for (ConsultationDetailData data : list) {
			ContentValues values = new ContentValues();
			values.put("json", data.toJson().toString());
			values.put("is_push", data.isPush() ? 1 : 0);
			values.put("type", data.getType());
			db.insert("consultation", null, values);
		}
	}
}
