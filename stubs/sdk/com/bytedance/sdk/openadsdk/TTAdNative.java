// Stand-in for the ad SDK, which no registry here serves: it answers on the main thread, with an
// error for a slot that has no code id, else with a placeholder splash ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * timeout is ignored here and onTimeout never fires; the SDK calls it when loading runs past
     * timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.codeId))
                listener.onError(40001, "no code id");
            else
                listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
