package com.galnovel.csj;

import android.app.Activity;

/**
 * 向系统请求权限，结果回到 Activity 的 onRequestPermissionsResult
 */
public class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
