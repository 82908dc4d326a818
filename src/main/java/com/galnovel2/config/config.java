/*
 * Process-wide static settings: fixed app values, the backend token and ad parameters filled in
 * from replies and preferences.
 */
package com.galnovel2.config;

import com.galnovel.csj.PrefsUtils;

/**
 * 应用配置：后台下发的 token 与广告参数
 */
public class config {
    public static String appname = "Novel Reader";
    public static String appkey = "novel-reader-app";
    public static String token = "";
    public static String ispopup = "y";
    public static String pkg = "com.galnovel.csj.ad.activity.MainActivity";
    public static boolean isOpenAd;
    public static int spreaddlRate;
    public static int tablescrdlRate;
    public static int adsInterval;
    public static int adsPoptime;
    public static int rateTolerance;
    public static int tablescrTimes;

    public static void init() {
        // Gives an empty string when no token is saved; PrefsUtils.init must have run first.
        token = (String) PrefsUtils.get("token", "");
    }
}
