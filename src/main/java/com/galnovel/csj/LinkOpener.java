/*
 * Opens the URL in whatever app the system picks for an ACTION_VIEW intent.
 */
package com.galnovel.csj;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统打开链接
 */
public class LinkOpener {
    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
