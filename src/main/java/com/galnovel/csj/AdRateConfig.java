/*
 * Copies the two saved ad rates from preferences into config's statics, reading 0 for missing
 * keys; init sets up PrefsUtils first, and refresh rereads after new values are saved.
 */
package com.galnovel.csj;

import android.content.Context;

import com.galnovel2.config.config;

/**
 * 广告比例：把保存的 spreaddlRate 与 tablescrdlRate 读入 config
 */
public class AdRateConfig {
    public static void init(Context context) {
        PrefsUtils.init(context);
        refresh();
    }

    public static void refresh() {
        config.spreaddlRate = (int) PrefsUtils.get("spreaddlRate", 0);
        config.tablescrdlRate = (int) PrefsUtils.get("tablescrdlRate", 0);
    }
}
