/*
 * Permission page. Every direct LinearLayout child of llContainer gets this fragment as its click
 * listener, and each click shows a toast asking the user to root the device first. A banner ad is
 * loaded into adContainer on every resume, using the adManager that isAdEnabled enables.
 */
package com.pribevel.rootapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribevel.rootapp.R;

/**
 * 权限页面 Fragment。
 */

public class PermissonFragment extends BaseFragment implements View.OnClickListener{

    LinearLayout adContainer;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permisson,container,false);
        adContainer = view.findViewById(R.id.baiduad);

        LinearLayout layout=view.findViewById(R.id.llContainer);
        // Only direct children are wired; LinearLayouts nested deeper get no listener.
        for (int i = 0,n = layout.getChildCount();i < n;i++) {
            View item = layout.getChildAt(i);
            if(item instanceof  LinearLayout){
                item.setOnClickListener(this);
            }
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }
    private void showAd(){
        adManager.showBannerAd(adContainer,getActivity());
    }
    @Override
    public boolean isAdEnabled() {
        return true;
    }
    @Override
    public void onClick(View v) {
        Toast.makeText(context.getApplicationContext(),"请ROOT后使用",Toast.LENGTH_SHORT).show();
    }
}
