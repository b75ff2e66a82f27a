package com.jalnoren.plugins.interfaces;

/**
 * Description: 账号插件接口
 */
public interface IAccount {
    /** 是否已付费,没有账号插件时为未付费 */
    boolean isPaid();

    /** 显示网页隐私协议 */
    void showWebPrivacyAgreementActivity();
}
