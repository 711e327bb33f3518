/*
 * Fills the playlist dialog's rows from the player's playlist and highlights the audio currently
 * playing. Tapping a row sets the player's current index, posts an event through EventPoster, and
 * rebinds all rows so the highlight moves.
 */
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
    private LayoutInflater appInflater;
    private PlayManager player;
    
    public PlaylistAdapter(final Context context, final List<AudioModel> list) {
        super(context, list);
        // Inflates with the application context instead of the context passed in.
        appInflater = LayoutInflater.from(App.instance);
        player = PlayManager.getInstance();
    }
    
    protected View bindView(final int position, View convertView, final ViewGroup parent) {
        PlaylistViewHolder playlistViewHolder;
        if (convertView == null) {
            convertView = appInflater.inflate(R.layout.item_playlist, null);
            convertView.setTag(playlistViewHolder = new PlaylistViewHolder());
            playlistViewHolder.title = (TextView)convertView.findViewById(R.id.txtPlaylistItemTitle);
            playlistViewHolder.playingBar = (ImageView)convertView.findViewById(R.id.imgPlaylistItemBar);
            playlistViewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.layPlaylistItem);
        }
        else {
            playlistViewHolder = (PlaylistViewHolder)convertView.getTag();
        }
        // Row data is read from the player's playlist on each bind, not from the models list held
        // by the base class, while the count still comes from that list.
        final AudioModel audioModel = player.getPlaylist().get(position);
        playlistViewHolder.title.setText(audioModel.getName());
        if (PlayManager.getInstance().getCurrentAudio() != null && audioModel.getId() == player.getCurrentAudio().getId()) {
            playlistViewHolder.playingBar.setVisibility(View.VISIBLE);
            playlistViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListPlayingTextColor));
        }
        else {
            playlistViewHolder.playingBar.setVisibility(View.INVISIBLE);
            playlistViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListTextColor));
        }
        playlistViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The index is the row position, which matches the playlist index because rows are
                // read from that same playlist.
                PlayManager.getInstance().setCurrentIndex(position);
                EventPoster.post(400030);
                // Rebinds all visible rows so each one re-reads the player's current audio and
                // updates its highlight.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    private static class PlaylistViewHolder
    {
        RelativeLayout itemLayout;
        ImageView playingBar;
        TextView title;
    }
}
