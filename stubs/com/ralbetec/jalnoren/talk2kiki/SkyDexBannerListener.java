/*
 * Stand-in for the SkyDex banner SDK's listener (an ad service, not rebuilt here).
 */
package com.ralbetec.jalnoren.talk2kiki;

public interface SkyDexBannerListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdFailed();

    void onAdClose();
}
