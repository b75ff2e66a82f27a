package com.jalnoren.base;

/**
 * Description : 插件基类,PluginManager 把应用事件交给每个插件
 */
public abstract class BasePlugin {

    /** SD卡钥匙串首次创建 */
    public void onKeyChainInit() {
    }

    /** 权限申请结果 */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
