/*
 * Renders an HTML string passed in the intent inside a WebView, keeps link navigation in the same
 * view, and hides the progress bar once loading completes.
 */
package com.company.dbdr.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.company.dbdr.R;

/**
 * <图文详情>
 */
public class ImgTextDetailActivity extends BaseActivity {

    public final static String CONTENT = "CONTENT";
    private String content;
    private ProgressBar progress;
    private WebView webView;

    @Override
    int getContentViewId() {
        return R.layout.activity_common_webview;
    }

    @Override
    void beforeCreateView() {
    }

    @Override
    void setUpViews() {
        initHeadView(R.id.common_webview_title, 0, R.string.picture_text_detail_text, 0, 0);
        // Both the bundle and the string inside it use the key CONTENT; the bundle must be
        // present.
        content = getIntent().getBundleExtra(CONTENT).getString(CONTENT);
        webView = (WebView) findViewById(R.id.common_webview);
        progress = (ProgressBar) findViewById(R.id.common_progress);

        WebSettings webSetting = webView.getSettings();
        // Together these two settings scale the page to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        // 添加客户端支持
        webView.setWebViewClient(new WebViewClient() {
            // 使页面不调用浏览器加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progress != null) {
                    progress.setProgress(newProgress);
                    // The bar is hidden at 100 and is not shown again for later pages.
                    if (newProgress == 100) {
                        progress.setVisibility(View.GONE);
                    }
                }
            }
        });
        // With a null base URL, the string is loaded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    void setUpListener() {

    }
}
