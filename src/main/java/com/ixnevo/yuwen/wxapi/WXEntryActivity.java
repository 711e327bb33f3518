/*
 * Handles WeChat callbacks through the share SDK's WechatHandlerActivity: an incoming request
 * opens this app's launch screen, and a shown app message toasts its extra info.
 */
package com.ixnevo.yuwen.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    // 微信发送请求到第三方应用时，会回调到该方法
    public void onGetMessageFromWXReq(WXMediaMessage req) {
        if (req != null) {
            Intent goActivity = getPackageManager().
                    getLaunchIntentForPackage(getPackageName());
            startActivity(goActivity);
        }
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            if (msg.mediaObject != null
                    && (msg.mediaObject instanceof WXAppExtendObject)) {
                WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
                Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
