package com.jalnoren.plugins.interfaces;

/**
 * Description: 角色休息插件接口
 */
public interface ICharacterRest {
    /** 显示角色休息页 */
    void showRest(int time, boolean forceRest, String clientInfo, String accessToken, String appId);
}
