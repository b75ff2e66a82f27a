/*
 * Shows an app name passed in by intent. Its button opens the app-market page for the passed app
 * key and then closes this screen.
 */
package com.jalnoren.plugin.markettip.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.jalnoren.R;

/**
 * Description : 市场提示页,显示应用名,按钮打开该应用的市场页面并关闭提示
 */
public class MarketTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_tip);
        // Read once, so the click handler uses the key the activity was started with. A missing
        // extra yields the text "null" in the link.
        final String appKey = getIntent().getStringExtra("app_key");
        ((TextView) findViewById(R.id.tv_app_name)).setText(getIntent().getStringExtra("app_name"));
        findViewById(R.id.btn_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appKey));
                // Starts the market screen in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failure, such as no app handling market links, is only printed.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the market opened, so the tip never stays on screen after a
                // press.
                finish();
            }
        });
    }
}
