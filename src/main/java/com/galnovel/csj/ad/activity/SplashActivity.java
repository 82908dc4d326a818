/*
 * Runs the app's launch screen, which chains permissions, a one-time privacy dialog, server setup
 * and an optional splash ad before handing off to the next screen. onCreate sets up a full-screen
 * container and the ad SDK, then calls requestPermissions. Each path from there, including
 * onRequestPermissionsResult, reaches checkPrivacyPopup, which either shows the dialog or calls
 * initData. initData sends HTTP requests carrying the handler and a message code, and
 * handleMessage reads each reply's JSON from msg.obj. Settings live in static config fields and
 * PrefsUtils, and jumpToMain ends the screen by starting the next activity and finishing.
 */
package com.galnovel.csj.ad.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.galnovel.csj.AdManagerHolder;
import com.galnovel.csj.HttpRequests;
import com.galnovel.csj.AdRateConfig;
import com.galnovel.csj.DeviceUtils;
import com.galnovel.csj.LinkOpener;
import com.galnovel.csj.PrefsUtils;
import com.galnovel.csj.PrivacyConfirmListener;
import com.galnovel.csj.PrivacyCancelListener;
import com.galnovel.csj.SplashAdCallback;
import com.galnovel.csj.SplashLayout;
import com.galnovel.csj.ApiConstants;
import com.galnovel2.config.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Public, and handleMessage treats it as needing no data field: any failure message sends the
     * user straight on to the next screen.
     */
    public static final int MSG_FAIL = -1;
    private static final int MSG_CONFIG = 1;
    private static final int MSG_OPEN_AD = 2;

    /**
     * Passed to the ad SDK as the splash load timeout, in milliseconds.
     */
    private static final int AD_TIMEOUT_MS = 3000;
    private static final String TAG = "SplashActivity";
    private static final int MSG_FIRST_OPEN = 3;
    private String adCodeId = ApiConstants.SPLASH_CODE_ID;
    /**
     * While false, loadSplashAd builds the slot without an express view size.
     */
    private boolean useExpressSize = false;
    /**
     * Becomes true only once initData gets past its appkey/token check; handleMessage uses it to
     * decide whether a config reply should rerun initData.
     */
    private boolean configLoaded = false;
    private FrameLayout container;
    /**
     * Set in onStop and read in onResume, so coming back to this screen from anywhere leaves it.
     */
    private boolean stopped;
    private boolean[] loadFlags = {false, false};
    /**
     * Created with the activity on the main thread, so replies are handled on that thread's
     * looper.
     */
    private Handler handler = new Handler(this::handleMessage);
    private TTAdNative adNative;

    /**
     * These static accessors expose private members and methods to code outside the class that
     * holds only the activity reference.
     */
    public static void goToMain(SplashActivity activity) {
        activity.jumpToMain();
    }

    public static boolean[] getLoadFlags(SplashActivity activity) {
        return activity.loadFlags;
    }

    public static void startInit(SplashActivity activity) {
        activity.initData();
    }

    public static FrameLayout getContainer(SplashActivity activity) {
        return activity.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new SplashLayout(this);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(container);
        AdRateConfig.init(this);
        config.init();
        // AdManagerHolder must be initialised before get() is used on the next line to create the
        // ad loader.
        AdManagerHolder.init(this);
        adNative = AdManagerHolder.get().createAdNative(this);
        requestPermissions();
    }


    /**
     * 请求尚未授予的权限
     */
    private void requestPermissions() {
        // Below Android 6.0 permissions are granted at install, so the request step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> toApplyList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_NETWORK_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            // Nothing left to ask for, so the chain continues without a system prompt.
            if (toApplyList.size() < 1) {
                checkPrivacyPopup();
                return;
            }
            String[] tmpList = new String[toApplyList.size()];
            // Request code 1 is not checked later; the answer arrives in
            // onRequestPermissionsResult, which continues the chain.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 1);
        } else {
            checkPrivacyPopup();
        }
    }

    private void checkPrivacyPopup(){
        // Defaults to true, so the dialog can appear on the first launch.
        boolean showPopup =(Boolean) PrefsUtils.get("showPop",true);
        if (config.ispopup.equals("y")&& showPopup){
            showPrivacyDialog();
            // Saved as soon as the dialog is shown, before the user answers, so later launches
            // skip it even if the app is closed mid-dialog; initData is not called on this path.
            PrefsUtils.put("showPop",false);
        }else {
            initData();
        }
    }
    /**
     * 处理用户选择的结果
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first denied permission is acted on: the toast shows once and the loop ends by
        // break or return.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "部分权限未开启\n可能部分功能暂时无法工作。", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A false rationale after a denial means the system will not prompt again, so
                    // app settings are opened; returning from there hits onResume with stopped
                    // set.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        checkPrivacyPopup();
                        return;
                    }
                }
                break;
            }
        }
        checkPrivacyPopup();
    }

    public void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\t\t\t\t\t\t\t\t\t\t\t\t用户隐私保护");
        builder.setMessage("\t\t感谢您对（" + config.appname + "）的信任，我们将按法律法规要求，采取严格的安全保护措施，保护您的个人隐私信息。在此，我们郑重的提醒您:\n" +
                "\t\t1.在您使用我方提供的服务时，建议您详细阅读本《用户隐私政策》，详细了解我方收集、存储、使用、披露和保护您的个人信息的举措，" +
                "进而帮助您更好地保护您的隐私。\n\t\t2.根据相关法律法规要求，网络产品、服务具有收集用户信息功能的，其提供者应当向用户明示并取得同意。" +
                "我方特通过本隐私权政策明确向您告知，并请您知晓我方如何使用用户的必要信息，进而为您提供更好的服务。\n" +
                "\t\t3.在使用我方各项产品或服务前，请您务必仔细阅读并透彻理解改用户隐私政策，" +
                "如果您不同意本隐私政策的任何提供的任一服务时，即表示您已同意我们按照本隐私权政策来合法收集、使用和保护您的个人信息。" +
                "如对本政策内容有任何疑问、意见或建议，您可以及时通过客服邮箱:  support@mail.example与  我们取得联系。\n" +
                "\t\t4.用户反馈邮箱为：feedback@mail.example有什么问题可以及时反馈，我们会第一时间给您答复\n"+
                "\t\t5.本公司获取的个人所有信息，除了以上提及的收集/使用目的或法律规定的使用目的以外，不会用于其它用途。" +
                "依据相关法规，如无正当的理由继续保存个人信息，或者个人信息收集使用目的已经达成，本公司会即时删除相关个人信息。" +
                "用户如要求删除个人信息，且相关法规规定不要求保存此类个人信息时，" +
                "自接收到用户删除要求后，本公司会及时删除所有个人信息。\n" +
                "本公司不收集超出个人信息必须范围的个人敏感信息，例如财产、健康，生活隐私等个人敏感信息。\n" +
                "如确有正当业务需要，应经用户同意后进行最小化的收集和存储。\n" +
                "\t\t用户享有对个人信息的访问、更正、删除个人信息、注销账户等权利。\n" +
                "\t\t本公司收集的个人信息不会用于直接商业营销。\n" +
                "\t\t本公司与用户签订的合同存续期间。\n" +
                "\t\t从个人信息收集日开始一直到业务关系终止为止。");
        // Both listeners receive this activity; what happens after the user answers is decided
        // there.
        builder.setPositiveButton("确定", new PrivacyConfirmListener(this));
        builder.setNegativeButton("取消", new PrivacyCancelListener(this));
        builder.show();
    }


    private void initData(){
        // Sent on every call, even when the method returns early, because this reply is what
        // supplies a missing token.
        HttpRequests.get(ApiConstants.CONFIG_URL,handler, MSG_CONFIG);
        if (TextUtils.isEmpty(config.appkey) || TextUtils.isEmpty(config.token)){
            return;
        }
        configLoaded = true;
        // Cleared only when a MSG_FIRST_OPEN reply parses as JSON, so the first-open post repeats
        // on later launches until then.
        boolean isFirstOpen = (boolean) PrefsUtils.get("isFirstOpen",true);
        if (isFirstOpen){
            JSONObject jsonObject = new JSONObject();
            try {
                // If building the JSON fails, an empty object is still posted.
                jsonObject.put(ApiConstants.KEY_DEVICE_INFO, DeviceUtils.getDeviceInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequests.post(ApiConstants.FIRST_OPEN_URL,jsonObject,handler,MSG_FIRST_OPEN);
        }
        // Its reply chooses between loading a splash ad and going straight to the next screen.
        HttpRequests.get(ApiConstants.OPEN_AD_URL,handler,MSG_OPEN_AD);
        HttpRequests.request(ApiConstants.REPORT_URL);
        HttpRequests.runPending();

    }

    private boolean handleMessage(Message msg) {
        // A reply that is not valid JSON leaves result null and is dropped without leaving the
        // screen.
        JSONObject result = null;
        try {
             result = new JSONObject((String) msg.obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result==null){
            return false;
        }
        JSONObject data = result.optJSONObject(ApiConstants.KEY_DATA);
        // Config and open-ad replies read data, so without it they are ignored; failure and
        // first-open replies need none.
        if (data==null&& msg.what != MSG_FAIL && msg.what != MSG_FIRST_OPEN){
            return false;
        }
        switch (msg.what){
            case MSG_CONFIG:
                //保存config
                config.token = data.optString(ApiConstants.KEY_TOKEN);
                PrefsUtils.put("token",config.token);
                JSONObject table = data.optJSONObject(ApiConstants.KEY_TABLE);
                if (table!=null){
                    // optInt returns 0 for a missing key, and 0 rates are then left unshifted.
                    config.spreaddlRate = table.optInt(ApiConstants.KEY_SPREAD_DL_RATE);
                    config.tablescrdlRate = table.optInt(ApiConstants.KEY_TABLESCR_DL_RATE);
                    config.adsInterval = table.optInt(ApiConstants.KEY_ADS_INTERVAL);
                    config.adsPoptime = table.optInt(ApiConstants.KEY_ADS_POPTIME);
                    config.rateTolerance = table.optInt(ApiConstants.KEY_RATE_TOLERANCE);
                    config.tablescrTimes = table.optInt(ApiConstants.KEY_TABLESCR_TIMES);
                    // Each config reply randomly shifts both rates up or down by rateTolerance, so
                    // the saved rates can differ from launch to launch. 0 and 100 are left as they
                    // are, and a shifted rate stays within them. For example, a rate of 40 with a
                    // tolerance of 5 becomes 45 or 35.
                    if (new Random().nextBoolean()){
                        if (config.spreaddlRate!=100&&config.spreaddlRate!=0)
                            config.spreaddlRate+= config.rateTolerance;
                        if (config.tablescrdlRate!=100&&config.tablescrdlRate!=0)
                            config.tablescrdlRate+= config.rateTolerance;
                    }else {
                        if (config.spreaddlRate!=100&&config.spreaddlRate!=0)
                            config.spreaddlRate-= config.rateTolerance;
                        if (config.tablescrdlRate!=100&&config.tablescrdlRate!=0)
                            config.tablescrdlRate-= config.rateTolerance;
                    }
                    // Clamps after the shift: 98 raised by 5 becomes 100, and 3 lowered by 5
                    // becomes 0.
                    config.spreaddlRate = Math.max(0, Math.min(100, config.spreaddlRate));
                    config.tablescrdlRate = Math.max(0, Math.min(100, config.tablescrdlRate));
                    PrefsUtils.put("spreaddlRate", config.spreaddlRate);
                    PrefsUtils.put("tablescrdlRate", config.tablescrdlRate);
                    // Called after the new rates are written to prefs.
                    AdRateConfig.refresh();
                }
                // configLoaded is still false when initData returned early for lack of appkey or
                // token. Now that the token has been stored, the rest of initData is run again, or,
                // if either is still empty, the next screen is opened.
                if (!configLoaded){
                    // When a rerun of initData sends a second config request, configLoaded is
                    // already true, so its reply does not loop back here.
                    if (TextUtils.isEmpty(config.appkey) || TextUtils.isEmpty(config.token))
                        jumpToMain();
                    else
                        initData();
                }
                break;
            case MSG_OPEN_AD:
                // A missing flag reads as false, which skips the ad.
                config.isOpenAd = data.optBoolean(ApiConstants.KEY_IS_OPEN_AD);
                if (config.isOpenAd){
                    // From here, leaving the screen depends on the SplashAdCallback given the
                    // request.
                    loadSplashAd();
                }else {
                    jumpToMain();
                }
                break;
            case MSG_FIRST_OPEN:
                PrefsUtils.put("isFirstOpen",false);
                break;
            case MSG_FAIL:
                jumpToMain();
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing here.
        return false;
    }



    @Override
    protected void onResume() {
        // Checked before super.onResume so a resumed splash screen hands off at once.
        if (stopped)
            jumpToMain();
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = null;
        if (useExpressSize) {
            float expressViewWidth = DeviceUtils.getScreenWidth(this);
            float expressViewHeight = DeviceUtils.getScreenHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(adCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        //请求广告
        adNative.loadSplashAd(adSlot, new SplashAdCallback(this), AD_TIMEOUT_MS);

    }

    /**
     * 跳转到主页面
     */
    private void jumpToMain() {
        Intent intent = null;
        try {
            // The next screen is named at run time by config.pkg; if no such class exists,
            // MainActivity is started instead.
            intent = new Intent(SplashActivity.this, Class.forName(config.pkg));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (intent!=null)
            startActivity(intent);
        else
            startActivity(new Intent(SplashActivity.this, MainActivity.class));

        if (container != null){
            // Clears any ad views from the container before the activity closes.
            container.removeAllViews();
        }
        // Finishing removes the splash screen from the back stack.
        finish();
    }

    private void openLink(String url) {
        // Hands the URL to LinkOpener with this activity as context.
        LinkOpener.open(this,url);
    }

}
