/*
 * Full-screen web screen for one url passed as an intent extra. goWeb builds the intent, initView
 * reads the url back from the bundle and closes the screen with a message when the url fails the
 * check, and initWebView sets the view up before the first load. The activity forwards its resume,
 * pause and destroy to the WebView, so the page pauses while the screen is hidden and the view is
 * released when the screen closes.
 */
package com.dorroza.renvetix.common.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.tools.Null;

/**
 * 网页显示界面(用户协议、隐私策略、游戏)
 * Shows the url passed to goWeb in a full-screen WebView. Links open inside the same view, and the
 * back key goes back in the page history before it closes the screen. No presenter.
 */
public class WebActivityOld extends OldBaseActivity {

    //网址的传值标识
    public static final String UrlFlag = WebActivityOld.class.getName() + ".url";

    /**
     * Null until initWebView runs and null again after onDestroy; the lifecycle overrides test it
     * because initView can finish the screen before it is set.
     */
    private WebView webView = null;

    /**
     * 打开网页
     * NEW_TASK is set because callers may pass a non-Activity context (e.g. from a Fragment).
     * @param context 上下文
     * @param url 网址
     */
    public static void goWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivityOld.class);
        // The key is built from this class's name, which keeps it apart from the extras of other
        // screens.
        intent.putExtra(UrlFlag, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public OldBasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_web_old;
    }

    @Override
    public void initView() {
        String url = null;
        Bundle bundle = getBundle();
        if (bundle != null) {
            url = bundle.getString(UrlFlag);
        }
        // When the check fails, the screen shows a message and closes before any WebView setup, so
        // webView stays null.
        if (!Null.isValidString(url)) {
            showMessage("网址无效");
            finish();
            return;
        }
        // The settings and the client have to be in place before loadUrl, so the first page
        // already loads with them.
        initWebView();
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.activityWebOldWebView);
        WebSettings settings = webView.getSettings();
        // 网页游戏需要 JavaScript 和本地存储
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 在当前界面内打开链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself, which keeps navigation in
                // this screen and in the history that onBackPressed uses.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links inside the page, back goes to the previous page twice
        // before the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            // The WebView is paused before super.onPause, so the page stops before the activity
            // finishes pausing.
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 释放 WebView
        if (webView != null) {
            webView.stopLoading();
            // The view is detached from its parent before destroy, so the view hierarchy no longer
            // holds it once it is destroyed.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Clearing the field makes any later back press or lifecycle call skip the released
            // view.
            webView = null;
        }
        super.onDestroy();
    }
}
