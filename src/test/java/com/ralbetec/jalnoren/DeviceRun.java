/*
 * Launches the app's entry page inside Robolectric and follows the chain of pages it starts. It
 * can then feed engine requests, an exit ad and a back press, and finally prints the visible texts
 * and renders the top window to a PNG. The run method does every step in order and idles the main
 * looper after each one so that posted work runs; printTexts walks the final view tree.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.engine.GameEngine;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.stubs.BBAdSystemStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts an activity under Robolectric as the launcher would
 * (-Dactivity=class, by default the manifest's launcher activity), lets the main looper run,
 * prints the foreground activity and the texts on its screen, and writes target/screen.png.
 * -Drequest=json[|json...] sends route requests as the game engine does; -Dback presses back on
 * the foreground page (a dialog that it opens is then the screen), after -Dad=json has given the
 * exit ad to the ad-data stand-in.
 * Not a test: surefire runs it only when named with -Dtest=DeviceRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {

    @Test
    public void run() throws Exception {
        Intent intent;
        // An empty or missing property falls back to the launch intent that the package manager
        // builds from the manifest.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        }
        // The class is loaded by name, so an unknown activity name throws ClassNotFoundException
        // and ends the run.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
        // One second of idling lets work posted during setup run before the last permission
        // request is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 像用户一样允许页面申请的权限
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Permissions asked (code " + request.requestCode + "): " + String.join(", ", request.requestedPermissions));
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
            // every asked permission is reported as granted.
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // The -Dseconds property sets how long the first page may run (6 seconds when absent); a
        // page started after this window is not followed.
        ShadowLooper.idleMainLooper(Long.getLong("seconds", 6), TimeUnit.SECONDS);
        Activity shown = activity;
        Intent next;
        // 跟随页面启动的下一页,像设备一样显示最上层的页面
        while ((next = Shadows.shadowOf(shown).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // An intent without a component cannot be built into an activity, so the loop
                // moves on to the next started intent.
                continue; // the system's permission dialog
            }
            // Each started page is built new from its intent, so shown ends as the last page
            // started in the chain.
            shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The first page's name is added only when it is finishing and another page took its
        // place.
        System.out.println("Foreground activity: " + shown.getClass().getName()
                + (activity.isFinishing() && activity != shown ? " (" + activity.getClass().getSimpleName() + " finished)" : ""));
        // 游戏引擎发来的路由请求,以 | 分隔
        for (String json : System.getProperty("request", "").split("\\|")) {
            if (!json.isEmpty()) {
                GameEngine.send(json);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
        }
        // The ad data is set after the requests and before the back press, so it is in place when
        // back is handled.
        if (System.getProperty("ad") != null) {
            // 退屏广告交给广告数据系统的替身
            ((BBAdSystemStub) PluginManager.get().getPlugin("BBAdSystem")).setADData("2", System.getProperty("ad"));
        }
        if (System.getProperty("back") != null) {
            System.out.println("Back pressed");
            shown.onBackPressed();
            // 让后台的图片加载完成
            for (int i = 0; i < 20; i++) {
                // Real sleeps give background threads time to run, and each idle then delivers
                // what they posted to the main looper; 20 rounds of 50 ms come to about one
                // second.
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
        }
        View root = shown.getWindow().getDecorView();
        // A showing dialog is used as the screen in place of the page's window, as it covers the
        // page on a device.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            root = dialog.getWindow().getDecorView();
        }
        printTexts(root);
        // A window that was never laid out has zero size, so 1080 by 1920 is assumed; exact
        // measure specs and layout then size the whole tree before drawing.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // The target folder must already exist, because FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped along with
     * its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
