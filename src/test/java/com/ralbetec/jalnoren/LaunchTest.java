/*
 * Launches SplashAct under Robolectric with launcher intents and checks what it does. The tests
 * cover where it stores the launch params, whether it asks for permissions, when it starts Main
 * and finishes, what analytics it records, and how metadata flags or a live Main change this.
 * Helpers build the intent, start the splash and pick the Main intent out of the splash's
 * started-activity queue.
 */
package com.ralbetec.jalnoren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.Singletons;
import com.jalnoren.app.App;
import com.jalnoren.engine.GameEngine;
import com.jalnoren.managers.PermissionsServiceManager;
import com.jalnoren.plugin.debugsystem.bean.AnalyticsBean;
import com.jalnoren.plugin.debugsystem.manage.AnalyticsManager;
import com.jalnoren.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // These are static or app-wide, so without a reset they would carry an earlier test's
        // analytics, page and messages into the launch count, the mainActivity checks and
        // received.get(0).
        Singletons.reset(AnalyticsManager.class);
        App.get().mainActivity = null;
        GameEngine.received.clear();
    }

    private SplashAct launch(Intent intent) {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, intent).setup().get();
        // Idling without a time runs only the tasks due now; tests that need delayed steps idle
        // further themselves.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Reading drains the queue of started intents: intents before Main are consumed, a second call
     * sees only later ones, and null means Main was not started.
     */
    private static Intent startedMain(Activity splash) {
        Intent next;
        while ((next = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(Main.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void launchAsksPermissionsThenOpensMainAndFinishes() {
        App.getDebugConfig().setOpenUmengLog(true);
        App.getDebugConfig().setOpenAiolosLog(true);
        // The param arrives percent-encoded, and %20 is expected to be stored as a space.
        SplashAct splash = launch(launcherIntent().putExtra("LAUNCH_APP_PARAMS", "a%20b"));
        assertEquals("a b", SpUtil.getString("LAUNCH_APP_PARAMS", null));
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(7004, request.requestCode);
        // Main must not start while the permission request is still open.
        assertNull(startedMain(splash));

        // denied: the launch goes on all the same, and the denial is kept
        splash.onRequestPermissionsResult(7004, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Main is expected a few milliseconds after the permission result, not at once, hence this
        // short idle before looking for it.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Intent main = startedMain(splash);
        assertNotNull(main);
        // The normal path adds this extra with the value "1"; the international launch below is
        // expected to leave it out.
        assertEquals("1", main.getStringExtra("IS_JUMP_ROTOR_PACKAGE"));
        assertTrue(SpUtil.getString(PermissionsServiceManager.KEY_DENIED_PERMISSIONS, "")
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The splash stays open after starting Main and is expected to finish within the next five
        // seconds of looper time.
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        // both analytics wrappers reported the launch
        int launches = 0;
        for (AnalyticsBean bean : AnalyticsManager.getInstance().getAllAnalytics()) {
            // Only entries whose first message field equals this key are counted; exactly two are
            // expected, one from each wrapper.
            if (bean.getMsg()[0].equals("16A67553E89D6A3A8E893958E6A581F2")) {
                launches++;
            }
        }
        assertEquals(2, launches);

        // the main page hands the stored params to the game and registers itself
        Main page = Robolectric.buildActivity(Main.class, main).setup().get();
        // Building Main from the intent that the splash sent registers it as mainActivity and
        // sends the stored params to the engine as its first message.
        assertEquals(page, App.get().mainActivity);
        assertEquals("launchAppParams:a b", GameEngine.received.get(0));
    }

    @Test
    public void launchParamsAreStoredDecodedEmptyOrAsGiven() {
        SpUtil.putString("LAUNCH_APP_PARAMS", "old");
        launch(launcherIntent());
        // A launch without the extra overwrites the old value with "", not null.
        assertEquals("", SpUtil.getString("LAUNCH_APP_PARAMS", null));
        launch(launcherIntent().putExtra("LAUNCH_APP_PARAMS", "100%zz"));
        // "%zz" is not valid percent-encoding, so the value is expected to be stored exactly as
        // given.
        assertEquals("100%zz", SpUtil.getString("LAUNCH_APP_PARAMS", null));
    }

    @Test
    public void secondLaunchWhileMainLivesOnlyFinishes() {
        // A set-up Main registers itself as mainActivity, so the next launch only stores the
        // params and finishes, asking for nothing and starting nothing; destroying Main clears the
        // registration.
        ActivityController<Main> page = Robolectric.buildActivity(Main.class).setup();
        SplashAct splash = launch(launcherIntent().putExtra("LAUNCH_APP_PARAMS", "x"));
        assertTrue(splash.isFinishing());
        assertEquals("x", SpUtil.getString("LAUNCH_APP_PARAMS", null));
        assertNull(Shadows.shadowOf(splash).getLastRequestedPermission());
        assertNull(startedMain(splash));
        page.destroy();
        assertNull(App.get().mainActivity);
    }

    @Test
    public void internationalAndGoogleBuildsGoStraightToMain() {
        // Either metadata flag skips the permission request; only this first case checks that the
        // jump extra is absent.
        App.get().METADATA.putBoolean("INTERNATIONAL", true);
        SplashAct splash = launch(launcherIntent());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).getLastRequestedPermission());
        Intent main = startedMain(splash);
        assertNotNull(main);
        assertNull(main.getStringExtra("IS_JUMP_ROTOR_PACKAGE"));

        // INTERNATIONAL is cleared first so that the second launch tests GOOGLE_CHANNEL on its
        // own.
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        App.get().METADATA.putBoolean("GOOGLE_CHANNEL", true);
        splash = launch(launcherIntent());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).getLastRequestedPermission());
        assertNotNull(startedMain(splash));
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // With these three permissions already held, the splash asks for none and goes straight on
        // to Main.
        Shadows.shadowOf(App.get()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(PackageManager.PERMISSION_GRANTED, App.get().checkSelfPermission(Manifest.permission.INTERNET));
        SplashAct splash = launch(launcherIntent());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).getLastRequestedPermission());
        assertNotNull(startedMain(splash));
    }
}
