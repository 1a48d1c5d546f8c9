/*
 * Base for fragments whose data loads only when the view exists and the fragment is visible in a
 * pager. Two flags track those two conditions. onActivityCreated and setUserVisibleHint(true) each
 * check both flags through loadIfReady, whichever comes last. After loading, both flags are
 * cleared. The view is inflated only once per instance, so loadData runs at most once per
 * instance.
 */
package com.pribevel.rootapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 采用虚拟懒加载机制。
 */

public abstract class LazyBaseFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so initView runs only on first inflation.
     */
    private View rootView;
    protected boolean viewCreated;
    protected boolean visibleToUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initView(rootView);
            viewCreated = true;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            loadIfReady();
        }
    }

    /**
     * Clearing viewCreated stops later visibility changes from reloading. That flag is set only on
     * first inflation.
     */
    private void loadIfReady() {
        if (viewCreated && visibleToUser) {
            loadData();
            viewCreated = false;
            visibleToUser = false;
        }
    }

    public abstract void initView(View rootView);
    public abstract int getLayoutResId();
    protected abstract void loadData();
}
