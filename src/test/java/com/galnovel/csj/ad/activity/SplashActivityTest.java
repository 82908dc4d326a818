/*
 * Robolectric tests that run SplashActivity against one local Backend over HTTP, shared by every
 * test. launch grants permissions and can mark the privacy notice seen; because replies arrive
 * from request threads through main-looper Handlers, waitFor and drainReplies sleep and then idle
 * the main looper. Assertions read the backend's request log, the app's preferences and the
 * activities started.
 */
package com.galnovel.csj.ad.activity;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.galnovel.csj.SplashAdCallback;
import com.galnovel2.config.config;

import java.io.FileReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: tests use PERMISSIONS[0], indices 1 to 3, and denied arrays whose positions
     * match these names.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE};
    private static Backend backend;

    public SplashActivityTest() throws Exception {
        if (backend == null) {
            // Port 0 lets the system pick a free port; api.base has to be set before ApiConstants
            // is first initialized, since its URLs are fixed then.
            backend = new Backend(0);
            System.setProperty("api.base", "http://localhost:" + backend.port());
        }
        // Reloading puts the file's values back over any a previous test overwrote.
        backend.settings.load(new FileReader("stubs/server/backend/backend.properties"));
        // Fresh log and token map, so request counts start at zero and /config hands out a new
        // token.
        backend.requests.clear();
        backend.tokens.clear();
        config.appkey = "novel-reader-app";
    }

    @After
    public void drainReplies() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same file name and mode as PrefsUtils.init, so tests read and set what the app stores.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * privacySeen commits showPop=false, which the privacy tests show keeps the notice hidden;
     * commit has written it before setup creates, starts and resumes the activity.
     */
    private static SplashActivity launch(boolean privacySeen, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        if (privacySeen)
            prefs().edit().putBoolean("showPop", false).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Up to 250 rounds of 20 ms, about five seconds; the final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Entries are "METHOD /path body", so a prefix matches any body; GET entries end in a space.
     */
    private static long count(String request) {
        return backend.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a newly started
     * activity.
     */
    private static void assertOpenedMain(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchIsFullScreenAndAsksOnlyForMissingPermissions() {
        // Only READ_PHONE_STATE granted: the request must name exactly the other three, and no
        // privacy dialog may show yet.
        SplashActivity activity = launch(false, READ_PHONE_STATE);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertArrayEquals(Arrays.copyOfRange(PERMISSIONS, 1, 4),
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertNull(shadowOf(launch(false, PERMISSIONS)).getLastRequestedPermission());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void deniedPermissionToastsOnceAndOpensSettingsWhenNotAskedAgain() {
        // First two denied; shouldShowRequestPermissionRationale is false here, so one toast and
        // the app-details settings page are expected.
        int[] denied = {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED};
        SplashActivity activity = launch(false);
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertEquals(1, ShadowToast.shownToastCount());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galnovel2", settings.getDataString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Starting over with a rationale allowed for PERMISSIONS[0], the denial must lead to a
        // fresh permission request instead of settings.
        prefs().edit().clear().commit();
        ShadowAlertDialog.reset();
        SplashActivity asksAgain = launch(false);
        shadowOf(asksAgain.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        asksAgain.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(asksAgain).getNextStartedActivity().getAction());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void privacyNoticeShowsOnceAndConfirmStartsRequests() throws InterruptedException {
        launch(false, PERMISSIONS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(config.appname));
        assertTrue(backend.requests.isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("GET /report") == 1);

        ShadowAlertDialog.reset();
        launch(false, PERMISSIONS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> count("GET /report") == 2);
    }

    @Test
    public void privacyCancelOpensNextScreenAndSendsNothing() throws InterruptedException {
        // The 300 ms sleep gives any stray request time to reach the log.
        SplashActivity activity = launch(false, PERMISSIONS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpenedMain(activity);
        Thread.sleep(300);
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void configReplySavesTokenAndShiftedRatesThenRunsInitDataAgain() throws InterruptedException {
        prefs().edit().putInt("spreaddlRate", 12).commit();
        SplashActivity activity = launch(true);
        assertEquals(12, config.spreaddlRate);
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[4]);
        waitFor(() -> count("GET /config") == 2 && count("GET /report") == 1);
        assertEquals(backend.tokens.get(config.appkey), prefs().getString("token", null));
        int spread = prefs().getInt("spreaddlRate", -1);
        int tablescr = prefs().getInt("tablescrdlRate", -1);
        assertTrue(spread == 35 && tablescr == 55 || spread == 45 && tablescr == 65);
        assertEquals(spread, config.spreaddlRate);
        assertEquals(1, count("GET /openAd"));
    }

    @Test
    public void rateShiftLeavesZeroAndHundred() throws InterruptedException {
        // Waiting for the tablescrdlRate key means the config reply has been saved; 0 and 100 must
        // stay unchanged.
        backend.settings.setProperty("spreaddlRate", "0");
        backend.settings.setProperty("tablescrdlRate", "100");
        launch(true, PERMISSIONS);
        waitFor(() -> prefs().contains("tablescrdlRate"));
        assertEquals(0, prefs().getInt("spreaddlRate", -1));
        assertEquals(100, prefs().getInt("tablescrdlRate", -1));
    }

    @Test
    public void firstOpenIsPostedOnceAndEveryLaunchWithTokenReports() throws InterruptedException {
        // Sorting hides the order in which request threads finish; the 200 ms wait lets a late
        // /firstOpen show up in the second launch's log.
        launch(true, PERMISSIONS);
        waitFor(() -> !prefs().getBoolean("isFirstOpen", true) && count("GET /report") == 1);
        assertEquals(1, count("POST /firstOpen {\"deviceInfo\":{\"brand\":\"" + Build.BRAND));

        backend.requests.clear();
        launch(true, PERMISSIONS);
        waitFor(() -> count("GET /report") == 1);
        Thread.sleep(200);
        assertEquals(List.of("GET /config ", "GET /openAd ", "GET /report "), backend.requests.stream().sorted().toList());
    }

    @Test
    public void openAdSwitchOffOpensNextScreen() throws InterruptedException {
        backend.settings.setProperty("isOpenAd", "false");
        SplashActivity activity = launch(true, PERMISSIONS);
        waitFor(activity::isFinishing);
        assertEquals(1, count("GET /openAd"));
        assertOpenedMain(activity);
    }

    @Test
    public void splashAdShowsAndSkipTimeOverErrorOrTimeoutOpenNextScreen() throws InterruptedException {
        // Clicking the first ad's view skips it; idling three seconds ends the second's countdown.
        // onError and onTimeout on an already finished activity must each still start MainActivity
        // anew.
        SplashActivity skipped = launch(true, PERMISSIONS);
        SplashActivity waited = launch(true, PERMISSIONS);
        waitFor(() -> SplashActivity.getContainer(skipped).getChildCount() == 1
                && SplashActivity.getContainer(waited).getChildCount() == 1);
        assertFalse(skipped.isFinishing());
        SplashActivity.getContainer(skipped).getChildAt(0).performClick();
        assertOpenedMain(skipped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpenedMain(waited);

        new SplashAdCallback(skipped).onError(40001, "no ad");
        assertOpenedMain(skipped);
        new SplashAdCallback(skipped).onTimeout();
        assertOpenedMain(skipped);
    }

    @Test
    public void nextScreenFallsBackToMainActivityWhenComingBack() {
        // Built without launch, the activity neither finishes nor has permissions; coming back
        // through restart it must open MainActivity, and finally restores the shared static pkg.
        config.pkg = "com.galnovel.csj.ad.activity.Missing";
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            assertFalse(controller.get().isFinishing());
            controller.pause().stop().restart().start().resume();
            assertOpenedMain(controller.get());
        } finally {
            config.pkg = MainActivity.class.getName();
        }
    }

    @Test
    public void failedRequestOrEmptyTokenOpensNextScreen() throws InterruptedException {
        // The list is built from the normal appkey before the loop, so an empty appkey, answered
        // with 400, comes first, then the normal one with an empty token; neither may go past
        // /config.
        backend.tokens.put(config.appkey, "");
        for (String appkey : List.of("", config.appkey)) {
            config.appkey = appkey;
            SplashActivity activity = launch(true, PERMISSIONS);
            waitFor(activity::isFinishing);
            assertOpenedMain(activity);
        }
        assertEquals(List.of("GET /config ", "GET /config "), backend.requests);
    }
}
