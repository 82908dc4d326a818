/*
 * Handles the privacy dialog's cancel button by sending the splash activity straight to the next
 * screen, with no backend requests.
 */
package com.galnovel.csj;

import android.content.DialogInterface;

import com.galnovel.csj.ad.activity.SplashActivity;

/**
 * 隐私弹窗“取消”：直接进入下一页
 */
public class PrivacyCancelListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;

    public PrivacyCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.goToMain(activity);
    }
}
