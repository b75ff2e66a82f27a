/*
 * Tests the MarketTip plugin, found by name through PluginManager. show starts MarketTipActivity,
 * and that page's button opens the market details URI. isShow depends on the place id, locale,
 * screen size and channel, and allows at most two shows a day. The day and count live in SpUtil,
 * or in KeyChainUtil when App.writeSDCard is true. setUp fixes the default locale to CHINA, which
 * tearDown restores, and starts from a fresh KeyChainUtil instance.
 */
package com.jalnoren.plugin.markettip;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalnoren.Singletons;
import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.markettip.activity.MarketTipActivity;
import com.jalnoren.plugins.interfaces.IMarketTip;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarketTipTest {
    private IMarketTip tip;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(KeyChainUtil.class);
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        // The plugin is looked up by its registered name and used only through the IMarketTip
        // interface.
        tip = (IMarketTip) PluginManager.get().getPlugin("MarketTip");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        App.writeSDCard = false;
    }

    @Test
    public void showOpensTheTipWhoseButtonOpensTheMarket() {
        // Main is built first so show has a running activity, and the started intent is read from
        // Main's shadow.
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(tip.isShow("1"));
        tip.show("com.example.game", "Example Game", "1");
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MarketTipActivity.class.getName(), started.getComponent().getClassName());

        // Building the page from the captured intent gives it the extras that fill tv_app_name.
        MarketTipActivity page = Robolectric.buildActivity(MarketTipActivity.class, started).setup().get();
        assertEquals("Example Game", ((TextView) page.findViewById(R.id.tv_app_name)).getText().toString());
        page.findViewById(R.id.btn_market).performClick();
        assertEquals("market://details?id=com.example.game",
                Shadows.shadowOf(page).getNextStartedActivity().getData().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void isShowFollowsPlaceLanguageAndTabletRules() {
        // Place "1" and "22" pass, while "0" and "5" are rejected under the CHINA locale.
        assertTrue(tip.isShow("22"));
        assertFalse(tip.isShow("0"));
        assertFalse(tip.isShow("5"));
        // The US locale turns the tip off. The "+large" qualifier stays on for the rest of this
        // test, and with CHINA restored it still passes.
        Locale.setDefault(Locale.US);
        assertFalse(tip.isShow("1"));
        RuntimeEnvironment.setQualifiers("+large");
        Locale.setDefault(Locale.CHINA);
        assertTrue(tip.isShow("1"));
        // Channel "A004" blocks the tip and "A001" allows it again.
        App.get().channel = "A004";
        assertFalse(tip.isShow("1"));
        App.get().channel = "A001";
        assertTrue(tip.isShow("1"));
    }

    /**
     * Used by both storage tests. After one show isShow is still true, and after the second it is
     * false, so the daily limit is two.
     */
    private void twoShowsADayThenANewDay() {
        Robolectric.buildActivity(Main.class).setup();
        tip.show("k", "n", "1");
        assertTrue(tip.isShow("1"));
        tip.show("k", "n", "1");
        assertFalse(tip.isShow("1"));
    }

    @Test
    public void twoShowsADayInTheSettingsStore() {
        twoShowsADayThenANewDay();
        // Integer division by 86400000 ms gives the day number since the epoch, and minus one
        // gives yesterday. Storing yesterday as the first-start day makes isShow treat today as a
        // new day and reset the count to "0".
        long yesterday = System.currentTimeMillis() / 86400000 - 1;
        SpUtil.putString("MARKETTIP_DAY_FIRST_START", String.valueOf(yesterday));
        assertTrue(tip.isShow("1"));
        assertEquals("0", SpUtil.getString("MARKETTIP_CUR_SHOW_COUNT", null));
    }

    @Test
    public void twoShowsADayInTheSdCardKeychain() throws Exception {
        App.writeSDCard = true;
        twoShowsADayThenANewDay();
        // On the SD card path the count "2" is held only in the keychain, and SpUtil has no entry
        // for it.
        assertEquals("2", KeyChainUtil.get().getKeyChain("MARKETTIP_CUR_SHOW_COUNT", ""));
        assertEquals(null, SpUtil.getString("MARKETTIP_CUR_SHOW_COUNT", null));
        long yesterday = System.currentTimeMillis() / 86400000 - 1;
        // Moving the keychain's first-start day back to yesterday should clear the limit once it
        // is read again.
        KeyChainUtil.get().setKeyChain("MARKETTIP_DAY_FIRST_START", String.valueOf(yesterday));
        // read back from the file by a new instance
        Singletons.reset(KeyChainUtil.class);
        // True here means the fresh instance loaded yesterday's day and started a new day.
        assertTrue(tip.isShow("1"));
    }
}
