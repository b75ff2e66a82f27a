/*
 * Supplies banner ads as an IBanner plugin built on the SkyDexBanner view. check() reports the
 * plugin usable only when both manifest ids read back non-empty, and any exception while reading
 * counts as unusable. createBannerView filters the config through checkBanner, then takes the app
 * and unit ids from the config, falling back to the manifest pair, and returns null if either id
 * is still empty. The banner's listener events are forwarded to the caller's IBannerCallback, each
 * tagged with the same source name.
 */
package com.jalnoren.plugin.skydex;

import android.text.TextUtils;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.plugins.interfaces.IBanner;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.ralbetec.jalnoren.talk2kiki.SkyDexBanner;
import com.ralbetec.jalnoren.talk2kiki.SkyDexBannerListener;

public class PluginSkydex extends BasePlugin implements IBanner {

    /**
     * Passed as the source tag on every callback this plugin makes, so callers can tell its events
     * apart from other ad sources.
     */
    private static final String sourceName = "百度混淆banner";

    @Override
    public boolean check() {
        try {
            return !TextUtils.isEmpty(readAppId()) && !TextUtils.isEmpty(readUnitId());
        } catch (Exception e) {
            return false;
        }
    }

    private String readAppId() {
        return ManifestUtil.getValueWithSubString("A25");
    }

    private String readUnitId() {
        return ManifestUtil.getValueWithSubString("A26");
    }

    // ====================================================== banner相关 ======================================================
    @Override
    public boolean checkBanner(AdConfigItemBean adConfigItemBean) {
        // Only configs whose ad format string equals "7" are accepted; rejecting a null config
        // here also keeps createBannerView from dereferencing it.
        return adConfigItemBean != null && TextUtils.equals("7", adConfigItemBean.getAdFormat());
    }

    @Override
    public View createBannerView(AdConfigItemBean adConfigItemBean, IBannerCallback callback) {
        if (!checkBanner(adConfigItemBean)) return null;

        String appId = adConfigItemBean.getAdAppId();
        String unitId = adConfigItemBean.getAdUnitId();

        // Fall back to the ids from the manifest when the config has none
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            appId = readAppId();
            unitId = readUnitId();
        }

        LogUtil.t("baidskydex createBannerView :" + appId + " " + unitId);
        // Returning here, before onRequest, means the callback hears nothing when neither source
        // supplies both ids.
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(appId)) return null;

        callback.onRequest(sourceName);

        SkyDexBanner skyDexBanner = new SkyDexBanner(App.get().getCurrentAct(), appId, unitId);
        skyDexBanner.setListener(new SkyDexBannerListener() {
            @Override
            public void onAdReady() {
                LogUtil.e("banner onAdReady === ");
            }

            @Override
            public void onAdShow() {
                callback.onExposure(sourceName);
            }

            @Override
            public void onAdClick() {
                // A single click is reported twice, first as a click and then as leaving the app,
                // in that order.
                callback.onClick(sourceName);
                callback.onLeaveApp(sourceName);
            }

            @Override
            public void onAdFailed() {
                callback.onError(sourceName, "no reason");
            }

            @Override
            public void onAdClose() {
                callback.onDismiss(sourceName);
            }
        });
        return skyDexBanner;
    }

    @Override
    public void preloadBanner(AdConfigItemBean adConfigItemBean, IBannerCallback bannerCallback) {

    }
}
