/*
 * Receives banner ad events from request to dismissal, each tagged with the ad source name; errors
 * also carry a reason.
 */
package com.jalnoren.interfaces;

/**
 * Description: banner 广告事件回调,参数为广告来源名
 */
public interface IBannerCallback {

    void onRequest(String source);

    void onExposure(String source);

    void onClick(String source);

    void onLeaveApp(String source);

    void onError(String source, String reason);

    void onDismiss(String source);
}
