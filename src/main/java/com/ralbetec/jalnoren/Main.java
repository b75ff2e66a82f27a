/*
 * Hosts the game layout and registers itself as App's mainActivity. When started with
 * IS_JUMP_ROTOR_PACKAGE set to "1", it hands any saved non-empty LAUNCH_APP_PARAMS to the engine.
 * The back key opens the shutdown dialog instead of finishing the activity.
 */
package com.ralbetec.jalnoren;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.engine.GameEngine;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.utils.SpUtil;

/**
 * Description : 主页面,承载游戏引擎
 */
public class Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        App.get(this).mainActivity = this;
        // 由第三方带参数启动时,把保存的启动参数交给游戏
        if ("1".equals(getIntent().getStringExtra("IS_JUMP_ROTOR_PACKAGE"))) {
            String params = SpUtil.getString("LAUNCH_APP_PARAMS", "");
            if (!TextUtils.isEmpty(params)) {
                GameEngine.call("launchAppParams", params);
            }
        }
    }

    /** 返回键显示退出对话框 */
    @Override
    public void onBackPressed() {
        ShutdownPao.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so a newer Main that
        // registered before this one is destroyed keeps its place.
        if (App.get().mainActivity == this) {
            App.get().mainActivity = null;
        }
    }
}
