/*
 * Forwards the character rest request to the CharacterRest plugin, or drops it if none is
 * registered.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.ICharacterRest;

/**
 * Description: 角色休息插件调用入口,没有插件时调用被丢弃
 */
public class CharacterRestPao extends BasePao {

    /** 显示角色休息页 */
    public static void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId) {
        // Every argument, including the access token, is passed through unchanged; nothing is
        // shown without the plugin.
        ICharacterRest plugin = (ICharacterRest) getPlugin("CharacterRest");
        if (plugin != null) {
            plugin.showRest(time, forceRest, clientInfo, accessToken, appId);
        }
    }
}
