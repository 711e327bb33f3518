/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled, under a
 * blank title and a back button that closes the screen. init reads the extra, and initUI then
 * builds the view and loads the page.
 */
package com.ixnevo.yuwen.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.base.BaseActivity;
import com.ixnevo.yuwen.event.Event;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ImageView backButton;
    private String url;

    private void loadPage(){
        webView.loadUrl(url);
    }

    @Override
    protected void init() {
        // Null when the caller passed no "url" extra.
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){	//设置状态栏高度
            View statusBarView = findViewById(R.id.statusBar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            lp.height = getStatusBarHeight();
            statusBarView.setLayoutParams(lp);
        }

        final TextView titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText(" ");
        backButton = (ImageView) findViewById(R.id.btnBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);

        // JavaScript is enabled and network images are allowed for pages opened from ad links.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            // Returning false keeps link navigation inside this WebView instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

        });

        // Loads only after the client is set, so link handling applies from the first page.
        loadPage();
    }

    @Override
    protected void onEventComming(Event event) {

    }
}
