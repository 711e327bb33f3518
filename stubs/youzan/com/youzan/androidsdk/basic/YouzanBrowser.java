/*
 * Stand-in for the shop SDK (a shop and sign-in service that is not served here): only the members
 * the app calls. See README.md, "Stand-ins".
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;

/** The shop's web view: shop pages raise the subscribed events, sync signs the pages in. */
public class YouzanBrowser extends WebView {
    private AbsAuthEvent authEvent;
    private AbsChooserEvent chooserEvent;
    private ValueCallback<Uri[]> fileCallback;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (chooserEvent == null) {
                    return false;
                }
                fileCallback = callback;
                chooserEvent.call(getContext(), params.createIntent(), 1);
                return true;
            }
        });
    }

    public void subscribe(AbsAuthEvent event) {
        authEvent = event;
    }

    public void subscribe(AbsChooserEvent event) {
        chooserEvent = event;
    }

    /** Opening a shop page asks for the user as the page would, without a login. */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (authEvent != null) {
            authEvent.call(getContext(), false);
        }
    }

    public void sync(YouzanToken token) {
        CookieManager.getInstance().setCookie(getUrl(), token.cookieKey + "=" + token.cookieValue);
    }

    public void receiveFile(int requestCode, Intent data) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
            fileCallback = null;
        }
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
