package com.ixnevo.yuwen.support.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.listadapter.PlaylistAdapter;
import com.ixnevo.yuwen.support.player.PlayManager;

public class PlaylistDialog
{
    private PlaylistAdapter adapter;
    private RelativeLayout closeButton;
    private Context context;
    private ListView listView;
    private PlayManager player;
    
    public PlaylistDialog(final Context context) {
        this.context = context;
        player = PlayManager.getInstance();
        adapter = new PlaylistAdapter(context, PlayManager.getInstance().getPlaylist());
    }
    
    private void dismissDialog(final Dialog dialog) {
        dialog.dismiss();
    }
    
    public void show() {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog) {
            public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
                boolean b = true;
                if (n == 4) {
                    dismissDialog((Dialog)this);
                }
                else {
                    b = super.onKeyDown(n, keyEvent);
                }
                return b;
            }
        };
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_playlist, (ViewGroup)null);
        dialog.setContentView(inflate);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        int width;
        if (AppConfig.getInstance().getValue("screenwidth") == null) {
            width = 0;
        }
        else {
            width = Integer.parseInt(AppConfig.getInstance().getValue("screenwidth"));
        }
        attributes.width = width;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        closeButton = (RelativeLayout)inflate.findViewById(R.id.btnPlaylistClose);
        listView = (ListView)inflate.findViewById(R.id.lvPlaylist);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                dismissDialog(dialog);
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }
}
