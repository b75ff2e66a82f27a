/*
 * Builds a tabbed debug console: onCreate inflates the layout, finds the tab strip and the pager,
 * then fills the pager with one fragment per command page held by CommandManager, followed by six
 * fixed statistics and log pages. Each fragment travels with its tab title as a Pair, so the
 * adapter can label its pages. setupWithViewPager then mirrors those pages into the TabLayout.
 * initView must run before initViewPage, because the latter uses both fields it sets.
 */
package com.jalnoren.plugin.debugsystem.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.jalnoren.debug.CommandPage;
import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.TabFragmentPageAdapter;
import com.jalnoren.plugin.debugsystem.manage.CommandManager;
import com.jalnoren.plugin.debugsystem.ui.fragment.AdInfoFragment;
import com.jalnoren.plugin.debugsystem.ui.fragment.AnalyticsFragment;
import com.jalnoren.plugin.debugsystem.ui.fragment.AppLogFragment;
import com.jalnoren.plugin.debugsystem.ui.fragment.CommandFragment;
import com.jalnoren.plugin.debugsystem.ui.fragment.GameLogFragment;
import com.jalnoren.plugin.debugsystem.ui.fragment.NetworkFragment;
import com.jalnoren.plugin.debugsystem.ui.fragment.WeMediaFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsoleActivity extends AppCompatActivity {
    //滚动布
    private TabLayout mTabLayout;
    //viewPage
    private ViewPager mViewPager;
    //适配器
    private TabFragmentPageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initView looks its views up in it and would get null
        // otherwise.
        setContentView(R.layout.activity_console);
        initView();
        initViewPage();
    }

    /**
     * 初始化View
     */
    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.tab_vp);
    }

    /**
     * 初始化ViewPage,配置TabLayout与ViewPage
     */
    public void initViewPage() {
        // Command pages are added first, so the index i given to CommandFragment matches both its
        // tab position and its place in CommandManager's list. With two command pages, for
        // example, the statistics tab lands at position 2.
        List<Pair<String, Fragment>> fragments = new ArrayList<>();

        //命令界面
        for (int i = 0; i < CommandManager.getInstance().getCommandPages().size(); i++) {
            CommandPage commandPage = CommandManager.getInstance().getCommandPages().get(i);
            fragments.add(new Pair<String, Fragment>(commandPage.getTitle(), CommandFragment.newInstance(i)));
        }

        //数据统计界面
        fragments.add(new Pair<String, Fragment>("数据统计", new AnalyticsFragment()));

        //APP日志界面
        fragments.add(new Pair<String, Fragment>("应用日志", new AppLogFragment()));

        //游戏日志界面
        fragments.add(new Pair<String, Fragment>("游戏日志", new GameLogFragment()));

        //网络监听界面
        fragments.add(new Pair<String, Fragment>("网络监听", new NetworkFragment()));

        //广告日志界面
        fragments.add(new Pair<String, Fragment>("广告日志", new AdInfoFragment()));

        //自媒体日志界面
        fragments.add(new Pair<String, Fragment>("自媒体日志", new WeMediaFragment()));

        //适配器
        mAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), fragments);
        // The adapter is set before the tabs are bound, because setupWithViewPager builds its tabs
        // from the pager's adapter. An offscreen limit of 5 keeps up to five pages on each side of
        // the current one alive instead of rebuilding them on every swipe.
        mViewPager.setAdapter(mAdapter);
        //设置mViewPager最大的缓存
        mViewPager.setOffscreenPageLimit(5);

        //绑定tabLayout和viewPage
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
