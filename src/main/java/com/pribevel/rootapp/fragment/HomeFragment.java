/*
 * Main page with a single clickable root layout and a banner ad container. A click opens
 * RootActivity, either directly or, when AdState.videoAdEnabled is set, after a confirmation
 * dialog and a video ad. Both the ad's close and its failure callbacks lead to the same activity,
 * so the user reaches it either way.
 */
package com.pribevel.rootapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.activity.RootActivity;
import com.pribevel.rootapp.ui.dialog.AdDialog;
import com.elnorex.ad.state.AdState;
import com.elnorex.ad.interfaceimpl.AdCallback;

/**
 * 主页面 Fragment。
 */
public class HomeFragment extends BaseFragment {

    private RelativeLayout rootLayout;
    LinearLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);
        adContainer = view.findViewById(R.id.baiduad);
        rootLayout = view.findViewById(R.id.rlroot);
        // The whole root layout acts as one button.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据模式决定是否弹出广告框
                if (AdState.videoAdEnabled) {
                    showAdThenGo();
                } else {
                    openRootActivity();
                }
            }
        });
        return view;
    }

    private void showAdThenGo() {
        // The dialog needs a host activity, so nothing happens once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        AdDialog dialog = new AdDialog(getActivity());
        dialog.setOnWatchedListener(new AdDialog.OnWatchedListener() {
            @Override
            public void onConfirm() {
                // adManager is non-null here because isAdEnabled returns true, so
                // BaseFragment.onCreate created it.
                adManager.showVideoAd(getActivity(), new AdCallback() {
                    @Override
                    public void onAdClose() {
                        openRootActivity();
                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onReward(long rewardAmount) {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdFailed(String msg) {
                        openRootActivity();
                    }
                });
            }
        });
        dialog.setSingleButton(true);
        dialog.setTitleText("提示");
        dialog.setConfirmText("确定");
        // With a single confirm button and no cancel, confirming is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setMessage("使用该功能需要看一段视频广告");
        dialog.show();
    }

    private void openRootActivity() {
        // Uses the activity stored in onCreate as context.
        Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the banner on every resume. adManager exists because onCreate always runs before
        // onResume.
        adManager.showBannerAd(adContainer,getActivity());
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }
}
