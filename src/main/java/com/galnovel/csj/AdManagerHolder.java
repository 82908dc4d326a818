/*
 * Initializes the ad SDK at most once through a static flag and hands out the SDK's ad manager for
 * creating ad loaders.
 */
package com.galnovel.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 广告 SDK 只初始化一次
 */
public class AdManagerHolder {
    private static boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context);
            initialized = true;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
