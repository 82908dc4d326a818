/*
 * Takes both the ad loader's results and the loaded splash ad's interaction events for one
 * SplashActivity. A loaded ad's view replaces whatever its container held; an error, a load
 * timeout, a skip or the end of the countdown each send the activity to the next screen.
 */
package com.galnovel.csj;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galnovel.csj.ad.activity.SplashActivity;

/**
 * 开屏广告回调：加载后放入开屏布局；跳过、倒计时结束、出错或超时都进入下一页
 */
public class SplashAdCallback implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    private final SplashActivity activity;

    public SplashAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        SplashActivity.goToMain(activity);
    }

    @Override
    public void onTimeout() {
        SplashActivity.goToMain(activity);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        FrameLayout container = SplashActivity.getContainer(activity);
        container.removeAllViews();
        container.addView(ad.getSplashView());
        // Registered once the view is in place; this same object then gets onAdSkip and
        // onAdTimeOver.
        ad.setSplashInteractionListener(this);
    }

    @Override
    public void onAdSkip() {
        SplashActivity.goToMain(activity);
    }

    @Override
    public void onAdTimeOver() {
        SplashActivity.goToMain(activity);
    }
}
