/*
 * Hosts a tabbed pager with three template pages in a fixed order: saved, downloaded and cloud.
 * onCreateView first builds the page fragments, then the pager adapter over that list, then links
 * the TabLayout to the pager and adds dividers between tabs. Tab titles come from the
 * templates_title string array and are matched to pages by position.
 */
package com.project.aimotech.m110.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateMainFragment extends Fragment {

    static final String TAG = "TemplateMainFragment";

    View rootView;

    private TabLayout tab;

    private ViewPager pager;

    /**
     * Filled by initFragment; the pager adapter reads this same list, so its order is the tab
     * order.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private String[] templatesTitle;

    private SearchView searchView;

    public static TemplateMainFragment newInstance() {
        TemplateMainFragment mTemplateMainFragmentFragment = new TemplateMainFragment();
        mTemplateMainFragmentFragment.setArguments(new Bundle());
        return mTemplateMainFragmentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.template_fragment
                , container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        // Order matters: the fragment list must be filled before the pager adapter reports its
        // count, and the pager needs its adapter before setupWithViewPager builds tabs from it.
        initFragment();
        initPager(view);
        initTabLayout(view);
    }

    /**
     * Pages and titles are indexed by the same position, so the titles list needs at least as many
     * entries as there are fragments, or getPageTitle throws.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
        private List<String> mList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> list) {
            super(fm);
            mList = list;
            mFragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position);
        }
    }

    private void initTabLayout(View view) {
        tab = view.findViewById(R.id.tab);
        tab.setupWithViewPager(pager);
        // Treats the TabLayout's first child as the LinearLayout holding the tab views; the cast
        // fails if it is anything else.
        LinearLayout linearLayout = (LinearLayout) tab.getChildAt(0);
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so the divider drawable appears only between
        // tabs, not at the ends.
        linearLayout.setShowDividers(2);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.template_cut_off));
    }

    private void initPager(View view) {
        pager = view.findViewById(R.id.pager);
        templatesTitle = getResources().getStringArray(R.array.templates_title);
        List<String> tabList = Arrays.asList(templatesTitle);
        pager.setAdapter(new MyAdapter(getActivity().getSupportFragmentManager(), mFragments, tabList));
    }

    private void initFragment() {
        // Pages are added as saved, downloaded, cloud, and this order must match the order of the
        // title array entries.
        TemplateItemFragment mSaveTemplateFragment = TemplateItemFragment.newInstance(TemplateItemFragment.TemplateLocalType.SAVE);
        TemplateItemFragment mDownLoadTemplateFragment = TemplateItemFragment.newInstance(TemplateItemFragment.TemplateLocalType.DOWNLOADED);
        TemplateCloudFragment mTemplateCloudFragment = TemplateCloudFragment.newInstance();

        mFragments.add(mSaveTemplateFragment);
        mFragments.add(mDownLoadTemplateFragment);
        mFragments.add(mTemplateCloudFragment);
    }

}
