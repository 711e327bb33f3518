package com.ixnevo.yuwen.support.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.support.toast.DensityUtils;
import com.ixnevo.yuwen.support.view.ChangeTextSpaceView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AlbumAdapter extends BaseModelAdapter<AlbumModel>
{
    public AlbumAdapter(final Context context, final List<AlbumModel> list) {
        super(context, list);
    }
    
    protected View bindView(final int n, View inflate, final ViewGroup viewGroup) {
        AlbumViewHolder albumViewHolder;
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.item_album, (ViewGroup)null);
            inflate.setTag((Object)(albumViewHolder = new AlbumViewHolder()));
            albumViewHolder.title = (ChangeTextSpaceView)inflate.findViewById(R.id.txtAlbumName);
            albumViewHolder.cover = (SimpleDraweeView)inflate.findViewById(R.id.imgAlbumEP);
        }
        else {
            albumViewHolder = (AlbumViewHolder)inflate.getTag();
        }
        final AlbumModel albumModel = (AlbumModel)models.get(n);
        albumViewHolder.title.setText((CharSequence)albumModel.getName());
        final int height = 2 * albumViewHolder.title.getLineHeight();
        albumViewHolder.cover.setImageURI(albumModel.getAvatar());
        albumViewHolder.cover.setLayoutParams((ViewGroup.LayoutParams)new LinearLayout.LayoutParams(DensityUtils.dpToPx(86), DensityUtils.dpToPx(86)));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(86), height);
        layoutParams.setMargins(0, DensityUtils.dpToPx(10), 0, 0);
        albumViewHolder.title.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        albumViewHolder.title.setSpacing(1.2f);
        return inflate;
    }
    
    private static class AlbumViewHolder
    {
        SimpleDraweeView cover;
        ChangeTextSpaceView title;
    }
}
