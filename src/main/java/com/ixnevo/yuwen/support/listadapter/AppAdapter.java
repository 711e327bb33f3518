package com.ixnevo.yuwen.support.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.dao.AppDao;
import com.ixnevo.yuwen.model.AppModel;
import com.ixnevo.yuwen.support.download.ApkDownloader;
import com.ixnevo.yuwen.support.download.DownloadListener;
import com.ixnevo.yuwen.support.network.FlagPool;
import com.ixnevo.yuwen.support.network.NetworkUtil;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AppAdapter extends BaseModelAdapter<AppModel>
{
    public AppAdapter(final Context context, final List<AppModel> list) {
        super(context, list);
    }
    
    private void startDownload(final int n, final View view) {
        final AppModel appModel = (AppModel)models.get(n);
        if (NetworkUtil.isNetworkAvailable()) {
            new ApkDownloader(App.instance, appModel.getAppUrl(), appModel.getAppName(), appModel.getAppAvatar(), new DownloadListener() {
                public void onFailure() {
                    FlagPool.getFlags().set(n, false);
                }
                
                public void onStart() {
                    FlagPool.getFlags().set(n, true);
                }
            }).start();
            new AppDao().loadApp(appModel.getId());
            ToastUtil.showToast("\u5f00\u59cb\u4e0b\u8f7d", false);
        }
        else {
            ToastUtil.showToast(App.instance.getString(R.string.no_network));
        }
    }
    
    protected View bindView(final int n, View inflate, final ViewGroup viewGroup) {
        AppViewHolder appViewHolder;
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.item_moreapplist, (ViewGroup)null);
            inflate.setTag((Object)(appViewHolder = new AppViewHolder()));
            appViewHolder.icon = (SimpleDraweeView)inflate.findViewById(R.id.imgAppIcon);
            appViewHolder.downloadLayout = (LinearLayout)inflate.findViewById(R.id.layDownload);
            appViewHolder.desc = (TextView)inflate.findViewById(R.id.txtAppDesc);
            appViewHolder.title = (TextView)inflate.findViewById(R.id.txtAppTitle);
        }
        else {
            appViewHolder = (AppViewHolder)inflate.getTag();
        }
        final AppModel appModel = (AppModel)models.get(n);
        appViewHolder.title.setText((CharSequence)appModel.getAppName());
        appViewHolder.desc.setText((CharSequence)appModel.getAppIntroduce());
        appViewHolder.icon.setImageURI(appModel.getAppAvatar());
        appViewHolder.downloadLayout.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                startDownload(n, view);
            }
        });
        return inflate;
    }
    
    private static class AppViewHolder
    {
        SimpleDraweeView icon;
        LinearLayout downloadLayout;
        TextView desc;
        TextView title;
    }
}
