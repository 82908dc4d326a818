package com.galnovel.csj;

import android.content.Context;

/**
 * 检查权限是否已授予
 */
public class PermissionCheck {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
