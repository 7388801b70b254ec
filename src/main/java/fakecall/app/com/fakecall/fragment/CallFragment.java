/*
 * Home screen of three pages in a ViewPager from HomePagerAdapter, linked to a TabLayout. Tab
 * changes run updateForTab, which swaps tab icons, sets the title and shows the delete and
 * select-all buttons only on page 1 when history has items. Button clicks reach the history page
 * through getPageFragment, which finds a page by the tag the pager adapter gave it. The buttons,
 * title and tabs are null until initViews has run in onViewCreated.
 */
package fakecall.app.com.fakecall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bsoft.core.AdmobHelper;
import com.google.android.gms.ads.d;

import fakecall.app.com.fakecall.voice.HomePagerAdapter;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.history.HistoryFragment;
import fakecall.app.com.fakecall.v2.R;

public class CallFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HomePagerAdapter pagerAdapter;
    private TextView titleView;
    private AppCompatImageView deleteButton, selectAllButton;

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        DebugLog.log("MAINNNNNNN ");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void initViews() {
        tabLayout = getView().findViewById(R.id.tab_layout);
        viewPager = getView().findViewById(R.id.view_pager);
        //Creating our pager adapter
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        //Adding adapter to pager
        viewPager.setAdapter(pagerAdapter);

        //Adding onTabSelectedListener to swipe views
        tabLayout.setupWithViewPager(viewPager);
        // Registered after setupWithViewPager, so both tab taps and swipes reach onTabSelected and
        // therefore updateForTab.
        tabLayout.addOnTabSelectedListener(this);


        // The pager starts on page 0, so tab 0 gets its selected icon and tabs 1 and 2 get
        // unselected ones. Both icon arrays must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.item_tab);
            }
            if (i == 0) {
                tab.setIcon(HomePagerAdapter.SELECTED_ICONS[i]);
            } else {
                tab.setIcon(HomePagerAdapter.UNSELECTED_ICONS[i]);
            }

        }

        titleView = (TextView) findView(R.id.tvTitleHome);
        deleteButton = (AppCompatImageView) findView(R.id.ivDeleteHistory);
        selectAllButton = (AppCompatImageView) findView(R.id.ivSelectAll);

        titleView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);


        // The ad is loaded only after the tabs and buttons are wired.
        loadAdBanner(getView());
    }

    /**
     * load banner ads for home screen
     */
    private void loadAdBanner(View view) {
        FrameLayout frameLayout = (FrameLayout) findView(R.id.fl_ad_banner);
        // The banner is placed in fl_ad_banner using the ad_banner_id string resource as its unit
        // id.
        new AdmobHelper(getContext(), frameLayout).setAdSize(d.c)
                .setAdUnitId(getString(R.string.ad_banner_id))
                .load();
    }

    /**
     * Returns null when the pager has not yet created the page at that index.
     */
    public Fragment getPageFragment(int index) {
        // tag under which FragmentPagerAdapter keeps its pages
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteHistory:
                // Page 1 is the history page. If it has not been created yet, the click does
                // nothing.
                Fragment f = getPageFragment(1);
                if (f != null && f instanceof HistoryFragment) {

                    ((HistoryFragment) f).confirmDelete();

                }
                break;

            case R.id.ivSelectAll:
                Fragment frag = getPageFragment(1);
                if (frag != null && frag instanceof HistoryFragment) {
                    // Acts as a toggle based on AppUtils.isAllSelected: when not everything is
                    // selected, selectAll(true) runs, otherwise selectAll(false) clears the
                    // selection.
                    if (!AppUtils.isAllSelected())
                        ((HistoryFragment) frag).selectAll(true);
                    else
                        ((HistoryFragment) frag).selectAll(false);
                }
                break;

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        DebugLog.log("snssnsnns " + tab.getPosition());
        updateForTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * update view when tab selected
     */
    private void updateForTab(int pos) {
        // Every tab is reset, so only the tab at pos shows its selected icon.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (pos == i)
                    tab.setIcon(HomePagerAdapter.SELECTED_ICONS[i]);
                else
                    tab.setIcon(HomePagerAdapter.UNSELECTED_ICONS[i]);
            }
        }

        // Page 0 never shows the history buttons.
        if (pos == 0) {
            titleView.setText(getString(R.string.title_call));
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else if (pos == 1) {
            titleView.setText(getString(R.string.title_history));
            Fragment f = getPageFragment(1);
            // AppUtils.historyItems decides the state. With 0 items the buttons are hidden and the
            // history empty view is shown; otherwise the buttons are shown and the empty view is
            // hidden, while INVISIBLE keeps its layout space.
            if (AppUtils.historyItems.size() == 0) {
                deleteButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);

                // The cast assumes page 1 is always a HistoryFragment once it exists.
                if (f != null)
                    ((HistoryFragment) f).getEmptyView().setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                if (f != null)
                    ((HistoryFragment) f).getEmptyView().setVisibility(View.INVISIBLE);
            }

            Fragment fragment = pagerAdapter.getItem(pos);
            if (fragment instanceof HistoryFragment)
                DebugLog.log("NULLLLL " + ((HistoryFragment) fragment).getAdapter());
        } else {
            titleView.setText(getString(R.string.other));
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null before initViews has run.
     */
    public AppCompatImageView getDeleteButton() {
        return deleteButton;
    }

    public void setDeleteButton(AppCompatImageView deleteButton) {
        this.deleteButton = deleteButton;
    }

    public AppCompatImageView getSelectAllButton() {
        return selectAllButton;
    }

    public void setSelectAllButton(AppCompatImageView selectAllButton) {
        this.selectAllButton = selectAllButton;
    }

    /**
     * Null until initViews has run.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }
}
