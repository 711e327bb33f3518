package com.ixnevo.yuwen.support.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.support.player.PlayManager;

import java.util.List;

public class PlaylistAdapter extends BaseModelAdapter<AudioModel>
{
    private LayoutInflater inflater2;
    private PlayManager player;
    
    public PlaylistAdapter(final Context context, final List<AudioModel> list) {
        super(context, list);
        inflater2 = LayoutInflater.from(App.instance);
        player = PlayManager.getInstance();
    }
    
    protected View bindView(final int n, View inflate, final ViewGroup viewGroup) {
        PlaylistViewHolder playlistViewHolder;
        if (inflate == null) {
            inflate = inflater2.inflate(R.layout.item_playlist, (ViewGroup)null);
            inflate.setTag((Object)(playlistViewHolder = new PlaylistViewHolder()));
            playlistViewHolder.title = (TextView)inflate.findViewById(R.id.txtPlaylistItemTitle);
            playlistViewHolder.playingBar = (ImageView)inflate.findViewById(R.id.imgPlaylistItemBar);
            playlistViewHolder.itemLayout = (RelativeLayout)inflate.findViewById(R.id.layPlaylistItem);
        }
        else {
            playlistViewHolder = (PlaylistViewHolder)inflate.getTag();
        }
        final AudioModel audioModel = (AudioModel)player.getPlaylist().get(n);
        playlistViewHolder.title.setText((CharSequence)audioModel.getName());
        if (PlayManager.getInstance().getCurrentAudio() != null && audioModel.getId() == player.getCurrentAudio().getId()) {
            playlistViewHolder.playingBar.setVisibility(View.VISIBLE);
            playlistViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListPlayingTextColor));
        }
        else {
            playlistViewHolder.playingBar.setVisibility(View.INVISIBLE);
            playlistViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListTextColor));
        }
        playlistViewHolder.itemLayout.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                PlayManager.getInstance().setCurrentIndex(n);
                EventPoster.post(400030);
                notifyDataSetChanged();
            }
        });
        return inflate;
    }
    
    private static class PlaylistViewHolder
    {
        RelativeLayout itemLayout;
        ImageView playingBar;
        TextView title;
    }
}
