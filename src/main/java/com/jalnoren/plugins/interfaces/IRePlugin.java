package com.jalnoren.plugins.interfaces;

import java.util.Map;

/**
 * Description: 动态插件框架接口
 */
public interface IRePlugin {

    /** 已安装的动态插件名及版本 */
    Map<String, Integer> getAllInstallRePluginInfo();
}
