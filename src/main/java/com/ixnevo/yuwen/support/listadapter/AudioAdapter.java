/*
 * Renders an audio list in which the row whose id matches the player's current audio gets a
 * visible playing bar and the playing text colour. All other rows get the normal colour.
 */
package com.ixnevo.yuwen.support.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.support.player.PlayManager;

import java.util.List;

public class AudioAdapter extends BaseModelAdapter<AudioModel>
{
    public AudioAdapter(final Context context, final List<AudioModel> list) {
        super(context, list);
    }
    
    protected View bindView(final int position, View convertView, final ViewGroup parent) {
        AudioViewHolder audioViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_audiolist, null);
            // The holder is attached as the view tag, so later binds of this view reuse the views
            // found here.
            convertView.setTag(audioViewHolder = new AudioViewHolder());
            audioViewHolder.title = (TextView)convertView.findViewById(R.id.txtAudioTitle);
            audioViewHolder.playingBar = (ImageView)convertView.findViewById(R.id.imgAudioBar);
        }
        else {
            audioViewHolder = (AudioViewHolder)convertView.getTag();
        }
        final AudioModel audioModel = models.get(position);
        // Both branches reset visibility and colour because a recycled row may still carry an
        // earlier item's highlight. With no current audio, every row takes the normal style.
        if (PlayManager.getInstance().getCurrentAudio() != null && audioModel.getId() == PlayManager.getInstance().getCurrentAudio().getId()) {
            audioViewHolder.playingBar.setVisibility(View.VISIBLE);
            audioViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListPlayingTextColor));
        }
        else {
            // INVISIBLE rather than GONE keeps the bar's space, so titles stay aligned with the
            // highlighted row.
            audioViewHolder.playingBar.setVisibility(View.INVISIBLE);
            audioViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListTextColor));
        }
        audioViewHolder.title.setText(audioModel.getName());
        return convertView;
    }
    
    private static class AudioViewHolder
    {
        ImageView playingBar;
        TextView title;
    }
}
