package com.pribevel.rootapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.bb;
import com.pribevel.rootapp.R;
import com.elnorex.ad.bean.ZiXunListItemBean;
import com.elnorex.ad.config.AppConfigLoader;

public class ZiXunItemFragment extends LazyBaseFragment {

    /**
     * Default instance keeps listItem non-null when no arguments are set; a bundle without the key
     * still yields null, which loadContent checks.
     */
    private ZiXunListItemBean listItem = new ZiXunListItemBean();

    Context activity;
    private AgentWeb agentWeb;
    private LinearLayout webLayout;


    public static ZiXunItemFragment newInstance(ZiXunListItemBean listItem) {
        //实例化fragment
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putParcelable("zixunBean", listItem);
        ZiXunItemFragment fragment = new ZiXunItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        Bundle bundle = getArguments();
        if (null != bundle) {
            listItem = bundle.getParcelable("zixunBean");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cpuwebfrag;
    }

    @Override
    public void initView(View view) {
        webLayout = view.findViewById(R.id.webLayout);
        view.findViewById(R.id.btn_fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs agentWeb, which exists only after loadUrl has run; before the
                // first load the click does nothing.
                if(agentWeb != null){
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addCategory(Intent.CATEGORY_DEFAULT);//设置分享行为
                    shareIntent.setType("text/plain");//设置分享内容的类型

                    // The promotional text is used only when the config, its share text and the channel
                    // check all pass; otherwise a plain message with the current URL is sent.
                    if(AppConfigLoader.publicConfig != null && AppConfigLoader.publicConfig.fenxiangInfo != null && AppConfigLoader.isChannelAllowed()){
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfigLoader.publicConfig.fenxiangInfo +"\r\n在这里我们发现一款好棒的节目:【"+agentWeb.d().b().getUrl()+"】推荐给您" );
                    }else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "推荐给您一个有趣的网页:"+agentWeb.d().b().getUrl());
                    }

                    startActivity(shareIntent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadContent();
    }

    private void loadContent() {
        // When the item or its URL is missing or empty nothing loads and agentWeb stays null.
        if (listItem != null && !TextUtils.isEmpty(listItem.getUrl())) {
            loadUrl(listItem.getUrl());
        }
    }

    private void loadUrl(String url) {
        // Each call builds a new instance and replaces the previous reference.
        agentWeb = AgentWeb.a(this)
                .a(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .a(-1, 3)
                .a(R.layout.agentweb_error_page, -1)
                .a(webViewClient)
                .a()
                .a()
                .a(url);
    }

    bb webViewClient = new bb() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = null;
            // Below API 21 url stays null, so every request falls through to the default handling.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                url = request.getUrl().toString();
            }
            if (url == null) return false;

            // Returning true drops any non-http(s) scheme so the page never tries to open it; http
            // and https load in place.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }
    };

    /**
     * Only reports whether back navigation is possible; it loads nothing. Always false before the
     * first load.
     */
    public boolean canGoBack() {
        if (agentWeb != null && agentWeb.d().b().canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    public void goBack(){
        if (agentWeb != null && agentWeb.d().b().canGoBack()) {
            agentWeb.c();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.d().b().destroy();
        }
    }
}
