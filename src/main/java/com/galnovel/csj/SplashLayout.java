/*
 * A frame layout with a white background that holds the splash ad view.
 */
package com.galnovel.csj;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * 全屏的开屏布局，放置开屏广告
 */
public class SplashLayout extends FrameLayout {
    public SplashLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }
}
