/*
 * Hosts a YouzanBrowser shop page and feeds it login tokens from the app's backend. init picks the
 * URL from the "url" extra, then the cached position-1 ad, then a default string resource.
 * setupBrowser registers an auth handler: when the page raises its auth event, it asks YouzanDao
 * for a token, builds a YouzanToken and syncs it into the browser on the main thread. It also
 * registers a chooser handler that starts the intent the page asks for. Successful activity
 * results are passed to the browser, and back steps through page history before closing.
 */
package com.ixnevo.yuwen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.base.BaseActivity;
import com.ixnevo.yuwen.dao.YouzanDao;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.model.AdModel;
import com.ixnevo.yuwen.model.respBean.YouzanTokenResponse;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.network.CachedRequest;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.google.gson.Gson;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanActivity extends BaseActivity {
    private YouzanBrowser browser;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Set in init before setupBrowser loads it.
     */
    private String url = null;


    private void setupBrowser() {

        // Fixes text zoom at 100 percent so system font scaling does not resize the shop page.
        browser.getSettings().setTextZoom(100);
        browser.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
                // needLogin selects loginYouzan; otherwise openYouzan is used. Both replies are
                // parsed the same way.
                if (needLogin) {
                    YouzanDao.loginYouzan(new CachedRequest.ResultFilter() {
                        // The return value tells CachedRequest whether the content is accepted. It
                        // is true only for a parsed response with result code "0000". A null body
                        // or parsed null returns false, and any exception returns false after a
                        // toast.
                        @Override
                        public boolean accept(String content) {
                            try {

                                if (content != null) {
                                Gson gson = new Gson();
                                    YouzanTokenResponse tokenResponse =gson.fromJson(content, YouzanTokenResponse.class);

                                if (tokenResponse!= null){

                                    // Any other result code shows the server's message and rejects
                                    // the content.
                                    if (tokenResponse.getResultCode().equals("0000")){
                                        //登录成功
                                            if (tokenResponse!= null) {
                                                // Builds the JSON object that YouzanToken is
                                                // constructed from, using the access token and the
                                                // cookie key and value.
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("access_token", tokenResponse.getResponse().getAccessToken());
                                                    json.put("cookie_key", tokenResponse.getResponse().getCookieKey());
                                                    json.put("cookie_value", tokenResponse.getResponse().getCookieValue());
                                                    //调用sdk的sync更新认证信息。
                                                    final YouzanToken token = new YouzanToken(json);
                                                    // Posted to the main looper because the browser is a
                                                    // view, and this callback is not guaranteed to run
                                                    // on the UI thread.
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            browser.sync(token);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    // A JSON error is only logged; the content is still
                                                    // accepted, but no token is synced.
                                                    e.printStackTrace();
                                                }
                                            }
                                        return true;
                                    }else{
                                        ToastUtil.showToast(tokenResponse.getMsg());
                                        return false;
                                    }

                                }

                                }

                            } catch (Exception e) {

                                ToastUtil.showToast("网络异常");
                                return false;
                            }
                            return false;
                        }
                    });

                } else {
                    // Same parsing as the login branch; result code "0000" reaches the shared
                    // return true even if building the token failed.
                    YouzanDao.openYouzan(new CachedRequest.ResultFilter() {
                        @Override
                        public boolean accept(String content) {
                            try {

                                if (content != null) {
                                    Gson gson = new Gson();
                                    YouzanTokenResponse tokenResponse = gson.fromJson(content, YouzanTokenResponse.class);

                                    if (tokenResponse != null) {

                                        if (tokenResponse.getResultCode().equals("0000")) {
                                            //登录成功
                                            if (tokenResponse != null) {
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("access_token", tokenResponse.getResponse().getAccessToken());
                                                    json.put("cookie_key", tokenResponse.getResponse().getCookieKey());
                                                    json.put("cookie_value", tokenResponse.getResponse().getCookieValue());
                                                    //调用sdk的sync更新认证信息。
                                                    final YouzanToken token = new YouzanToken(json);
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            browser.sync(token);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast(tokenResponse.getMsg());
                                            return false;
                                        }
                                        return true;
                                    }

                                }

                            } catch (Exception e) {

                                ToastUtil.showToast("网络异常");
                                return false;
                            }
                            return false;
                        }
                    });

                }

            }
        });

        // Starts whatever intent the page asks to show.
        browser.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent needShownIntent, int type) {
                YouzanActivity.this.startActivity(needShownIntent);
            }
        });

        // The page loads after both handlers are subscribed, so events from the first page are
        // handled.
        browser.loadUrl(url);
    }


    @Override
    protected void init() {
        // An explicit extra takes priority over the cached ad URL.
        if (getIntent().getStringExtra("url")!=null) {
            url = getIntent().getStringExtra("url");
        } else if (AppConfig.getInstance().getValue("youzanUrl")!=null && !AppConfig.getInstance().getValue("youzanUrl").equals("")) {
            // Cached position-1 ad JSON, written by MainActivity's ad event.
            AdModel youzanAd = new Gson().fromJson(AppConfig.getInstance().getValue("youzanUrl"), AdModel.class);
            url = youzanAd.getUrl();
        }
        // A missing or empty URL from both sources falls back to the default resource.
        if (url == null || url.equals("")) {
            url = App.instance.getString(R.string.default_youzan_url);
        }

    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_youzan);

        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText(App.instance.getString(R.string.youzan_name));
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        browser = (YouzanBrowser) findViewById(R.id.layBodyBox);

        // Must run after browser is bound, because setupBrowser uses it directly.
        setupBrowser();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed to receiveFile; cancelled picks are dropped.
        if (resultCode == RESULT_OK) {
            browser.receiveFile(requestCode, data);
        }
    }

    @Override
    protected void onEventComming(Event event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean stop = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // pageGoBack returns false when there is no page history left, and then the
                // activity closes; the back key is consumed either way.
                if (!browser.pageGoBack()) {

                    finish();
                }
                stop = true;
                break;
        }
        return stop || super.onKeyDown(keyCode, event);
    }
}
