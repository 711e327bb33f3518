/*
 * Binds album rows, each showing the album name under its cover. Recycled views are reused through
 * a holder kept in the view tag, and both views are resized on every bind.
 */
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
    
    protected View bindView(final int position, View convertView, final ViewGroup parent) {
        AlbumViewHolder albumViewHolder;
        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album, null);
            convertView.setTag(albumViewHolder = new AlbumViewHolder());
            albumViewHolder.title = (ChangeTextSpaceView)convertView.findViewById(R.id.txtAlbumName);
            albumViewHolder.cover = (SimpleDraweeView)convertView.findViewById(R.id.imgAlbumEP);
        }
        else {
            albumViewHolder = (AlbumViewHolder)convertView.getTag();
        }
        final AlbumModel albumModel = models.get(position);
        albumViewHolder.title.setText(albumModel.getName());
        // The title box is two text lines tall with the same dpToPx(86) width as the cover; for
        // example, a line height of 40 px gives 80 px.
        final int height = 2 * albumViewHolder.title.getLineHeight();
        albumViewHolder.cover.setImageURI(albumModel.getAvatar());
        // Sizes are set on each bind, not only at inflation, and both views must sit in a
        // LinearLayout for these params to fit.
        albumViewHolder.cover.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(86), DensityUtils.dpToPx(86)));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(86), height);
        layoutParams.setMargins(0, DensityUtils.dpToPx(10), 0, 0);
        albumViewHolder.title.setLayoutParams(layoutParams);
        albumViewHolder.title.setSpacing(1.2f);
        return convertView;
    }
    
    private static class AlbumViewHolder
    {
        SimpleDraweeView cover;
        ChangeTextSpaceView title;
    }
}
