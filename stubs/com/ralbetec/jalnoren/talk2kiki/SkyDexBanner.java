/*
 * Stand-in for the SkyDex banner SDK's view (an ad service, not rebuilt here): a plain banner
 * that reports ready and shown once it is attached, a click when tapped, and a failure when its
 * ids are empty. It loads and shows no ad.
 */
package com.ralbetec.jalnoren.talk2kiki;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SkyDexBanner extends TextView {

    private final String appId;
    private final String unitId;
    private SkyDexBannerListener listener;

    public SkyDexBanner(Activity activity, String appId, String unitId) {
        super(activity);
        this.appId = appId;
        this.unitId = unitId;
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x55, 0x55, 0x99));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void setListener(SkyDexBannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            listener.onAdFailed();
        } else {
            listener.onAdReady();
            listener.onAdShow();
        }
    }
}
