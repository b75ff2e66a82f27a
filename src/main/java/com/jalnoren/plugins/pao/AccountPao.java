/*
 * Static entry points to the Account plugin, which is looked up by name on every call, so a
 * missing plugin yields false or no action.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAccount;

/**
 * Description: 账号插件调用入口,没有插件时调用被丢弃
 */
public class AccountPao extends BasePao {

    /** 是否已付费,没有账号插件时为未付费 */
    public static boolean isPaid() {
        IAccount plugin = (IAccount) getPlugin("Account");
        // The short-circuit keeps isPaid from being called on a null plugin.
        return plugin != null && plugin.isPaid();
    }

    /** 显示网页隐私协议 */
    public static void showWebPrivacyAgreementActivity() {
        IAccount plugin = (IAccount) getPlugin("Account");
        if (plugin != null) {
            plugin.showWebPrivacyAgreementActivity();
        }
    }
}
