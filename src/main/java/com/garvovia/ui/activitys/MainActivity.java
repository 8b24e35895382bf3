/*
 * Hosts five tab fragments in R.id.main_content behind a RadioGroup. Each check change runs
 * showTab, which adds the chosen fragment the first time and otherwise only shows it and hides the
 * others.
 */
package com.garvovia.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.garvovia.R;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;
import com.garvovia.ui.fragments.PersonFragment;
import com.garvovia.ui.fragments.SearchFragment;

/**
 * The launcher: the shop's tabs; a tab is made when it is first chosen.
 */
public class MainActivity extends XActivity<Object> {
    private static final int[] TABS = {R.id.main_home_rb, R.id.main_category_rb, R.id.main_demand_rb, R.id.main_search_rb, R.id.main_person_rb};

    @BindView(R.id.main_tabs)
    RadioGroup mainTabs;

    /**
     * Index i here matches TABS[i], so a new tab must go into both arrays at the same position.
     */
    private final Fragment[] fragments = {new HomeFragment(), new CategoryFragment(), new DemandFragment(), new SearchFragment(), new PersonFragment()};

    @Override
    public void initData(Bundle savedInstanceState) {
        mainTabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        // The listener is set first, so this initial check runs showTab and puts the home tab in.
        mainTabs.check(R.id.main_home_rb);
    }

    private void showTab(int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId) {
                // Fragments stay added after their first add and are only hidden, so a tab keeps
                // its state while others are shown.
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.main_content, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the transaction at once, so isAdded is already true at the next switch
        // and no fragment is ever added twice.
        transaction.commitNow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public Object newP() {
        return null;
    }
}
