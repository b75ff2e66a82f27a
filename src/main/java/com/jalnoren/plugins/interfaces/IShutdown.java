package com.jalnoren.plugins.interfaces;

/**
 * Description: 退屏插件接口
 */
public interface IShutdown {
    /** 显示退出对话框 */
    void show();

    /** 保存游戏给出的退出统计 */
    void setExitGameAnalysis(int type, String var1, String var2, String var3);
}
