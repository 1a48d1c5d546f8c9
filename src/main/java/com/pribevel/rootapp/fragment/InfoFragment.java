/*
 * Phone information page. onCreateView inflates the layout and bindViews fills its text views
 * once, from DeviceUtils, ScreenUtils, SystemStats and the package manager. RAM and storage are
 * shown as "available/total", each formatted with one decimal. onResume loads a native ad into
 * adContainer on every resume.
 */
package com.pribevel.rootapp.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.SystemStats;

/**
 * 手机信息 Fragment。
 */
public class InfoFragment extends BaseFragment {

    LinearLayout adContainer;

    private TextView brandText;
    private TextView modelText;
    private TextView androidText;
    private TextView resolutionText;
    private TextView ramText;
    private TextView romText;
    private TextView macText;
    private TextView nfcText;
    private TextView bluetoothText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info,container,false);
        adContainer = view.findViewById(R.id.baiduad);
        bindViews(view);
        return view;
    }

    /**
     * Runs during onCreateView, after onCreate has set context, so the SystemStats memory calls
     * get a non-null context.
     */
    private void bindViews(View view) {
        brandText = view.findViewById(R.id.pinpai);
        modelText = view.findViewById(R.id.xinghao);
        androidText = view.findViewById(R.id.android);
        resolutionText = view.findViewById(R.id.fenbianlv);
        ramText = view.findViewById(R.id.yunxingneicun);
        romText = view.findViewById(R.id.neizhicunchu);
        macText=view.findViewById(R.id.mac);
        nfcText=view.findViewById(R.id.nfc);
        bluetoothText=view.findViewById(R.id.lanya);

        brandText.setText(DeviceUtils.getManufacturer());
        modelText.setText(DeviceUtils.getModel());
        androidText.setText(DeviceUtils.getSDKVersionName());
        // Width then height in pixels, for example "1080x1920".
        resolutionText.setText(ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());
        // For example, 1.5 GiB free of 3 GiB total shows as "1.5G/3G".
        ramText.setText(SystemStats.formatSize(SystemStats.getAvailableMemory(context), false) +
                "/" +
                SystemStats.formatSize(SystemStats.getTotalMemory(context), false));
        // Reads the external storage directory. When it is not mounted, SystemStats returns -1 for
        // both values.
        romText.setText(SystemStats.formatSize(SystemStats.getAvailableExternalStorage(), false) +
                "/" +
                SystemStats.formatSize(SystemStats.getTotalExternalStorage(), false));
        macText.setText( DeviceUtils.getMacAddress());
        // NFC support is read from the system feature list.
        boolean supportNfc = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        nfcText.setText(supportNfc?"支持":"不支持");
        // The Bluetooth value is a fixed string rather than a query.
        bluetoothText.setText("4.0");
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.showNativeAd(adContainer,getActivity());
    }
    @Override
    public boolean isAdEnabled() {
        return true;
    }
}
