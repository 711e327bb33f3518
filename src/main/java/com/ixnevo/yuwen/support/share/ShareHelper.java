/*
 * Shares an audio item through the ShareSDK one-key share. prepare turns an AudioModel into a
 * title, a text stamped with the current time and a page link; shareTo passes those, the stored
 * activity and two listeners to the share builder for one named platform. The single instance
 * keeps this state in fields, so prepare must run before shareTo, and the activity used is
 * whichever was last passed to getInstance. Results reach platformListener, which shows error
 * toasts and calls callback when one is set.
 */
package com.ixnevo.yuwen.support.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.constants.UrlConstants;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import onekeyshare.b;
import onekeyshare.e;

public class ShareHelper {

    private static Activity activity;
    private static Context appContext;

    private static ShareHelper instance = null;
    private AudioModel audio;
    private String shareTitle;
    private String shareUrl;
    private String shareText;
    private int shareType;
    private e callback;
    /**
     * Base page link, to which prepare appends the audio id and the product id.
     */
    private String audioUrlBase = UrlConstants.AUDIO_PAGE_URL + "?audio_id=";


    private ShareHelper() {
    }

    /**
     * The instance is created once; each caller's activity becomes the one the share runs through.
     */
    public static ShareHelper getInstance(Activity act) {
        if (instance == null) {
            instance = new ShareHelper();
            appContext = App.instance;
        }
        activity = act;
        return instance;
    }

    public void prepare(AudioModel audio) {
        shareTitle = audio.getName();
        Date currentTime = new Date();
        // HH:mm gives the 24-hour time, such as 09:05, which begins the share text.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currtime = sdf.format(currentTime);
        shareText = currtime + "，我在用" + App.instance.getString(R.string.app_name) + "努力学习";
        this.audio = audio;
        shareUrl = audioUrlBase + audio.getId() + "&product_id=" + AppConfig.productId;
        shareType = 2;
        // callback is cleared on each prepare, and the listener skips its callback calls while it
        // is null.
        callback = null;
    }


    public void shareTo(String platformStr) {

        String titleText = shareTitle;
        String url = shareUrl;
        // url, titlePicUrl and qzoneUrl all hold shareUrl, so the QZone branches below differ only
        // in the extra shareText call and the value passed to g.
        String titlePicUrl = shareUrl;
        String text = shareText;
        String appName = App.instance.getString(R.string.app_name);
        String musicUrl = null;

        if (audio != null) {
            musicUrl = audio.getUrl();
        }

        String qzoneUrl = shareUrl;

        try {
            // Initialised on each share with the application context, not the activity.
            ShareSDK.initSDK(appContext);
            b oneKeyShare = new b();
            oneKeyShare.a();
            oneKeyShare.h(platformStr);
            oneKeyShare.a(titleText);
            // QZone gets the share url for every link field
            if (!QZone.NAME.equals(platformStr)) {
                oneKeyShare.b(url);
            } else {
                oneKeyShare.b(qzoneUrl);
            }
            oneKeyShare.c(text);
            if (!QZone.NAME.equals(platformStr)) {
                oneKeyShare.d(titlePicUrl);
            } else {
                oneKeyShare.d(qzoneUrl);
            }

            oneKeyShare.a(BitmapFactory.decodeResource(appContext.getResources(),
                    R.drawable.ic_launcher));
            // The audio's file URL is passed only when an audio is set and its url is not empty.
            if (!TextUtils.isEmpty(musicUrl)) {
                oneKeyShare.i(musicUrl);
            }
            if (QZone.NAME.equals(platformStr)) {
                oneKeyShare.e(shareText);
            }
            oneKeyShare.f(appName);
            if (!QZone.NAME.equals(platformStr)) {
                oneKeyShare.g("http://www.share-site.example/");
            } else {
                oneKeyShare.g(qzoneUrl);
            }

            oneKeyShare.a(this.platformListener);
            oneKeyShare.a(this.noOpCallback);

            oneKeyShare.a(true);

            oneKeyShare.a(activity);

        } catch (Exception ex) {
            // Any exception while building the share shows a failure toast instead of propagating.
            ToastUtil.showToast("分享失败");
        }

    }


    /**
     * onCancel calls back on whatever thread invokes it, while onComplete and onError post their
     * work to the activity's UI thread, where the toasts are shown.
     */
    PlatformActionListener platformListener = new PlatformActionListener() {
        public void onCancel(Platform platform, int action) {
            if (callback != null) {
                callback.b();
            }

        }

        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> result) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.a();
                    }
                }
            });

        }

        public void onError(final Platform platform, int action, Throwable error) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Either WeChat target gets a toast asking the user to install WeChat; other
                    // platforms get a generic failure toast.
                    if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                        ToastUtil.showToast("请先安装微信");
                    } else {
                        ToastUtil.showToast("分享失败");
                    }

                    if (callback != null) {
                        callback.b();
                    }
                }
            });

        }
    };

    /**
     * Passed to the builder; all three methods have empty bodies.
     */
    e noOpCallback = new e() {
        @Override
        public void a(Platform p, Platform.ShareParams sp) {
        }

        @Override
        public void a() {

        }

        @Override
        public void b() {

        }
    };

}
