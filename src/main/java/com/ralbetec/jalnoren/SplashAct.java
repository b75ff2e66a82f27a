/*
 * Launch activity that sets up the app, records a launch event, saves any launch parameters from
 * the intent, and then hands off to the Main activity. onCreate picks the route. It finishes at
 * once if App already holds a main activity. Otherwise it waits on the NBO check for
 * Google-channel NBO apps, or requests missing manifest permissions on builds that are neither
 * Google-channel nor international and are running Marshmallow or later, or goes straight on.
 * These routes lead to readyToMainActivity, which waits for the video cache frame before starting
 * Main and later finishing this screen.
 */
package com.ralbetec.jalnoren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.um.R;
import com.jalnoren.listeners.CreateCacheFrameListener;
import com.jalnoren.managers.PermissionsServiceManager;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugins.pao.CharactersLoadingPao;
import com.jalnoren.plugins.pao.FcmPushPao;
import com.jalnoren.plugins.pao.GooglePlayNBOPao;
import com.jalnoren.plugins.pao.VideoViewPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.ExtendPermissonUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.permissionsutils.RequestPermissionResultManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Description :启动界面
 */
public class SplashAct extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化App
        App.get(SplashAct.this);
        // 没有插件时显示闪屏
        if (!CharactersLoadingPao.isExistCharactersLoadingPlugin()) {
            // 添加闪屏图
            UIUtil.addSplashView(this);
        }
        //友盟初始化
        UmengAnalytics.get().init();
        // 友盟统计应用启动数据
        UmengAnalytics.get().sendEvent("16A67553E89D6A3A8E893958E6A581F2", NetUtil.getNetString());
        // 聚合统计
        AiolosAnalytics.get().recordEvent("16A67553E89D6A3A8E893958E6A581F2", NetUtil.getNetString());
        //推送添加
        FcmPushPao.startSplashAct(getIntent());
        //初始化打开app 的参数
        initLaunchAppParams();
        //主页面已存在则直接结束
        if (App.get(SplashAct.this).mainActivity != null) {
            // When a main activity already exists, this splash closes without starting another
            // one; the analytics events and launch parameters above have still been recorded.
            finish();
        } else {
            //内容逻辑由渠道决定
            if (ApkUtil.isGoogleChannelApp()) {
                if (GooglePlayNBOPao.INSTANCE.isNBOApp()) {
                    // readyToMainActivity runs only from this callback, so the hand-off waits
                    // until the NBO check invokes it.
                    GooglePlayNBOPao.INSTANCE.check(new Runnable() {
                        @Override
                        public void run() {
                            readyToMainActivity();
                        }
                    });
                } else {
                    readyToMainActivity();
                }
            } else {
                if (ApkUtil.isInternationalApp() || !ExtendPermissonUtil.isOverMarshmallow()) {
                    readyToMainActivity();
                } else {
                    // The permission service is initialized before the request;
                    // onRequestPermissionsResult later continues to the main screen.
                    PermissionsServiceManager.get().init();
                    requestFailPermissions();
                }
            }
        }
    }


    /**
     * Android6.0 申请权限的回调方法
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionResultManager.get().onRequestPermissionsResult(permissions);
        PluginManager.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 7004 is the request code used in requestFailPermissions. Once both managers have seen
        // the result, the app proceeds to Main whether or not the permissions were granted.
        if (requestCode == 7004) {
            readyToMainActivity();
        }
    }

    /**
     * 申请失败的权限 兼容6.0管理权限
     */
    private void requestFailPermissions() {

        List<String> manifestPermissions = ExtendPermissonUtil.getManifestPermissions(this);
        // For this one package the camera permission is dropped from the list so it is not
        // requested at launch; remove only works if the returned list is mutable.
        if (manifestPermissions != null && manifestPermissions.size() > 0 && getPackageName().equals("com.kid58.tiyong.characters")) {
            manifestPermissions.remove(Manifest.permission.CAMERA);
        }
        if ((manifestPermissions == null) || (manifestPermissions.isEmpty())) {
            readyToMainActivity();
        } else {
            // Only permissions not yet held are requested; when none are missing, no dialog
            // appears and the app proceeds directly.
            List<String> failPermissions = ExtendPermissonUtil.getFailPermissions(this, manifestPermissions);
            if ((failPermissions != null) && (!failPermissions.isEmpty())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = failPermissions.toArray(new String[failPermissions.size()]);
                    requestPermissions(permissions, 7004);
                }
            } else {
                readyToMainActivity();
            }
        }
    }

    /**
     * 进入主页面
     */
    private void readyToMainActivity() {
        // 创建缓存帧
        VideoViewPao.createCacheFrame(new CreateCacheFrameListener() {
            @Override
            public void onCreateComplete() {
                UIUtil.postTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        // The flag comes from this activity's own intent and defaults to false
                        // when the extra is absent.
                        App.get(SplashAct.this).isFromWonderland = getIntent().getBooleanExtra("IS_FROM_WONDERLAND", false);
                        Intent intent = new Intent(SplashAct.this, Main.class);
                        intent.putExtra("notchHeight", App.get().getNotchHeighByGoogle());
                        // With the loading plugin present, Main is started from the current
                        // activity in a posted task with the slide_null exit animation; otherwise
                        // UIUtil starts it for a result.
                        if (CharactersLoadingPao.isExistCharactersLoadingPlugin()) {
                            UIUtil.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    //启动主页面
                                    App.get(SplashAct.this).getCurrentAct().startActivity(intent);
                                    App.get(SplashAct.this).getCurrentAct().overridePendingTransition(0, R.anim.slide_null);
                                }
                            });
                        } else {
                            //带有启动参数时标记需要跳转
                            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("LAUNCH_APP_PARAMS"))) {
                                intent.putExtra("IS_JUMP_ROTOR_PACKAGE", "1");
                            }
                            UIUtil.startActivityForResult(intent);
                        }
                    }
                }, 1);
                //结束当前页面
                UIUtil.postTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5000);
            }
        });
    }

    /**
     * 更新刘海高度
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The notch height is refreshed once the window is attached, because readyToMainActivity
        // passes App's stored notch height to Main as the notchHeight extra.
        App.get(this).updateNotchHeighByGoogle(this);
    }

    /**
     * 处理第三方传过来的启动参数，解码后保存
     */

    public void initLaunchAppParams() {
        if (getIntent() != null) {
            String params = getIntent().getStringExtra("LAUNCH_APP_PARAMS");
            // Storing an empty string when no parameters arrive overwrites any value left from an
            // earlier launch.
            if (TextUtils.isEmpty(params)) {
                SpUtil.putString("LAUNCH_APP_PARAMS", "");
            } else {
                try {
                    LogUtil.e("SplashAct " + params);
                    // For example, "page%3Dhome" decodes to "page=home". A malformed escape such
                    // as "%zz" throws IllegalArgumentException, and params then keeps its
                    // undecoded value, which is what gets stored.
                    params = URLDecoder.decode(params, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                LogUtil.e("SplashAct decode " + params);
                SpUtil.putString("LAUNCH_APP_PARAMS", params);
            }
        } else {
            SpUtil.putString("LAUNCH_APP_PARAMS", "");
        }
    }

}
