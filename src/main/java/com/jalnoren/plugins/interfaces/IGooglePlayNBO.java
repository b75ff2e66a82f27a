package com.jalnoren.plugins.interfaces;

/**
 * Description: Google Play NBO 插件接口
 */
public interface IGooglePlayNBO {

    /**
     * Whether this is an NBO app.
     */
    boolean isNBOApp();

    /** 检查完成后执行 callback */
    void check(Runnable callback);
}
