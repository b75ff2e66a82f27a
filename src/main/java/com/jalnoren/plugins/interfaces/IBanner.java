/*
 * Contract for a banner ad plugin: confirm its config is complete, claim a config item, then build
 * or preload the banner view with a callback.
 */
package com.jalnoren.plugins.interfaces;

import android.view.View;

import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;

/**
 * Description: banner 广告插件接口
 */
public interface IBanner {

    /** 插件所需的配置是否齐全 */
    boolean check();

    /** 这条广告配置是否由本插件展示 */
    boolean checkBanner(AdConfigItemBean adConfigItemBean);

    View createBannerView(AdConfigItemBean adConfigItemBean, IBannerCallback callback);

    void preloadBanner(AdConfigItemBean adConfigItemBean, IBannerCallback bannerCallback);
}
