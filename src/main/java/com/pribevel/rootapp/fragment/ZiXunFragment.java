/*
 * A single news tab: a ViewPager with a TabLayout and a banner ad. newInstance stores the item
 * list in the arguments under "list", and onCreate reads it back into itemList. On first
 * inflation, setupPager builds one ZiXunItemFragment per item and links the pager to the tabs. An
 * adapter built on the child fragment manager serves those fragments. A page-change listener
 * records currentPage, which ZiXunActivity reads together with getPagerAdapter to route back
 * presses to the visible page.
 */
package com.pribevel.rootapp.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribevel.rootapp.R;
import com.elnorex.ad.bean.ZiXunListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表 Fragment。
 */
public class ZiXunFragment extends BaseFragment {

    private LinearLayout adContainer;
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Null when the fragment had no arguments. In that case the pager has no pages.
     */
    List<ZiXunListItemBean> itemList;
    /**
     * One page fragment per itemList entry, in the same order. getPageTitle relies on those
     * indexes matching.
     */
    private List<Fragment> fragments;
    private ZiXunPagerAdapter pagerAdapter;
    /**
     * 0 until the user changes pages, matching the pager's initial first page.
     */
    private int currentPage;

    public static ZiXunFragment newInstance(List<ZiXunListItemBean> data) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>)data);
        ZiXunFragment fragment = new ZiXunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is reused when the fragment is shown again. It is first removed from any old
        // parent, because a view with a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_zixun, container, false);
            viewPager = rootView.findViewById(R.id.pager);
            tabLayout = rootView.findViewById(R.id.tabLayout);
            adContainer = rootView.findViewById(R.id.baiduad);
            // Runs only with the first inflation, so pages are never added twice.
            setupPager();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemList = getArguments().getParcelableArrayList("list");
        }
    }

    /**
     * 设置 ViewPager。
     */
    private void setupPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                fragments.add(ZiXunItemFragment.newInstance(itemList.get(i)));
            }
        }
        // The child fragment manager keeps the page fragments nested inside this fragment.
        pagerAdapter = new ZiXunPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.showBannerAd(adContainer,getActivity());
    }


    @Override
    public boolean isAdEnabled() {
        return true;
    }

    /**
     * ViewPager 适配器。
     */
    public class ZiXunPagerAdapter extends FragmentPagerAdapter {

        public ZiXunPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return itemList.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed when the data
            // set is reported changed.
            return POSITION_NONE;
        }
    }

    public ZiXunPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
