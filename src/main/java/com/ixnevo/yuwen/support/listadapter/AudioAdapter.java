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
    
    protected View bindView(final int n, View inflate, final ViewGroup viewGroup) {
        AudioViewHolder audioViewHolder;
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.item_audiolist, (ViewGroup)null);
            inflate.setTag((Object)(audioViewHolder = new AudioViewHolder()));
            audioViewHolder.title = (TextView)inflate.findViewById(R.id.txtAudioTitle);
            audioViewHolder.playingBar = (ImageView)inflate.findViewById(R.id.imgAudioBar);
        }
        else {
            audioViewHolder = (AudioViewHolder)inflate.getTag();
        }
        final AudioModel audioModel = (AudioModel)models.get(n);
        if (PlayManager.getInstance().getCurrentAudio() != null && audioModel.getId() == PlayManager.getInstance().getCurrentAudio().getId()) {
            audioViewHolder.playingBar.setVisibility(View.VISIBLE);
            audioViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListPlayingTextColor));
        }
        else {
            audioViewHolder.playingBar.setVisibility(View.INVISIBLE);
            audioViewHolder.title.setTextColor(App.instance.getResources().getColor(R.color.playListTextColor));
        }
        audioViewHolder.title.setText((CharSequence)audioModel.getName());
        return inflate;
    }
    
    private static class AudioViewHolder
    {
        ImageView playingBar;
        TextView title;
    }
}
