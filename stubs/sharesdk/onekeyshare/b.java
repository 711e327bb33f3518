/*
 * Stand-in for the share SDK (a social service that is not served here): only the members the app
 * calls. See README.md, "Stand-ins".
 */
package onekeyshare;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The one-key share: collects the share, then a(Activity) sends it to the chosen platform, which
 * needs that platform's client app on the device.
 */
public class b {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener listener;
    private e callback;

    /** Starts a new share. */
    public void a() {
        params.clear();
    }

    public void h(String platform) {
        this.platform = platform;
    }

    public void a(String title) {
        params.put("title", title);
    }

    public void b(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void c(String text) {
        params.put("text", text);
    }

    public void d(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void a(Bitmap image) {
        params.put("image", image);
    }

    public void i(String musicUrl) {
        params.put("musicUrl", musicUrl);
    }

    public void e(String comment) {
        params.put("comment", comment);
    }

    public void f(String site) {
        params.put("site", site);
    }

    public void g(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void a(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void a(e callback) {
        this.callback = callback;
    }

    /** Silent: share straight to the chosen platform, without the platform list. */
    public void a(boolean silent) {
        params.put("silent", silent);
    }

    /** Shows the share: the share goes when the platform's client app is installed. */
    public void a(Activity activity) {
        Platform p = new Platform(platform);
        if (callback != null) {
            callback.a(p, params);
        }
        Log.i("onekeyshare", "share to " + platform + ": " + params);
        String client = platform.startsWith("Wechat") ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(client, 0);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            if (listener != null) {
                listener.onError(p, 9, notInstalled);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(p, 9, new HashMap<String, Object>(params));
        }
    }
}
