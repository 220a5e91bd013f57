/*
 * Builds one tab view per entry of TAB_TITLES and stores each tab's index as its tag, so a single
 * click handler serves every tab and the search button. showTab marks the chosen tab and hides all
 * other fragments. It then adds or shows the chosen fragment in one transaction and records its
 * index in AppContext.mCurrentPage. After the first tab is shown, it registers the device and
 * checks for an app update.
 */
package com.dalnolix.dstd.and;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolix.dstd.and.activity.SearchActivity;
import com.dalnolix.dstd.and.fragment.HaopingFragment;
import com.dalnolix.dstd.and.fragment.ShouyeFragment;
import com.dalnolix.dstd.and.fragment.WangqiFragment;
import com.dalnolix.dstd.and.fragment.WodeFragment;
import com.dalnolix.dstd.and.fragment.XiaoxiFragment;
import com.dalnolix.dstd.and.fragment.XijuFragment;
import com.dalnolix.dstd.and.fragment.XimuFragment;
import com.dalnolix.dstd.and.fragment.XiyuanFragment;
import com.dalnolix.dstd.and.helper.UpdateUtilis;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;

/**
 * The start screen: eight tabs, each a fragment, and a search button. A tab's fragment is made the
 * first time it is shown and hidden afterwards.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The index of a title must match its case in createFragment; reordering one without the other
     * shows the wrong fragment under a tab.
     */
    private static final String[] TAB_TITLES = {"首页", "活动", "消息", "往期", "好评", "发现", "精选", "我的"};
    /**
     * An entry stays null until its tab is first shown.
     */
    private Fragment[] mFragments = new Fragment[TAB_TITLES.length];
    private TextView[] mTabs = new TextView[TAB_TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.activity_main_search).setOnClickListener(this);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.activity_main_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Inflated with attachToRoot false, so the tab can be set up before addView puts it in
            // the bar.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.activity_main_tab, tabBar, false);
            tab.setText(TAB_TITLES[i]);
            // onClick reads this tag back as an Integer to know which tab was tapped.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
            mTabs[i] = tab;
        }
        // The home tab is shown first, so mCurrentPage starts at 0.
        showTab(0);
        UtilitiesHelper.initDevice();
        UpdateUtilis.checkHasNew(this);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0: return new ShouyeFragment();
            case 1: return new XijuFragment();
            case 2: return new XiaoxiFragment();
            case 3: return new WangqiFragment();
            case 4: return new HaopingFragment();
            case 5: return new XimuFragment();
            case 6: return new XiyuanFragment();
            // Index 7, the last title, lands here, as would any index outside 0 to 6.
            default: return new WodeFragment();
        }
    }

    private void showTab(int index) {
        AppContext.mCurrentPage = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // The selected state goes only to the chosen tab, so exactly one tab is marked.
            mTabs[i].setSelected(i == index);
            if (i != index && mFragments[i] != null) {
                ft.hide(mFragments[i]);
            }
        }
        // The fragment is made and added once; later visits only show it again, so it keeps its
        // state while hidden.
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            ft.add(R.id.activity_main_content, mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_main_search) {
            UtilitiesHelper.TransActivity(this, SearchActivity.class, null);
        } else {
            // Every click that is not the search button comes from a tab, whose tag holds its
            // index.
            showTab((Integer) v.getTag());
        }
    }
}
