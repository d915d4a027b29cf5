/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.app;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** The app config: the properties file config.properties in the assets. */
public class Ioc {
    private static final Ioc IOC = new Ioc();
    private final Properties config = new Properties();

    public static Ioc getIoc() {
        return IOC;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open("config.properties")) {
            config.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("assets/config.properties", e);
        }
    }

    public String getConfigValue(String key) {
        return config.getProperty(key);
    }
}
