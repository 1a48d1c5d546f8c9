/*
 * Stand-in for the AgentWeb library, which no registry here serves. Its builder chain puts a real
 * WebView into the given parent, sets the page client and loads the URL; d().b() is that WebView
 * and c() goes back in it. The progress bar and error page settings are accepted and not drawn.
 */
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private final WebCreator webCreator;

    private AgentWeb(WebView webView) {
        webCreator = new WebCreator(webView);
    }

    public static ParentStep a(Fragment fragment) {
        return new ParentStep(fragment);
    }

    public WebCreator d() {
        return webCreator;
    }

    /**
     * Goes back one page; false when there is none.
     */
    public boolean c() {
        WebView webView = webCreator.b();
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView b() {
            return webView;
        }
    }

    public static class ParentStep {
        private final Fragment fragment;

        ParentStep(Fragment fragment) {
            this.fragment = fragment;
        }

        public IndicatorStep a(ViewGroup parent, ViewGroup.LayoutParams params) {
            WebView webView = new WebView(fragment.getActivity());
            parent.addView(webView, params);
            return new IndicatorStep(webView);
        }
    }

    public static class IndicatorStep {
        private final WebView webView;

        IndicatorStep(WebView webView) {
            this.webView = webView;
        }

        /**
         * Progress bar colour and height: not drawn by this stand-in.
         */
        public SettingsStep a(int color, int heightDp) {
            return new SettingsStep(webView);
        }
    }

    public static class SettingsStep {
        private final WebView webView;

        SettingsStep(WebView webView) {
            this.webView = webView;
        }

        /**
         * Error page layout and its reload view: not shown by this stand-in.
         */
        public SettingsStep a(int errorLayout, int reloadViewId) {
            return this;
        }

        public SettingsStep a(WebViewClient client) {
            webView.setWebViewClient(client);
            return this;
        }

        public ReadyStep a() {
            webView.getSettings().setJavaScriptEnabled(true);
            return new ReadyStep(webView);
        }
    }

    public static class ReadyStep {
        private final WebView webView;

        ReadyStep(WebView webView) {
            this.webView = webView;
        }

        public ReadyStep a() {
            return this;
        }

        public AgentWeb a(String url) {
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
