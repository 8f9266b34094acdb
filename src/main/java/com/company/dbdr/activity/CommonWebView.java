/*
 * Shows a web page in an in-app WebView. Its title and address come from the launching Intent's
 * "webview_title_id" and "webview_intent_url" extras. Load progress is reported to a ProgressBar.
 */
package com.company.dbdr.activity;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.company.dbdr.R;

/**
 *  通用网页界面
 */
public class CommonWebView extends BaseActivity {

    private WebView webView;
    private ProgressBar progress;

    @Override
    void beforeCreateView() {
    }
    
    @Override
    int getContentViewId() {
        return R.layout.activity_common_webview;
    }

    @Override
    void setUpViews() {
        Intent mIntent = getIntent();
        String title = mIntent.getStringExtra("webview_title_id");
        String URL = mIntent.getStringExtra("webview_intent_url");
        
        initHeadView(R.id.common_webview_title, 0, title, 0, 0);
        webView = (WebView) findViewById(R.id.common_webview);
        progress = (ProgressBar) findViewById(R.id.common_progress);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {
                // Loading the clicked URL here and returning true keeps link navigation inside
                // this WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
       
                // newProgress runs from 0 to 100 and is passed to the bar directly; the check
                // skips the update if the bar was not found in the layout.
                if(progress != null){
                	 progress.setProgress(newProgress);
                }
            }
        });
        
        // Loaded only after both clients are set, so the first page's links and progress also go
        // through them.
        webView.loadUrl(URL);
  
    }

    @Override
    void setUpListener() {

    }
}
