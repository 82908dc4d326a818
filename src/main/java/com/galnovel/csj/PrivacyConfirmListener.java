/*
 * Handles the privacy dialog's confirm button by starting the splash activity's initialization,
 * which sends the backend requests.
 */
package com.galnovel.csj;

import android.content.DialogInterface;

import com.galnovel.csj.ad.activity.SplashActivity;

/**
 * 隐私弹窗“确定”：开始请求
 */
public class PrivacyConfirmListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;

    public PrivacyConfirmListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.startInit(activity);
    }
}
