package com.jalnoren.plugins.interfaces;

/**
 * Description: 魔法屋插件接口
 */
public interface IMagicView {
    /** 聚小伙伴动画 */
    void gotoLittleFriendsAnimation(int type, String from);
}
