/*
 * Shows one web page in this activity under a title bar. initView wires the views and turns on
 * JavaScript and DOM storage. initData reads the extras, sets the title and loads the URL. Back
 * presses walk the page history before the activity closes.
 */
package cn.melvarex.kxys.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.widget.TitleBar;

/**
 * 网页：协议、广告、客服和资讯详情
 * <p>
 * Extras: "url", "adTitle" (the bar's title) and "type" (1 = a news article, whose title stays
 * "adTitle"; otherwise an empty "adTitle" gives way to the page's own title).
 */
public class MyWebViewActivity extends BaseActivity {

    private TitleBar titleBar;
    private WebView webView;
    private int type;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.web_title_bar);
        webView = findViewById(R.id.web_view);
        titleBar.init(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        final String adTitle = getIntent().getStringExtra("adTitle");
        // This is read before the chrome client is created, so the title callback sees the final
        // value.
        type = getIntent().getIntExtra("type", 0);
        titleBar.setTitle(adTitle);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // With type 1 the extra title always stays. Otherwise the page title fills in only
                // when "adTitle" was null or empty: type 0 with "adTitle" "" shows the page's own
                // title once it arrives.
                if (type != 1 && TextUtils.isEmpty(adTitle)) {
                    titleBar.setTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty URL leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onBackPressed() {
        // Back first pops the WebView's own history, and only leaves the activity when that
        // history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
