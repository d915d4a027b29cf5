/*
 * Sets up the application process: it keeps the instance for getInstance, starts Ioc, then copies
 * assets/settings.json into the shared preferences. regModule is a process-wide registration mode,
 * 2 on each start until setRegModule changes it.
 */
package com.wellebex.ytyhdyy.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.pc.ioc.app.Ioc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class MedicalApplication extends Application {
	private static MedicalApplication instance;
	/** 1: today's registration, 2: booking ahead. */
	private int regModule = 2;

	public static MedicalApplication getInstance() {
		return instance;
	}

	public int getRegModule() {
		return regModule;
	}

	public void setRegModule(int regModule) {
		this.regModule = regModule;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before Ioc starts and the settings are written, so getInstance is
		// non-null for any code they run.
		instance = this;
		Ioc.getIoc().init(this);
		writeSettings();
	}

	/**
	 * Writes the shipped settings (assets/settings.json) into the preferences: the API table that
	 * UrlConfig.getApiUrl reads, each entry as its JSON text, and the server URLs.
	 */
	private void writeSettings() {
		try (InputStream in = getAssets().open("settings.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads the whole file in 4096-byte chunks until read stops returning bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			JSONObject settings = new JSONObject(out.toString("UTF-8"));
			SharedPreferences.Editor editor = AppConfig.getPreference(this).edit();
			for (Iterator<String> keys = settings.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value is stored as a string: an object or array as its JSON text, a number
				// or boolean as its literal, so true becomes "true", which AppConfig.isPayEnabled
				// parses back.
				editor.putString(key, String.valueOf(settings.get(key)));
			}
			editor.commit();
		} catch (IOException | JSONException e) {
			// A missing or malformed settings file stops the app at start instead of running
			// without settings.
			throw new IllegalStateException("assets/settings.json", e);
		}
	}
}
