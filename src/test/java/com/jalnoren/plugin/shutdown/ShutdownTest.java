/*
 * Tests the back-key exit flow of Main and the Shutdown plugin. A back press shows one of three
 * dialogs, chosen from the ad JSON given to the BBAdSystem stub under place "2". The dialog's
 * buttons close it, finish Main, launch the advertised app, or open the market or the ad's link.
 * Side effects are checked through the AnalyticsManager events, GameEngine.received and the
 * StubPlugin call lists. setUp resets these shared singletons and statics and turns on both debug
 * log switches before creating Main, so each test sees only its own events.
 */
package com.jalnoren.plugin.shutdown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalnoren.Singletons;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.engine.GameEngine;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.debugsystem.bean.AnalyticsBean;
import com.jalnoren.plugin.debugsystem.manage.AnalyticsManager;
import com.jalnoren.plugin.shutdown.dialog.ExitApkDialog;
import com.jalnoren.plugin.shutdown.dialog.ExitDefaultDialog;
import com.jalnoren.plugin.shutdown.dialog.ExitMediaDialog;
import com.jalnoren.plugin.shutdown.dialog.ShutdownDialog;
import com.jalnoren.plugin.shutdown.util.OpenAppBeanFactory;
import com.jalnoren.stubs.BBAdSystemStub;
import com.jalnoren.stubs.StubPlugin;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShutdownTest {
    /**
     * The path is relative to the module root and is used as the localImagePath of every ad built
     * by ad().
     */
    private static final String PICTURE = "src/main/res/drawable/ad_placeholder.png";
    private Main main;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(AnalyticsManager.class);
        // Clears exitGameAnalysis, so only the test that sets it sees exit-event values.
        Singletons.clear(PluginShutdown.class, "exitGameAnalysis");
        App.getDebugConfig().setOpenAiolosLog(true);
        App.getDebugConfig().setOpenUmengLog(true);
        // isDismiss starts true. pressBack checks that it drops to false while a dialog shows, and
        // closing a dialog sets it back to true.
        PluginShutdown.isDismiss = true;
        GameEngine.received.clear();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * If JSON is given, it is stored as the ad for place "2". Passing null keeps the ad stored
     * earlier in the same test. A full down and up back pair is sent, then the main looper is
     * idled so the posted dialog work runs before the latest dialog is checked.
     */
    private Dialog pressBack(String adJson) {
        if (adJson != null) {
            ((BBAdSystemStub) PluginManager.get().getPlugin("BBAdSystem")).setADData("2", adJson);
        }
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(PluginShutdown.isDismiss);
        return dialog;
    }

    /**
     * Inserting at index 0 reverses the manager's order, so the last entry is the first bean that
     * getAllAnalytics returns. The bucket test reads that entry as the event of the dialog just
     * shown. Each bean's msg values are joined with commas, as in "退屏_退出,1,level,3,null".
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (AnalyticsBean bean : AnalyticsManager.getInstance().getAllAnalytics()) {
            events.add(0, String.join(",", bean.getMsg()));
        }
        return events;
    }

    private Intent started() {
        // Activities here are started from the application context, not from Main, so they are
        // read from the App shadow.
        return Shadows.shadowOf(App.get()).getNextStartedActivity();
    }

    /**
     * Fixes appKey, adID 77, ident 42, showNum 3 and updateTime 9. extra is pasted in raw, so it
     * must start with a comma. For example, adType selfad with mediaType 4 shows up as
     * writeShowTime(selfad_2_42,9,3,4).
     */
    private static String ad(String adType, String mediaType, String extra) {
        return "{\"appKey\":\"com.example.game\",\"adID\":\"77\",\"adType\":\"" + adType + "\",\"mediaType\":\""
                + mediaType + "\",\"localImagePath\":\"" + PICTURE + "\",\"ident\":\"42\",\"showNum\":\"3\",\"updateTime\":\"9\"" + extra + "}";
    }

    /**
     * Registers the package together with a launcher resolve entry whose activity is the package
     * name plus ".Start", so a launch by package name resolves.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(App.get().getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        Shadows.shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = pkg;
            activityInfo.name = pkg + ".Start";
        }});
    }

    @Test
    public void backWithoutAnAdShowsTheDefaultDialogWhoseCancelCloses() {
        Dialog dialog = pressBack(null);
        assertTrue(dialog instanceof ExitDefaultDialog);
        // Cancel closes the dialog without finishing Main, records the close event, and sends
        // "exitCurrentScene:" to the game engine.
        dialog.findViewById(R.id.tv_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PluginShutdown.isDismiss);
        assertFalse(main.isFinishing());
        assertTrue(events().contains("退屏_关闭"));
        assertTrue(GameEngine.received.contains("exitCurrentScene:"));
    }

    @Test
    public void exitEndsTheAppWithTheGamesExitAnalysis() {
        ((com.jalnoren.plugins.interfaces.IShutdown) PluginManager.get().getPlugin("Shutdown"))
                .setExitGameAnalysis(1, "level", "3", null);
        // The four exit values set above travel into the quit event, with the null printed as
        // "null". ParentCenter gets exactly one exitGameEvents call.
        Dialog dialog = pressBack(null);
        dialog.findViewById(R.id.tv_exit_sure).performClick();
        assertTrue(main.isFinishing());
        assertTrue(events().contains("退屏_退出,1,level,3,null"));
        assertEquals(Arrays.asList("exitGameEvents()"), ((StubPlugin) PluginManager.get().getPlugin("ParentCenter")).calls);
    }

    @Test
    public void apkDialogShowsThePictureAndSendsPlayToTheMarketOrTheApp() {
        // adType "uninstall" gives the apk dialog, with the picture decoded from PICTURE and the
        // show count written for place 2.
        Dialog dialog = pressBack(ad("uninstall", "4", ""));
        assertTrue(dialog instanceof ExitApkDialog);
        assertTrue(((ImageView) dialog.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((StubPlugin) PluginManager.get().getPlugin("BBAdSystem")).calls
                .contains("writeLocalApkShowNum(2,com.example.game,uninstall)"));
        assertTrue(events().contains("6CE1ACD1A517450081E751F4B7CCF255,下载未安装,com.example.game"));

        // not downloaded: a toast and the market
        dialog.findViewById(R.id.iv_play).performClick();
        // Idling lets the posted toast show before its text is read. The file is not downloaded,
        // so the market URI opens and the dialog closes.
        ShadowLooper.idleMainLooper();
        assertEquals("该文件已被删除,请重新下载", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.example.game", started().getData().toString());
        assertFalse(dialog.isShowing());

        // installed: the picture launches it
        install("com.example.game");
        // The uninstall ad stays stored. With the package now installed, clicking the picture area
        // launches it instead of the market.
        dialog = pressBack(null);
        dialog.findViewById(R.id.rl_click).performClick();
        assertEquals("com.example.game", started().getComponent().getPackageName());
        dialog.findViewById(R.id.rl_close).performClick();
        assertFalse(dialog.isShowing());
        // adType "installed" also gives the apk dialog, and its exit button finishes Main.
        dialog = pressBack(ad("installed", "4", ""));
        dialog.findViewById(R.id.iv_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mediaDialogPictureClickOpensTheMarketOrToastsWithoutNetwork() {
        // A selfad with an appLink gives the media dialog, and its show time is written with
        // mediaType 4.
        Dialog dialog = pressBack(ad("selfad", "4", ",\"appLink\":\"http://example.com/game\""));
        assertTrue(dialog instanceof ExitMediaDialog);
        assertTrue(((ImageView) dialog.findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((StubPlugin) PluginManager.get().getPlugin("BBAdSystem")).calls.contains("writeShowTime(selfad_2_42,9,3,4)"));

        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after simulating no connection.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, clicking the picture shows the no_wifi_tips toast and leaves the
        // dialog open.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.iv_pic).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(App.get().getString(R.string.no_wifi_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // with a network and no market app the ad's link opens
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back and no market app resolvable, the ad's appLink opens. The click
        // event carries the "通龄" description.
        dialog.findViewById(R.id.iv_play).performClick();
        assertEquals("http://example.com/game", started().getData().toString());
        assertFalse(dialog.isShowing());
        assertTrue(events().contains("退屏_去下载,通龄,com.example.game"));

        // The stored media ad is reused: close keeps Main running, and a later exit finishes it.
        dialog = pressBack(null);
        dialog.findViewById(R.id.rl_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog = pressBack(null);
        dialog.findViewById(R.id.iv_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mediaDialogLoadsAGifPicture() throws Exception {
        // The decoded bytes go to a temp file with a .gif suffix, which becomes the ad's only
        // image path.
        java.io.File gif = java.io.File.createTempFile("exit-ad", ".gif");
        java.nio.file.Files.write(gif.toPath(), android.util.Base64.decode(
                "R0lGODlhAQABAIAAAP8AAP///yH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==", 0));
        Dialog dialog = pressBack("{\"appKey\":\"k\",\"adType\":\"selfad\",\"localImagePath\":\"" + gif.getPath() + "\"}");
        ImageView picture = (ImageView) dialog.findViewById(R.id.iv_pic);
        // The picture is not set right after the dialog shows. The loop waits up to 100 rounds of
        // 20 ms each, about 2 s, idling the looper every round.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(picture.getDrawable() != null);
        assertEquals(ImageView.ScaleType.FIT_XY, picture.getScaleType());
    }

    @Test
    public void mediaDialogLaunchesAnInstalledSuperAppWithItsParams() {
        // The package must be installed first. The super-app ad then launches it and passes
        // jumpParams as the LAUNCH_APP_PARAMS extra.
        install("com.example.game");
        Dialog dialog = pressBack(ad("selfad", "4", ",\"isSuperApp\":true,\"jumpParams\":\"page=2\""));
        dialog.findViewById(R.id.iv_pic).performClick();
        Intent launch = started();
        assertEquals("com.example.game", launch.getComponent().getPackageName());
        assertEquals("page=2", launch.getStringExtra("LAUNCH_APP_PARAMS"));
        assertTrue(events().contains("退屏_超级应用点击,图片,com.example.game"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theShutdownAdPicksTheDialog() {
        // A null ad or one without adType gives the default dialog, "installed" gives the apk
        // dialog, and "default" gives the media dialog. fromJson returns null for text that is not
        // JSON.
        assertTrue(PluginShutdown.createDialog(main, null) instanceof ExitDefaultDialog);
        assertTrue(PluginShutdown.createDialog(main, ADMediaBean.fromJson("{\"appKey\":\"k\"}")) instanceof ExitDefaultDialog);
        assertNull(ADMediaBean.fromJson("not json"));
        assertTrue(PluginShutdown.createDialog(main, ADMediaBean.fromJson(ad("installed", "", ""))) instanceof ExitApkDialog);
        assertTrue(PluginShutdown.createDialog(main, ADMediaBean.fromJson(ad("default", "", ""))) instanceof ExitMediaDialog);
        // a second back while a dialog shows opens no other
        Dialog dialog = pressBack(null);
        // A second back while a dialog is open leaves the same dialog as the latest one.
        main.onBackPressed();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadTimeIsBucketedWhenTheDialogShows() {
        // Each wait moves SHUT_DOWN_LOAD that many milliseconds into the past. For example, 400
        // falls in "0-0.5s", 1500 in "1-2s" and 5000 in "4s以上".
        long[] waits = {400, 600, 1500, 2500, 3500, 5000};
        String[] buckets = {"0-0.5s", "0.6-1s", "1-2s", "2-3s", "3-4s", "4s以上"};
        for (int i = 0; i < waits.length; i++) {
            SpUtil.putLong("SHUT_DOWN_LOAD", System.currentTimeMillis() - waits[i]);
            new ExitDefaultDialog.Builder(main).create(null).show();
            String last = events().get(events().size() - 1);
            assertTrue(last + " for " + waits[i], last.endsWith("," + buckets[i]));
        }
        int before = events().size();
        // A start time 60 s in the future gives a negative elapsed time, and then no load event is
        // recorded.
        SpUtil.putLong("SHUT_DOWN_LOAD", System.currentTimeMillis() + 60000);
        new ExitDefaultDialog.Builder(main).create(null).show();
        assertEquals(before, events().size());
    }

    @Test
    public void openAppBeanFactoryDescribesEachKindOfAd() {
        // A super-app ad gets neither a description nor an analysis list.
        OpenAppBean superApp = OpenAppBeanFactory.toOpenAppBean(ADMediaBean.fromJson(ad("selfad", "4", ",\"isSuperApp\":true")));
        assertNull(superApp.describe);
        assertNull(superApp.analysisBeanList);

        // mediaType 4 is described as "通龄" and uses the "退屏_去下载" event. mediaType 5 with mediaAge
        // 3 gives "3岁" and a different event name.
        OpenAppBean allAge = OpenAppBeanFactory.toOpenAppBean(ADMediaBean.fromJson(ad("selfad", "4", "")));
        assertEquals("通龄", allAge.describe);
        assertEquals("selfad", allAge.adType);
        assertEquals("退屏_去下载", allAge.analysisBeanList.get(0).values[0]);

        OpenAppBean oneAge = OpenAppBeanFactory.toOpenAppBean(ADMediaBean.fromJson(ad("selfad", "5", ",\"mediaAge\":\"3\"")));
        assertEquals("3岁", oneAge.describe);
        assertEquals("退屏_自营去下载", oneAge.analysisBeanList.get(0).values[0]);

        OpenAppBean defaultAd = OpenAppBeanFactory.toOpenAppBean(ADMediaBean.fromJson(ad("default", "", "")));
        assertEquals("默认图", defaultAd.describe);
        assertEquals("default", defaultAd.adType);

        // The default ad reports its appKey, while the selfad reports adID "77" after the
        // description.
        OpenAppBeanFactory.reportEvent("E1", defaultAd);
        OpenAppBeanFactory.reportEvent("E2", allAge);
        assertTrue(events().contains("E1,默认图,com.example.game"));
        assertTrue(events().contains("E2,通龄,77"));
        // toSuperAppBean keeps the ad's appKey, whatever the adType.
        assertEquals("com.example.game", OpenAppBeanFactory.toSuperAppBean(ADMediaBean.fromJson(ad("x", "", ""))).appKey);
    }
}
