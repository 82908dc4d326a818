/*
 * Packs the device brand, model and Android release into a JSON object, as posted under deviceInfo
 * on first open, and reads the screen size.
 */
package com.galnovel.csj;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息与屏幕尺寸
 */
public class DeviceUtils {
    public static JSONObject getDeviceInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("version", Build.VERSION.RELEASE);
        return info;
    }

    /**
     * Pixels of the current configuration, so width and height swap when the device rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
