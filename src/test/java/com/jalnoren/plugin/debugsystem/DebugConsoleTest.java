/*
 * Robolectric tests of the debug console. Logs, analytics events, ad and game messages and command
 * pages are fed in through DebugSystemPao or the managers, then ConsoleActivity is opened and its
 * ViewPager tabs are walked to find the expected texts and switches. setUp nulls the lazily made
 * instances of SettingConfig and each manager and reruns initDebugSystem, so every test starts
 * from new instances. The helpers search the view tree by type and text, switch tabs, and lay out
 * the current page so that its list rows exist.
 */
package com.jalnoren.plugin.debugsystem;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnoren.Singletons;
import com.jalnoren.app.App;
import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;
import com.jalnoren.debug.command.SwitchCommand;
import com.jalnoren.debug.command.TextCommand;
import com.jalnoren.plugin.debugsystem.adapter.AnalyticsAdapter;
import com.jalnoren.plugin.debugsystem.adapter.TabFragmentPageAdapter;
import com.jalnoren.plugin.debugsystem.bean.HttpGroup;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.jalnoren.plugin.debugsystem.manage.AdLogManager;
import com.jalnoren.plugin.debugsystem.manage.AnalyticsManager;
import com.jalnoren.plugin.debugsystem.manage.AppLogManager;
import com.jalnoren.plugin.debugsystem.manage.CommandManager;
import com.jalnoren.plugin.debugsystem.manage.GameLogManager;
import com.jalnoren.plugin.debugsystem.manage.NetworkManager;
import com.jalnoren.plugin.debugsystem.manage.WeMediaManager;
import com.jalnoren.plugin.debugsystem.ui.ConsoleActivity;
import com.jalnoren.plugins.pao.DebugSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.utils.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugConsoleTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset(SettingConfig.class, CommandManager.class, AppLogManager.class, AnalyticsManager.class,
                AdLogManager.class, GameLogManager.class, NetworkManager.class, WeMediaManager.class);
        DebugSystemPao.initDebugSystem();
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs the work posted to the main thread before any views are searched.
     */
    private ConsoleActivity openConsole() {
        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first search that returns, in tree order, every view of the given type whose text
     * matches, or every such view when text is null. When text is given, type must be a TextView
     * kind, or the cast fails.
     */
    private static List<View> find(View root, Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
            }
        }
        return found;
    }

    /**
     * Selects the tab whose page title equals title, then idles the looper so the page gets built.
     * An unknown title fails the test.
     */
    private static void showTab(ConsoleActivity activity, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_vp);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Measures and lays out the current page at a fixed 1080×1920 size, because a RecyclerView
     * creates its rows only during layout.
     */
    private static View page(ConsoleActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_vp);
        View current = ((TabFragmentPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        current.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        current.layout(0, 0, 1080, 1920);
        return current;
    }

    /**
     * Collects the text of every TextView in the tree, including buttons and switches, in tree
     * order.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : find(root, TextView.class, null)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Turns on each log switch first, since messages sent while their switch is off are dropped,
     * then sends one message of every kind.
     */
    @Test
    public void consoleShowsEveryTabFedThroughThePao() {
        SettingConfig.getInstance().setOpenGameLog(true);
        App.getDebugConfig().setOpenAppLog(true);
        App.getDebugConfig().setOpenUmengLog(true);
        App.getDebugConfig().setOpenAiolosLog(true);
        LogUtil.e("TagA", "app message");
        UmengAnalytics.get().sendEvent("umeng-event", "wifi");
        AiolosAnalytics.get().recordEvent("aiolos-event", "4g");
        DebugSystemPao.sendAdLog("ad message");
        DebugSystemPao.sendGameLog(Log.INFO, "Unity", "game message");
        // Two entries share key1 but have different types; the 自媒体日志 tab must still show a key1
        // row.
        DebugSystemPao.sendBBAdLog(WeMediaManager.TYPE_AD_DATA, "same", "key1");
        DebugSystemPao.sendBBAdLog("insertPush", "same", "key1");

        ConsoleActivity activity = openConsole();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_vp);
        // The pager must hold seven tabs, with the app-info tab first and its 渠道 row appearing
        // exactly once.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("应用信息", pager.getAdapter().getPageTitle(0));
        assertEquals(1, Collections.frequency(texts(page(activity)), "渠道"));

        showTab(activity, "数据统计");
        assertTrue(texts(page(activity)).contains("umeng-event  wifi"));
        assertTrue(texts(page(activity)).contains("aiolos-event  4g"));
        showTab(activity, "应用日志");
        assertTrue(texts(page(activity)).contains("app message"));
        showTab(activity, "游戏日志");
        assertTrue(texts(page(activity)).contains("game message"));
        showTab(activity, "广告日志");
        assertTrue(texts(page(activity)).contains("ad message"));
        showTab(activity, "自媒体日志");
        assertTrue(texts(page(activity)).contains("key1:自媒体"));
    }

    /**
     * With the app and analytics switches off, and the game-log setting left at its default, all
     * three manager lists must stay empty.
     */
    @Test
    public void logsStayOutWhileTheirSwitchIsOff() {
        App.getDebugConfig().setOpenAppLog(false);
        App.getDebugConfig().setOpenUmengLog(false);
        LogUtil.e("hidden");
        UmengAnalytics.get().sendEvent("hidden");
        DebugSystemPao.sendGameLog(Log.INFO, "Unity", "hidden");
        assertTrue(AppLogManager.getInstance().getAppLogBeans().isEmpty());
        assertTrue(AnalyticsManager.getInstance().getAllAnalytics().isEmpty());
        assertTrue(GameLogManager.getInstance().getGameLogBeans().isEmpty());
    }

    /**
     * Clicking a switch saves its setting at once. Resetting SettingConfig and calling
     * initDebugSystem again must read the saved values back into both SettingConfig and the App
     * debug config.
     */
    @Test
    public void switchesKeepTheirValueWhenTheConsoleOpensAgain() throws Exception {
        ConsoleActivity activity = openConsole();
        Switch gameLog = (Switch) find(page(activity), Switch.class, "游戏日志").get(0);
        Switch networkLog = (Switch) find(page(activity), Switch.class, "网络日志").get(0);
        gameLog.performClick();
        assertTrue(SettingConfig.getInstance().isOpenGameLog());
        // Clicking the game-log switch must leave the network-log setting unchanged.
        assertFalse(SettingConfig.getInstance().isOpenHttpLogListener());
        Switch umeng = (Switch) find(page(activity), Switch.class, "友盟日志").get(0);
        umeng.performClick();
        assertTrue(App.getDebugConfig().isOpenUmengLog());
        activity.finish();

        // a new start reads the saved settings again
        Singletons.reset(SettingConfig.class);
        // The in-memory flag is turned off first to show that initDebugSystem restores it from the
        // saved setting.
        App.getDebugConfig().setOpenUmengLog(false);
        DebugSystemPao.initDebugSystem();
        assertTrue(App.getDebugConfig().isOpenUmengLog());
        ConsoleActivity again = openConsole();
        assertTrue(((Switch) find(page(again), Switch.class, "游戏日志").get(0)).isChecked());
        assertTrue(((Switch) find(page(again), Switch.class, "友盟日志").get(0)).isChecked());
        assertFalse(((Switch) find(page(again), Switch.class, "网络日志").get(0)).isChecked());
    }

    /**
     * The debug flag starts true. With the release-mode setting saved, initDebugSystem must set
     * App.get().debug to false, which also stops LogUtil from writing to logcat.
     */
    @Test
    public void releaseModeSwitchOverridesTheDebugMetaData() {
        assertTrue(App.get().debug);
        SettingConfig.getInstance().setOpenReleaseModel(true);
        DebugSystemPao.initDebugSystem();
        assertFalse(App.get().debug);
    }

    @Test
    public void pagesAndGroupsAddedThroughThePaoShow() {
        DebugSystemPao.addCommandPage(new CommandPage.Builder("游戏命令").addCommandGroup(new CommandGroup() {
            @Override
            public void initData() {
                setTitle("关卡");
                addCommand(new TextCommand("跳到第三关"));
            }
        }).build());
        DebugSystemPao.addCommandGroup(new CommandGroup() {
            @Override
            public void initData() {
                setTitle("额外信息");
            }
        });
        // a page with a known title joins its groups to that page
        DebugSystemPao.addCommandPage(new CommandPage.Builder("游戏命令").addCommandGroup(new CommandGroup() {
            @Override
            public void initData() {
                setTitle("第二组");
            }
        }).build());
        // Only two pages exist, because the second 游戏命令 page is merged into the first rather than
        // added.
        assertEquals(2, CommandManager.getInstance().getCommandPages().size());
        // The call with 5 must not throw, and the console must still open afterwards.
        CommandManager.getInstance().addCommandGroup(5, new CommandGroup());

        ConsoleActivity activity = openConsole();
        // A group added without a page must show on the tab the console opens on.
        assertTrue(texts(page(activity)).contains("额外信息"));
        showTab(activity, "游戏命令");
        List<String> shown = texts(page(activity));
        assertTrue(shown.contains("关卡"));
        assertTrue(shown.contains("跳到第三关"));
        assertTrue(shown.contains("第二组"));
    }

    /**
     * The keyword box and the source buttons filter the analytics list. Typing banana leaves one
     * of two rows; with the box cleared, btn_umeng shows only the events added through addUmeng.
     */
    @Test
    public void analyticsKeywordAndSourceButtonsFilterTheList() {
        AnalyticsManager.getInstance().addUmeng(new String[]{"u1", "apple"});
        AnalyticsManager.getInstance().addAiolos(new String[]{"a1", "banana"});
        ConsoleActivity activity = openConsole();
        showTab(activity, "数据统计");
        View page = page(activity);
        RecyclerView list = page.findViewById(R.id.rv_content);
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) page.findViewById(R.id.et_screening)).setText("banana");
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) page.findViewById(R.id.et_screening)).setText("");
        ((Button) page.findViewById(R.id.btn_umeng)).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // new events reach the source list that is shown, newest first
        AnalyticsManager.getInstance().addUmeng(new String[]{"u2"});
        assertEquals(2, list.getAdapter().getItemCount());
        // getMsg()[0] is the first string passed to addUmeng.
        assertEquals("u2", ((AnalyticsAdapter) list.getAdapter()).getShownList().get(0).getMsg()[0]);
        ((Button) page.findViewById(R.id.btn_aiolos)).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        ((Button) page.findViewById(R.id.btn_all)).performClick();
        // btn_all shows all three events: u1, a1 and u2.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Rebinding a row to another position must show only the new entry. A switch row must show the
     * off state without firing its callback, and a log row rebound to the empty log must clear
     * both tag and message.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowsShowOnlyTheirNewEntry() {
        final int[] offChanges = {0};
        DebugSystemPao.addCommandGroup(new CommandGroup() {
            @Override
            public void initData() {
                addCommand(new SwitchCommand("开", null, new SwitchCommand.Callback() {
                    public boolean getValue() { return true; }
                    public void changeSwitch(boolean checked) { }
                }));
                addCommand(new SwitchCommand("关", null, new SwitchCommand.Callback() {
                    public boolean getValue() { return false; }
                    public void changeSwitch(boolean checked) { offChanges[0]++; }
                }));
            }
        });
        App.getDebugConfig().setOpenAppLog(true);
        // The empty entry is logged first, so the newest-first list puts first at position 0 and
        // the empty entry at position 1.
        DebugSystemPao.sendAppLog(Log.INFO, "", "");
        DebugSystemPao.sendAppLog(Log.INFO, "TagA", "first");
        ConsoleActivity activity = openConsole();

        View on = find(page(activity), Switch.class, "开").get(0);
        View off = find(page(activity), Switch.class, "关").get(0);
        // Only the RecyclerView holding the on switch is used; its holder is rebound to the off
        // switch's position.
        for (View v : find(page(activity), RecyclerView.class, null)) {
            RecyclerView.ViewHolder holder = ((RecyclerView) v).findContainingViewHolder(on);
            if (holder != null) {
                int offPosition = ((RecyclerView) v).findContainingViewHolder(off).getAdapterPosition();
                ((RecyclerView) v).getAdapter().onBindViewHolder(holder, offPosition);
                assertFalse(((Switch) holder.itemView.findViewById(R.id.swi)).isChecked());
            }
        }
        // Setting the checked state while binding must not reach changeSwitch, so the off callback
        // has run zero times.
        assertEquals(0, offChanges[0]);

        showTab(activity, "应用日志");
        RecyclerView logs = page(activity).findViewById(R.id.rv_log);
        RecyclerView.ViewHolder row = logs.findViewHolderForAdapterPosition(0);
        assertEquals("first", ((TextView) row.itemView.findViewById(R.id.tv_msg)).getText().toString());
        logs.getAdapter().onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_msg)).getText().toString());
    }

    /**
     * Four threads each send 2000 app logs and 2000 analytics events while the main thread keeps
     * iterating the analytics list. No entry may be lost and iterating must not throw, which gives
     * 4 × 2000 = 8000 entries in each list.
     */
    @Test
    public void logsFromSeveralThreadsAreAllKeptAndReadable() throws Exception {
        App.getDebugConfig().setOpenAppLog(true);
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            threads.add(new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < 2000; j++) {
                        DebugSystemPao.sendAppLog(Log.INFO, "T", "m");
                        DebugSystemPao.sendUmengLog("e");
                    }
                }
            }));
        }
        for (Thread t : threads) {
            t.start();
        }
        // Looping until the last thread ends keeps the reads overlapping with the writes; the
        // joins below wait for the other threads.
        while (threads.get(3).isAlive()) {
            // the console reads the lists while they grow
            for (Object bean : AnalyticsManager.getInstance().getAllAnalytics()) {
                bean.hashCode();
            }
        }
        for (Thread t : threads) {
            t.join();
        }
        assertEquals(8000, AppLogManager.getInstance().getAppLogBeans().size());
        assertEquals(8000, AnalyticsManager.getInstance().getAllAnalytics().size());
    }

    /**
     * Stack traces must be recorded only for entries added after the code-path switches are turned
     * on.
     */
    @Test
    public void codePathSwitchAddsStackTraces() {
        AdLogManager.getInstance().addAdLog("without");
        AnalyticsManager.getInstance().addUmeng(new String[]{"without"});
        SettingConfig.getInstance().setOpenAdLogCodePath(true);
        SettingConfig.getInstance().setOpenAnalyticsCodePath(true);
        AdLogManager.getInstance().addAdLog("with");
        AnalyticsManager.getInstance().addUmeng(new String[]{"with"});
        // Ad logs are expected newest first: index 0 is with and index 1 is without.
        assertNotNull(AdLogManager.getInstance().getAdLogs().get(0).getStackTraceElements());
        assertNull(AdLogManager.getInstance().getAdLogs().get(1).getStackTraceElements());
        assertNotNull(AnalyticsManager.getInstance().getAllAnalytics().get(0).getStackTraceElements());
    }

    /**
     * Runs a real OkHttp call through the interceptor that addLoggingInterceptor installs, then
     * checks both the recorded call and the console's network tab.
     */
    @Test
    public void networkTabShowsACallThroughTheInterceptor() throws Exception {
        SettingConfig.getInstance().setOpenHttpLogListener(true);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"name\":\"\\u5c0f\\u732b\"}"));
        server.start();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        DebugSystemPao.addLoggingInterceptor(builder);
        Response response = builder.build().newCall(new Request.Builder().url(server.url("/api"))
                .header("CommonHeaderData", "aGVsbG8=").build()).execute();
        // The body must reach the caller unchanged, even though the interceptor has also read it
        // for the detail view.
        assertEquals("{\"name\":\"\\u5c0f\\u732b\"}", response.body().string());
        server.shutdown();

        HttpGroup call = NetworkManager.getInstance().getHttpGroups().get(0);
        assertEquals(server.url("/api").toString(), call.getUrl());
        // A GET request has no body, which is recorded as requestBody:null in the call's errors.
        assertTrue(call.getErrors().contains("requestBody:null"));

        ConsoleActivity activity = openConsole();
        showTab(activity, "网络监听");
        View page = page(activity);
        RecyclerView list = page.findViewById(R.id.rv_network);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView detail = page.findViewById(R.id.tv_fra_content);
        // The detail text must show the response with its unicode escapes turned into characters.
        assertTrue(detail.getText().toString().contains("响应数据内容:{\"name\":\"小猫\"}"));
        assertTrue(detail.getText().toString().contains("CommonHeaderData:aGVsbG8="));
        ((Switch) page.findViewById(R.id.swi_decryption)).setChecked(true);
        // After swi_decryption is checked, the CommonHeaderData value in the detail text must
        // change to the plain form expected here.
        assertTrue(detail.getText().toString().contains("CommonHeaderData:hello"));
        page.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // btn_copy must put exactly the detail text on the clipboard.
        assertEquals(detail.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
