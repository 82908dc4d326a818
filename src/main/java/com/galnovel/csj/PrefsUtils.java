/*
 * Wraps the app's private preferences file named config behind one static handle, which init must
 * set before get or put run.
 */
package com.galnovel.csj;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences，取值的类型与默认值相同
 */
public class PrefsUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The default's runtime type picks the accessor: get("spreaddlRate", 0) uses getInt; any type
     * besides Boolean and Integer, null included, is treated as a String.
     */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean)
            return prefs.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer)
            return prefs.getInt(key, (Integer) defaultValue);
        return prefs.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else
            editor.putString(key, (String) value);
        editor.apply();
    }
}
