/*
 * Builds the backend endpoint URLs from the api.base system property, with a localhost default,
 * and names the JSON keys of the backend's replies and requests.
 */
package com.galnovel.csj;

/**
 * 后台地址与 JSON 字段名；地址前缀取系统属性 api.base
 */
public class ApiConstants {
    /**
     * Computed once when the class is first initialized, so api.base must be set before any of
     * these constants is used; later changes are not seen.
     */
    public static final String BASE_URL = System.getProperty("api.base", "http://localhost:8080");
    public static final String CONFIG_URL = BASE_URL + "/config";
    public static final String OPEN_AD_URL = BASE_URL + "/openAd";
    public static final String FIRST_OPEN_URL = BASE_URL + "/firstOpen";
    public static final String REPORT_URL = BASE_URL + "/report";

    public static final String SPLASH_CODE_ID = "887000001";

    public static final String KEY_DATA = "data";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TABLE = "table";
    public static final String KEY_IS_OPEN_AD = "isOpenAd";
    public static final String KEY_DEVICE_INFO = "deviceInfo";
    /**
     * This key and the next are also the preference keys that AdRateConfig reads.
     */
    public static final String KEY_SPREAD_DL_RATE = "spreaddlRate";
    public static final String KEY_TABLESCR_DL_RATE = "tablescrdlRate";
    public static final String KEY_ADS_INTERVAL = "adsInterval";
    public static final String KEY_ADS_POPTIME = "adsPoptime";
    public static final String KEY_RATE_TOLERANCE = "rateTolerance";
    public static final String KEY_TABLESCR_TIMES = "tablescrTimes";
}
