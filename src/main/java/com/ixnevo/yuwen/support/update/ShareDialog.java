/*
 * Shows a bottom share sheet with four share buttons and an optional ad image. Each button logs a
 * share event with a platform parameter through MobclickAgent, calls the matching ShareListener
 * method and closes the sheet. The ad appears only when the "shareAdModel" setting holds a JSON
 * AdModel. Its type decides whether a tap confirms and downloads an APK, opens the URL in an
 * outside viewer, or opens WebViewActivity or YouzanActivity with it.
 */
package com.ixnevo.yuwen.support.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.WebViewActivity;
import com.ixnevo.yuwen.activity.YouzanActivity;
import com.ixnevo.yuwen.dao.AdDao;
import com.ixnevo.yuwen.model.AdModel;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.download.ApkDownloader;
import com.ixnevo.yuwen.support.download.DownloadListener;
import com.ixnevo.yuwen.support.network.NetworkUtil;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareDialog
{
    private SimpleDraweeView adImage;
    private View contentView;
    private Context context;
    private Dialog dialog;
    private ShareListener listener;
    private RelativeLayout pyqButton;
    private RelativeLayout qqButton;
    private RelativeLayout qqZoneButton;
    private RelativeLayout weixinButton;
    
    public ShareDialog(final Context context, final ShareListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * Public, but depends on contentView and dialog, which show() creates first; calling it alone
     * throws.
     */
    public void bindViews() {
        adImage = (SimpleDraweeView)contentView.findViewById(R.id.imgShareAd);
        qqButton = (RelativeLayout)contentView.findViewById(R.id.btnShareQQ);
        qqZoneButton = (RelativeLayout)contentView.findViewById(R.id.btnShareQQZone);
        weixinButton = (RelativeLayout)contentView.findViewById(R.id.btnShareWeixin);
        pyqButton = (RelativeLayout)contentView.findViewById(R.id.btnSharePYQ);
        qqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Each tap builds a fresh parameter map holding only the platform name, and the
                // event name comes from a string resource.
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("platform", "QQ");
                MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_share), hashMap);
                // The listener runs before dismiss, so it sees the sheet still open; the other
                // three buttons keep the same order.
                listener.onQQShare();
                dialog.dismiss();
            }
        });
        qqZoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("platform", "QQZone");
                MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_share), hashMap);
                listener.onQQZoneShare();
                dialog.dismiss();
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("platform", "Weixin");
                MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_share), hashMap);
                listener.onWeixinShare();
                dialog.dismiss();
            }
        });
        pyqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("platform", "PQY");
                MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_share), hashMap);
                listener.onPYQShare();
                dialog.dismiss();
            }
        });
        // Without a stored ad, the image keeps the visibility set in the layout and gets no click
        // handler.
        if (AppConfig.getInstance().getValue("shareAdModel") != null) {
            adImage.setVisibility(View.VISIBLE);
            // Parsed once here, so a tap uses the ad as it was when the sheet opened, even if the
            // setting changes later.
            final AdModel adModel = new Gson().fromJson(AppConfig.getInstance().getValue("shareAdModel"), AdModel.class);
            adImage.setImageURI(adModel.getAvatar());
            adImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Type 0 asks for confirmation before any download and leaves the share sheet
                    // open. Types 1 to 3 open the URL and close the sheet, and any other type does
                    // nothing.
                    if (adModel.getType() == 0) {
                        // Cancel does nothing beyond the confirm dialog's own dismiss.
                        new CommonDialog(context, "\u63d0\u793a", adModel.getNote(), "\u9a6c\u4e0a\u4e0b\u8f7d", "\u53d6\u6d88", true, new CommonDialog.ActionListener() {
                            public void onCancel(final CommonDialog commonDialog) {
                            }
                            
                            public void onConfirm(final CommonDialog commonDialog) {
                                // When online, the download starts with empty listener callbacks,
                                // so its start and failure go unreported here. The ad position and
                                // click event are both recorded with the value 2, and the toast
                                // shows at once.
                                if (NetworkUtil.isNetworkAvailable()) {
                                    new ApkDownloader(App.instance, adModel.getUrl(), "\u5b66\u4e60\u52a9\u624b", " ", new DownloadListener() {
                                        public void onFailure() {
                                        }
                                        
                                        public void onStart() {
                                        }
                                    }).start();
                                    new AdDao().loadAdPosition(2);
                                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("position", "2");
                                    MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_ad_click), hashMap);
                                    ToastUtil.showToast("\u5e94\u7528\u6b63\u5728\u540e\u53f0\u4e0b\u8f7d", false);
                                }
                                else {
                                    ToastUtil.showToast(App.instance.getString(R.string.no_network));
                                }
                            }
                        }).show();
                    }
                    else if (adModel.getType() == 1) {
                        // ACTION_VIEW hands the URL to whatever app handles it; if none is
                        // installed, startActivity throws.
                        Uri uri = Uri.parse(adModel.getUrl());
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                    else if (adModel.getType() == 2) {
                        // The URL is passed in the "url" extra; type 3 does the same for
                        // YouzanActivity.
                        final Intent intent = new Intent(App.instance, WebViewActivity.class);
                        intent.putExtra("url", adModel.getUrl());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                    else if (adModel.getType() == 3) {
                        final Intent intent = new Intent(App.instance, YouzanActivity.class);
                        intent.putExtra("url", adModel.getUrl());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
            });
        }
    }
    
    public void show() {
        // Each show() builds a new dialog and content view, and the button handlers close that
        // latest one through the field.
        dialog = new Dialog(context, R.style.custom_dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(contentView);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Unlike PlaylistDialog there is no fallback: a missing "screenwidth" setting makes
        // parseInt throw, so it must be stored before show().
        attributes.width = Integer.parseInt(AppConfig.getInstance().getValue("screenwidth"));
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        // Views are bound after the content view is set and before the dialog is shown.
        bindViews();
        dialog.show();
    }
    
    public interface ShareListener
    {
        void onPYQShare();
        
        void onQQShare();
        
        void onQQZoneShare();
        
        void onWeixinShare();
    }
}
