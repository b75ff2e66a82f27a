/*
 * Holds the list of command pages for the debug panel and, on first use, fills it with one
 * app-information page. getInstance creates the single instance lazily, and its constructor builds
 * that page from six command groups. Each group is an anonymous CommandGroup whose initData adds
 * its rows. Switch rows read and write SettingConfig and the runtime flags on App. Pair rows hold
 * either a fixed string captured when initData runs or a callback that computes the value in
 * getValue. Other code can add pages or groups through addCommandPage and addCommandGroup, which
 * merge pages by title, and every method first asks PatchProxy whether to return a proxied result
 * instead of running its own body.
 */
package com.jalnoren.plugin.debugsystem.manage;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;
import com.jalnoren.debug.command.BlankCommand;
import com.jalnoren.debug.command.PairCommand;
import com.jalnoren.debug.command.SwitchCommand;
import com.jalnoren.debug.command.TextCommand;
import com.jalnoren.debug.command.TitleCommand;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.RePluginPao;
import com.jalnoren.utils.PayUtil;
import com.jalnoren.utils.UIUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandManager {
    /**
     * Passed to every PatchProxy.proxy call in this class. When a call reports isSupported, the
     * method returns the proxied result (void methods just return) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile CommandManager instance;
    /**
     * Pages are kept in the order they were first added, and addCommandPage merges a page into an
     * existing one with the same title. setCommandPages can install any list in place of this one,
     * duplicates included.
     */
    private List<CommandPage> commandPages = new ArrayList<>();

    public static CommandManager getInstance() {
        // The static variant passes null as the target and true as the static flag. A supported
        // result is returned as the instance, and the lazy creation below does not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()", new Class[0], CommandManager.class);
        if (result.isSupported) {
            return (CommandManager) result.result;
        }
        // The null check is done twice, once outside the lock and once inside it. Later calls skip
        // the lock, and two threads that both see null still build only one instance. The field is
        // volatile, so another thread never sees a partly built instance.
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null)
                    instance = new CommandManager();
            }
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way in. The app-information page is
     * built here, which makes it the first entry in commandPages unless setCommandPages later
     * replaces the list.
     */
    private CommandManager() {
        initAppInfoPage();
    }

    private void initAppInfoPage() {
        // Void methods only check isSupported and return early, since there is no result to cast.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initAppInfoPage()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The six groups go to the builder in this order: settings, basic info, plugins, manifest
        // entries, meta-data, then switches. The list is still empty while the constructor runs,
        // so addCommandPage simply appends this page.
        addCommandPage(new CommandPage.Builder("应用信息")
                .addCommandGroup(createSettingPage())
                .addCommandGroup(createBasicInfoCommandGroup())
                .addCommandGroup(createPluginCommandGroup())
                .addCommandGroup(createPermissionInfoCommandGroup())
                .addCommandGroup(createMetaDataCommandGroup())
                .addCommandGroup(createSwitchCommandGroup())
                .build());
    }

    /** 配置信息 */
    private CommandGroup createSettingPage() {
        // A supported proxy result stands in for the whole group, so none of the switch rows below
        // are created.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "createSettingPage()", new Class[0], CommandGroup.class);
        if (result.isSupported) {
            return (CommandGroup) result.result;
        }
        // Rows are added in initData, not when the group is created, so which mode switch appears
        // depends on the DEBUG meta-data value at the time initData runs.
        return new CommandGroup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void initData() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initData()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setTitle("配置信息");
                // Only one of the two mode switches is added. If the DEBUG meta-data is true, the
                // build gets a switch that forces release mode; otherwise it gets one that forces
                // test mode. Both switches change App.get().debug at once and record the choice in
                // SettingConfig.
                if (App.get().METADATA.getBoolean("DEBUG")) {
                    addCommand(new SwitchCommand("强制正式模式", "开启后应用强制变为正式应用，请求网络变更为正式网络。", new SwitchCommand.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean getValue() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                            return result.isSupported ? ((Boolean) result.result).booleanValue() : SettingConfig.getInstance().isOpenReleaseModel();
                        }

                        @Override
                        public void changeSwitch(boolean checked) {
                            // The boolean argument reaches PatchProxy boxed as a Byte, 1 for true
                            // and 0 for false, together with its Boolean.TYPE signature. The same
                            // packing is repeated in every changeSwitch below.
                            if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Unchecking restores debug from the DEBUG meta-data rather than
                            // setting a constant. In this branch that value is true, so switching
                            // on and then off gives debug false and then true again.
                            if (checked) {
                                App.get().debug = false;
                            } else {
                                App.get().debug = App.get().METADATA.getBoolean("DEBUG");
                            }
                            SettingConfig.getInstance().setOpenReleaseModel(checked);
                        }
                    }));
                } else {
                    addCommand(new SwitchCommand("强制测试模式", "开启后应用强制变为测试应用，请求网络变更为测试网络。", new SwitchCommand.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean getValue() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                            return result.isSupported ? ((Boolean) result.result).booleanValue() : SettingConfig.getInstance().isOpenDebugModel();
                        }

                        @Override
                        public void changeSwitch(boolean checked) {
                            if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            // This mirrors the release switch: checking forces debug to true, and
                            // unchecking restores the DEBUG meta-data value. That value is false
                            // in this branch, so unchecking returns the app to release mode.
                            if (checked) {
                                App.get().debug = true;
                            } else {
                                App.get().debug = App.get().METADATA.getBoolean("DEBUG");
                            }
                            SettingConfig.getInstance().setOpenDebugModel(checked);
                        }
                    }));
                }
                addCommand(new SwitchCommand("应用日志", "开启后在控制台显示应用日志，关闭可减少内存消耗。", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        // The value is read from the debug config rather than SettingConfig.
                        // changeSwitch below writes to both, so the row shows whatever was last
                        // set from here.
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : App.getDebugConfig().isOpenAppLog();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Both stores are written: SettingConfig records the choice, and the debug
                        // config, which getValue reads, is updated as well. Writing only
                        // SettingConfig would leave this switch showing the old value.
                        SettingConfig.getInstance().setOpenAppLog(checked);
                        App.getDebugConfig().setOpenAppLog(checked);
                    }
                }));
                addCommand(new SwitchCommand("经分日志", "开启后在控制台显示经分日志，关闭可减少内存消耗。", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : App.getDebugConfig().isOpenAiolosLog();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        SettingConfig.getInstance().setOpenAiolosLog(checked);
                        App.getDebugConfig().setOpenAiolosLog(checked);
                    }
                }));
                addCommand(new SwitchCommand("友盟日志", "开启后在控制台显示友盟日志，关闭可减少内存消耗。", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : App.getDebugConfig().isOpenUmengLog();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        SettingConfig.getInstance().setOpenUmengLog(checked);
                        App.getDebugConfig().setOpenUmengLog(checked);
                    }
                }));
                addCommand(new SwitchCommand("网络日志", "开启后在控制台可查看网络请求情况，关闭可减少内存消耗。", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        // Unlike the three log switches above, this switch and the ones after it
                        // read and write SettingConfig alone, with no matching debug-config
                        // update.
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : SettingConfig.getInstance().isOpenHttpLogListener();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        SettingConfig.getInstance().setOpenHttpLogListener(checked);
                    }
                }));
                addCommand(new SwitchCommand("游戏日志", "开启后在控制台游戏日志中查看Unity3d发送的日志信息。", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : SettingConfig.getInstance().isOpenGameLog();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        SettingConfig.getInstance().setOpenGameLog(checked);
                    }
                }));
                addCommand(new SwitchCommand("日志代码轨迹", "开启后在应用日志点击日志，可查看日志发送来源代码", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : SettingConfig.getInstance().isOpenAppLogCodePath();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        SettingConfig.getInstance().setOpenAppLogCodePath(checked);
                    }
                }));
                addCommand(new SwitchCommand("统计代码轨迹", "开启后在控制台点击经分日志或友盟日志，显示代码运行路径。", new SwitchCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], Boolean.TYPE);
                        return result.isSupported ? ((Boolean) result.result).booleanValue() : SettingConfig.getInstance().isOpenAnalyticsCodePath();
                    }

                    @Override
                    public void changeSwitch(boolean checked) {
                        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "changeSwitch(boolean)", new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        SettingConfig.getInstance().setOpenAnalyticsCodePath(checked);
                    }
                }));
            }
        };
    }

    private CommandGroup createBasicInfoCommandGroup() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "createBasicInfoCommandGroup()", new Class[0], CommandGroup.class);
        if (result.isSupported) {
            return (CommandGroup) result.result;
        }
        return new CommandGroup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void initData() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initData()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // setTitle and setWidth run before the try block. If the package lookup fails, the
                // group keeps its title and width but gets no rows.
                setTitle("基础信息");
                setWidth(UIUtil.dip2Px(240));
                try {
                    // Flag 0 requests only the basic package fields; applicationInfo, versionCode
                    // and versionName are all the code reads.
                    PackageInfo info = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0);
                    ApplicationInfo appInfo = info.applicationInfo;
                    addCommand(new TitleCommand("应用信息"));
                    // loadLabel returns a CharSequence, and String.valueOf turns it into the text
                    // shown.
                    addCommand(new PairCommand("名称", String.valueOf(appInfo.loadLabel(App.get().getPackageManager()))));
                    addCommand(new PairCommand("包名", App.get().getPackageName()));
                    // Fixed rows like these capture their value once, when initData runs; later
                    // changes to the channel field do not reach them.
                    addCommand(new PairCommand("渠道", App.get().channel));

                    addCommand(new PairCommand("版本", String.valueOf(info.versionCode)));
                    addCommand(new PairCommand("版本号", info.versionName));
                    // This row takes a callback instead of a fixed string, so the paid state is
                    // computed in getValue rather than captured now. It shows 是 when the account
                    // is paid and 否 otherwise.
                    addCommand(new PairCommand("是否付费", new PairCommand.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public String getValue() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], String.class);
                            return result.isSupported ? (String) result.result : AccountPao.isPaid() ? "是" : "否";
                        }
                    }));

                    addCommand(new PairCommand("模式", new PairCommand.Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public String getValue() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], String.class);
                            // App.get().debug is read inside getValue, so after one of the mode
                            // switches above changes the flag, this row can show the new mode: 测试
                            // when debug is true, 正式 otherwise.
                            return result.isSupported ? (String) result.result : App.get().debug ? "测试" : "正式";
                        }
                    }));
                    addCommand(new BlankCommand());
                    addCommand(new TitleCommand("设备信息"));
                    addCommand(new PairCommand("手机型号", UIUtil.getDeviceManufacturer()));
                    addCommand(new BlankCommand());
                    addCommand(new TitleCommand("内存信息"));
                    Runtime runtime = Runtime.getRuntime();
                    // 1048576 is 1024 × 1024, so dividing turns bytes into whole mebibytes, and
                    // long division drops the remainder. For example, a maxMemory of 268,959,744
                    // bytes gives 256 and is shown as "256M".
                    addCommand(new PairCommand("最大可用内存", runtime.maxMemory() / 1048576L + "M"));
                    // totalMemory is the heap the runtime currently holds, which never exceeds
                    // maxMemory.
                    addCommand(new PairCommand("当前可用内存", runtime.totalMemory() / 1048576L + "M"));
                    addCommand(new PairCommand("当前空闲内存", runtime.freeMemory() / 1048576L + "M"));
                    // Used memory is derived, not queried. The subtraction happens in bytes before
                    // the division, so rounding happens only once. For example, total 67,108,864
                    // and free 20,971,520 give 46,137,344 bytes, shown as "44M".
                    addCommand(new PairCommand("当前已使用内存", (runtime.totalMemory() - runtime.freeMemory()) / 1048576L + "M"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private CommandGroup createPermissionInfoCommandGroup() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "createPermissionInfoCommandGroup()", new Class[0], CommandGroup.class);
        if (result.isSupported) {
            return (CommandGroup) result.result;
        }
        return new CommandGroup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void initData() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initData()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setTitle("应用配置信息");
                setWidth(UIUtil.dip2Px(370));
                PackageManager pm = App.get().getPackageManager();
                PackageInfo packageInfo;

                String packageName = App.get().getPackageName();
                // There are three separate queries, each in its own try block, so a failure in one
                // section does not stop the next from being added. Each section title appears only
                // when its array is non-empty.
                try {
                    // The GET_PERMISSIONS flag is needed for requestedPermissions to be filled in.
                    packageInfo = pm.getPackageInfo(App.get().packName, PackageManager.GET_PERMISSIONS);
                    String[] permissions = packageInfo.requestedPermissions;
                    // The array is null when nothing is requested, so the null check comes before
                    // the length check.
                    if (permissions != null && permissions.length != 0) {
                        addCommand(new TitleCommand("权限信息"));
                        for (String permission : permissions) {
                            addCommand(new TextCommand(permission));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Each section makes a fresh lookup because each flag fills only its own
                    // array: activities here, receivers below.
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    ActivityInfo[] activities = packageInfo.activities;
                    if (activities != null && activities.length != 0) {
                        addCommand(new TitleCommand("activity信息"));
                        for (ActivityInfo activityInfo : activities) {
                            addCommand(new TextCommand(activityInfo.name));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
                    // The platform reports receivers as ActivityInfo objects too, so the same name
                    // field is listed.
                    ActivityInfo[] receivers = packageInfo.receivers;
                    if (receivers != null && receivers.length != 0) {
                        addCommand(new TitleCommand("broadcastreceiver信息"));
                        for (ActivityInfo receiverInfo : receivers) {
                            addCommand(new TextCommand(receiverInfo.name));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private CommandGroup createMetaDataCommandGroup() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "createMetaDataCommandGroup()", new Class[0], CommandGroup.class);
        if (result.isSupported) {
            return (CommandGroup) result.result;
        }
        return new CommandGroup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void initData() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initData()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setTitle("MetaData");
                setWidth(UIUtil.dip2Px(200));
                try {
                    // GET_META_DATA is required for metaData to be filled in; without it the
                    // bundle is null.
                    ApplicationInfo applicationInfo = App.get().getPackageManager().getApplicationInfo(App.get().getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = applicationInfo.metaData;
                    // If the manifest declares no meta-data, the bundle is null and keySet throws.
                    // The catch below swallows the exception, leaving the group with its title and
                    // no rows.
                    Set<String> sets = bundle.keySet();
                    for (String key : sets) {
                        // A bundle value can be of any type, and String.valueOf renders each one;
                        // a null value is shown as "null".
                        Object value = bundle.get(key);
                        addCommand(new PairCommand(key, String.valueOf(value)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private CommandGroup createPluginCommandGroup() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "createPluginCommandGroup()", new Class[0], CommandGroup.class);
        if (result.isSupported) {
            return (CommandGroup) result.result;
        }
        return new CommandGroup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void initData() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initData()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setTitle("组件信息");
                setWidth(UIUtil.dip2Px(260));
                try {
                    // 已安装的动态插件及其版本
                    Map<String, Integer> allInstallRePluginInfo = RePluginPao.getInstance().getAllInstallRePluginInfo();
                    // If the map is null or empty, this section is skipped entirely, including its
                    // title.
                    if (allInstallRePluginInfo != null && allInstallRePluginInfo.size() != 0 && allInstallRePluginInfo.entrySet().size() != 0) {
                        addCommand(new TitleCommand("动态插件列表"));
                        for (Map.Entry<String, Integer> entry : allInstallRePluginInfo.entrySet()) {
                            // Each entry becomes one row, with the version in the label and the
                            // map key as the value. For example, an entry ("x", 12) is shown with
                            // label 版本12 and value x.
                            addCommand(new PairCommand("版本" + entry.getValue(), entry.getKey()));
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading the map drops only this section; the blank row and
                    // the plugin list below are still added.
                    e.printStackTrace();
                }
                addCommand(new BlankCommand());
                addCommand(new TitleCommand("插件列表"));
                // This section is added unconditionally, so its title appears even when no plugins
                // are registered.
                for (String pluginName : PluginManager.get().getPlugins().keySet()) {
                    addCommand(new TextCommand(pluginName));
                }
            }
        };
    }

    private CommandGroup createSwitchCommandGroup() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "createSwitchCommandGroup()", new Class[0], CommandGroup.class);
        if (result.isSupported) {
            return (CommandGroup) result.result;
        }
        return new CommandGroup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void initData() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initData()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                setTitle("开关信息");
                setWidth(UIUtil.dip2Px(200));
                // Each of the four rows in this group is read-only. Its callback maps a boolean to
                // 开 or 关 at the time getValue runs.
                addCommand(new PairCommand("mv内左侧推荐", new PairCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], String.class);
                        return result.isSupported ? (String) result.result : AdManagerPao.isMediaMvReOpen() ? "开" : "关";
                    }
                }));
                addCommand(new PairCommand("左下角推荐", new PairCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], String.class);
                        return result.isSupported ? (String) result.result : AdManagerPao.isMediaWelcomReOpen() ? "开" : "关";
                    }
                }));
                addCommand(new PairCommand("banner", new PairCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], String.class);
                        return result.isSupported ? (String) result.result : AdManagerPao.isMediaBannerOpen() ? "开" : "关";
                    }
                }));
                addCommand(new PairCommand("banner关闭广告按钮开关", new PairCommand.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getValue() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getValue()", new Class[0], String.class);
                        // The value for this row comes from PayUtil.INSTANCE.isPayOpen() rather
                        // than from AdManagerPao.
                        return result.isSupported ? (String) result.result : PayUtil.INSTANCE.isPayOpen() ? "开" : "关";
                    }
                }));
            }
        };
    }

    /**
     * Pages with the same title share one entry. TextUtils.equals is used, so two null titles also
     * count as a match. For example, if an 应用信息 page already exists and a new page with that title
     * and two groups arrives, both groups are appended to the existing page and the new page
     * object is dropped.
     */
    public void addCommandPage(CommandPage page) {
        if (PatchProxy.proxy(new Object[]{page}, this, changeQuickRedirect, false, "addCommandPage(CommandPage)", new Class[]{CommandPage.class}, Void.TYPE).isSupported) {
            return;
        }
        for (CommandPage p : commandPages) {
            //如果是同一页，则直接add组到此页
            if (TextUtils.equals(p.getTitle(), page.getTitle())) {
                for (CommandGroup group : page.getGroups()) {
                    p.addGroup(group);
                }
                return;
            }
        }
        // This line is reached only when no title matched, so the new page goes at the end of the
        // list.
        commandPages.add(page);
    }

    public void addCommandGroup(int index, CommandGroup group) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index), group}, this, changeQuickRedirect, false, "addCommandGroup(int,CommandGroup)", new Class[]{Integer.TYPE, CommandGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // The index is a position in commandPages, and an index at or past the page count is
        // ignored without an error. For example, with only the app-information page present, index
        // 1 adds nothing.
        if (index < commandPages.size()) {
            CommandPage page = commandPages.get(index);
            page.addGroup(group);
        }
    }

    public List<CommandPage> getCommandPages() {
        // The list itself is returned, not a copy, so changes made through it change what this
        // manager holds and what addCommandPage searches.
        return this.commandPages;
    }

    public void setCommandPages(List<CommandPage> list) {
        // The whole list is replaced, including the app-information page built in the constructor,
        // unless the new list contains it. Later addCommandPage and addCommandGroup calls work on
        // the list passed in here.
        this.commandPages = list;
    }
}
