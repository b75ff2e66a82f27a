package com.jalnoren.plugins.interfaces;

import com.jalnoren.debug.CommandGroup;
import com.jalnoren.debug.CommandPage;

import okhttp3.OkHttpClient;

/**
 * Description: 调试系统插件接口
 */
public interface IDebugSystem {

    /**
     * 初始化调试系统
     */
    void initDebugSystem();

    /**
     * 发送应用日志
     *
     * @param type   日志类型
     * @param tag    标签
     * @param msg    日志信息
     */
    void sendAppLog(int type, String tag, String msg);

    /**
     * 发送友盟统计数据
     *
     * @param str 接收字符串
     */
    void sendUmengLog(String... str);

    /**
     * 发送Aiolos统计数据
     *
     * @param str 接收字符串
     */
    void sendAiolosLog(String... str);

    /**
     * 发送广告统计数据
     *
     * @param str 接收字符串
     */
    void sendAdLog(String str);

    /**
     * 添加okhttp 拦截器
     *
     * @param builder OkHttpClient.Builder
     */
    void addLoggingInterceptor(OkHttpClient.Builder builder);

    /**
     * 发送游戏日志
     *
     * @param type   日志类型
     * @param tag    标签
     * @param msg    日志信息
     */
    void sendGameLog(int type, String tag, String msg);

    /**
     * 发送广告日志
     *
     * @param type 类型
     * @param msg 日志信息
     * @param tag 标签
     */
    void sendBBAdLog(String type, String msg, String tag);

    /**
     * 添加命令页面
     * @param commandPage CommandPage
     */
    void addCommandPage(CommandPage commandPage);

    /**
     * 添加命令组
     * @param commandGroup CommandGroup
     */
    void addCommandGroup(CommandGroup commandGroup);
}
