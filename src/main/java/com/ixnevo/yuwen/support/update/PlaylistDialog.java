/*
 * Shows the player's playlist in a dialog anchored to the bottom and sized to the stored screen
 * width. The adapter is built once over the player's playlist in the constructor and reused by
 * each show(). show() creates a new dialog, wires the close button and back key to dismiss it, and
 * refreshes the rows before showing.
 */
package com.ixnevo.yuwen.support.update;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
        // The adapter holds the playlist reference, so later changes to it appear on the next
        // notifyDataSetChanged.
        adapter = new PlaylistAdapter(context, PlayManager.getInstance().getPlaylist());
    }
    
    private void dismissDialog(final Dialog dialog) {
        dialog.dismiss();
    }
    
    public void show() {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog) {
            // Back closes the dialog and reports the key as handled.
            public boolean onKeyDown(final int keyCode, final KeyEvent event) {
                boolean handled = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog(this);
                }
                else {
                    handled = super.onKeyDown(keyCode, event);
                }
                return handled;
            }
        };
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_playlist, null);
        dialog.setContentView(contentView);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        int width;
        // Width falls back to 0 when no screen width is stored, and a stored value such as "1080"
        // gives 1080. A non-numeric value throws from parseInt.
        if (AppConfig.getInstance().getValue("screenwidth") == null) {
            width = 0;
        }
        else {
            width = Integer.parseInt(AppConfig.getInstance().getValue("screenwidth"));
        }
        attributes.width = width;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        closeButton = (RelativeLayout)contentView.findViewById(R.id.btnPlaylistClose);
        listView = (ListView)contentView.findViewById(R.id.lvPlaylist);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dismissDialog(dialog);
            }
        });
        // Refreshes the rows so the highlight matches the player's current audio, which may have
        // changed since the last show.
        adapter.notifyDataSetChanged();
        dialog.show();
    }
}
