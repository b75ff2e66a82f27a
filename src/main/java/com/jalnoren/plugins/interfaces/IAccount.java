package com.jalnoren.plugins.interfaces;

/**
 * Description: 账号插件接口
 */
public interface IAccount {

    boolean isPaid();
}
