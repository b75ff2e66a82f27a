/*
 * Tells only whether a CharactersLoading plugin is registered; it never calls into it.
 */
package com.jalnoren.plugins.pao;

/**
 * Description: 角色加载插件调用入口
 */
public class CharactersLoadingPao extends BasePao {

    /** 是否有角色加载插件(有时由它显示加载页,不显示闪屏图) */
    public static boolean isExistCharactersLoadingPlugin() {
        return getPlugin("CharactersLoading") != null;
    }
}
