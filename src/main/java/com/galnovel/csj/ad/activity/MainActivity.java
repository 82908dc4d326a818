package com.galnovel.csj.ad.activity;

import android.app.Activity;

/**
 * 开屏之后的主页面
 */
public class MainActivity extends Activity {
}
