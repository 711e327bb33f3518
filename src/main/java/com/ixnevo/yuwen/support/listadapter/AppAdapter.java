/*
 * Lists apps with a download action. Each row shows the app's name, introduction and icon, and
 * tapping its download area starts an ApkDownloader for that row's app when the network is up.
 * Download start and failure are recorded in FlagPool under the row's position, and AppDao is told
 * about the download at the same time.
 */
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
    
    /**
     * The model is looked up at click time, so if setModels swapped the list after the row was
     * bound, the app at that position comes from the new list.
     */
    private void startDownload(final int position, final View view) {
        final AppModel appModel = models.get(position);
        if (NetworkUtil.isNetworkAvailable()) {
            new ApkDownloader(App.instance, appModel.getAppUrl(), appModel.getAppName(), appModel.getAppAvatar(), new DownloadListener() {
                public void onFailure() {
                    // Flags are indexed by list position rather than by app id.
                    FlagPool.getFlags().set(position, false);
                }
                
                public void onStart() {
                    FlagPool.getFlags().set(position, true);
                }
            }).start();
            // This runs right after start(), without waiting for the download to begin or fail,
            // and the toast shows at the same moment.
            new AppDao().loadApp(appModel.getId());
            ToastUtil.showToast("\u5f00\u59cb\u4e0b\u8f7d", false);
        }
        else {
            // With no network nothing is downloaded or recorded; only the no-network message is
            // shown.
            ToastUtil.showToast(App.instance.getString(R.string.no_network));
        }
    }
    
    protected View bindView(final int position, View convertView, final ViewGroup parent) {
        AppViewHolder appViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_moreapplist, null);
            convertView.setTag(appViewHolder = new AppViewHolder());
            appViewHolder.icon = (SimpleDraweeView)convertView.findViewById(R.id.imgAppIcon);
            appViewHolder.downloadLayout = (LinearLayout)convertView.findViewById(R.id.layDownload);
            appViewHolder.desc = (TextView)convertView.findViewById(R.id.txtAppDesc);
            appViewHolder.title = (TextView)convertView.findViewById(R.id.txtAppTitle);
        }
        else {
            appViewHolder = (AppViewHolder)convertView.getTag();
        }
        final AppModel appModel = models.get(position);
        appViewHolder.title.setText(appModel.getAppName());
        appViewHolder.desc.setText(appModel.getAppIntroduce());
        appViewHolder.icon.setImageURI(appModel.getAppAvatar());
        // A new listener is set on each bind, so a recycled row downloads the app at its current
        // position.
        appViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                startDownload(position, view);
            }
        });
        return convertView;
    }
    
    private static class AppViewHolder
    {
        SimpleDraweeView icon;
        LinearLayout downloadLayout;
        TextView desc;
        TextView title;
    }
}
