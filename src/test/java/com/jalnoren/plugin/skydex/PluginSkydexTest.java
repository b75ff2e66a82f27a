/*
 * Tests the banner plugin that the plugin manager returns under the name "Skydex", using only its
 * IBanner interface under Robolectric. One test creates a banner, attaches it to a started Main
 * page, clicks it, and checks the order of events that the shared callback records. The other
 * checks how check, checkBanner and createBannerView answer for each ad format, for missing config
 * ids and for a removed manifest entry.
 */
package com.jalnoren.plugin.skydex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IBannerCallback;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugins.interfaces.IBanner;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginSkydexTest {
    private IBanner banner;
    /**
     * Each callback method appends one entry, so toString() gives the whole sequence in order;
     * only request and error carry their argument.
     */
    private final List<String> events = new ArrayList<>();
    private final IBannerCallback callback = new IBannerCallback() {
        public void onRequest(String source) { events.add("request:" + source); }
        public void onExposure(String source) { events.add("exposure"); }
        public void onClick(String source) { events.add("click"); }
        public void onLeaveApp(String source) { events.add("leave"); }
        public void onError(String source, String reason) { events.add("error:" + reason); }
        public void onDismiss(String source) { events.add("dismiss"); }
    };

    @Before
    public void setUp() {
        // Looked up again before each test; a plugin registered under this name that is not an
        // IBanner fails this cast.
        banner = (IBanner) PluginManager.get().getPlugin("Skydex");
    }

    private static AdConfigItemBean config(String format, String appId, String unitId) {
        AdConfigItemBean bean = new AdConfigItemBean();
        bean.setAdFormat(format);
        bean.setAdAppId(appId);
        bean.setAdUnitId(unitId);
        return bean;
    }

    @Test
    public void bannerShowsAndReportsItsEventsToTheCallback() {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        View view = banner.createBannerView(config("7", "app1", "unit1"), callback);
        // The request event is expected as soon as the view is created, before the view is
        // attached or clicked.
        assertEquals("[request:百度混淆banner]", events.toString());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
        view.performClick();
        // One click is expected to give exposure, click and leave, in that order, after the
        // request.
        assertEquals("[request:百度混淆banner, exposure, click, leave]", events.toString());
    }

    @Test
    public void checksTheManifestIdsAndTheAdFormat() {
        assertTrue(banner.check());
        // Format "7" passes even with null ids, while format "6" fails even with ids, and so does
        // a null config.
        assertTrue(banner.checkBanner(config("7", null, null)));
        assertFalse(banner.checkBanner(config("6", "a", "b")));
        assertFalse(banner.checkBanner(null));
        assertNull(banner.createBannerView(config("6", "a", "b"), callback));

        // without ids in the config, the manifest's are used
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(banner.createBannerView(config("7", "only-app", ""), callback) != null);

        // Removing this entry from the app metadata makes check() fail, and createBannerView then
        // returns null without calling the callback, which is why events is cleared first.
        App.get().METADATA.remove("A26");
        assertFalse(banner.check());
        events.clear();
        assertNull(banner.createBannerView(config("7", "", ""), callback));
        assertTrue(events.isEmpty());
    }
}
