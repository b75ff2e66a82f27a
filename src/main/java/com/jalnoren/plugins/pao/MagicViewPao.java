/*
 * Forwards the little-friends animation request, with its type and source, to the MagicView
 * plugin, dropping it when absent.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IMagicView;

/**
 * Description: 魔法屋插件调用入口,没有插件时调用被丢弃
 */
public class MagicViewPao extends BasePao {

    /** 聚小伙伴动画 */
    public static void gotoLittleFriendsAnimation(int type, String from) {
        IMagicView plugin = (IMagicView) getPlugin("MagicView");
        if (plugin != null) {
            plugin.gotoLittleFriendsAnimation(type, from);
        }
    }
}
