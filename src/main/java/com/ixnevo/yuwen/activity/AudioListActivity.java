/*
 * Shows one album, passed in the intent under the extra "album": a header with its cover and
 * description sits above a list of its audios, and one of three layouts shows loading, no network
 * or content. loadAudios shows the loading layout and asks AudioDao for the album's audios, and
 * the outcome comes back through onEventComming. Code 100060 hands the list to the adapter and
 * shows the content, while 100070 shows the no-network layout, which retries when tapped. Tapping
 * an audio makes the whole list PlayManager's playlist, saves it as JSON under "nowPlayingList"
 * and posts 400030.
 */
package com.ixnevo.yuwen.activity;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.base.BaseActivity;
import com.ixnevo.yuwen.dao.AudioDao;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.model.bean.AlbumAudiosBean;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.listadapter.AudioAdapter;
import com.ixnevo.yuwen.support.player.PlayManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表
 */

public class AudioListActivity extends BaseActivity {

    private TextView txtTitle;
    private TextView txtContent;
    private SimpleDraweeView imgAvatar;
    private ImageView ivBack;

    private LinearLayout layHasNet;
    private LinearLayout layNoNet;
    private LinearLayout layLoading;

    private AlbumModel album;
    /**
     * Replaced, not cleared, when a list arrives; the item click handler indexes into this same
     * list, so it must match what the adapter shows.
     */
    private List<AudioModel> models;
    private ListView lvAudioList;
    private AudioAdapter adapter;

    /**
     * initUI reads album and adapter, so this must run before it.
     */
    @Override
    protected void init() {
        // Null when the intent lacks the extra; initUI and loadAudios then skip the title, the
        // header content and the request.
        album = (AlbumModel) getIntent().getSerializableExtra("album");
        models = new ArrayList<>();
        adapter = new AudioAdapter(this, models);
    }

    @Override
    protected void onEventComming(Event event) {
        switch (event.getCode()) {
            case 100060:
                // The event's list becomes the backing list for both the adapter and the click
                // handler.
                models = (List<AudioModel>) event.getList();
                adapter.setModels(models);
                adapter.notifyDataSetChanged();

                setLoadingVisible(false);
                setNoNetVisible(false);
                setHasNetVisible(true);
                break;
            case 400100:
                // Code 400100 only redraws the existing rows; the data itself is not changed.
                adapter.notifyDataSetChanged();
                break;
            case 100070:
                setLoadingVisible(false);
                setNoNetVisible(true);
                setHasNetVisible(false);
                break;
        }
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_audiolist);

        // The status-bar spacer is sized to the real status bar height only from KitKat up; below
        // that it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = findViewById(R.id.statusBar);
            //获得状态栏高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            statusBarView.setLayoutParams(layoutParams);
        }

        layHasNet = (LinearLayout) findViewById(R.id.layHasNetWork);
        layNoNet = (LinearLayout) findViewById(R.id.layNoNetWork);
        layLoading = (LinearLayout) findViewById(R.id.layLoadingView);

        ivBack = (ImageView) findViewById(R.id.btnBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The no-network layout doubles as a retry button.
        layNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAudios();
            }
        });

        txtTitle = (TextView) findViewById(R.id.toolbarTitle);
        lvAudioList = (ListView) findViewById(R.id.lvAudioList);
        if (album != null) {
            txtTitle.setText(album.getName());
        }

        // Passing the list as parent with attach false lets the header's layout params resolve
        // against the list without adding it; addHeaderView adds it below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_audiolist_header, lvAudioList, false);
        txtContent = (TextView) headerView.findViewById(R.id.txtAlbumDesc);
        imgAvatar = (SimpleDraweeView) headerView.findViewById(R.id.imgAlbumThumb);

        if (album != null) {
            imgAvatar.setImageURI(album.getAvatar());
            txtContent.setText(album.getDescription());
        }

        // Added as non-selectable and before setAdapter, which older Android versions require, so
        // the header takes position 0 and audio rows start at 1.
        lvAudioList.addHeaderView(headerView, null, false);

        lvAudioList.setAdapter(adapter);

        lvAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header; the row's id is then used directly as an index into
                // models.
                if (position != 0) {
                    // Tapping the audio that is already current does nothing; otherwise, including
                    // when nothing is current, the whole album becomes the playlist.
                    if (PlayManager.getInstance().getCurrentAudio() == null ||
                            (PlayManager.getInstance().getCurrentAudio() != null &&
                                    (models.get((int) id).getId() != PlayManager.getInstance().getCurrentAudio().getId()))) {
                        PlayManager.getInstance().loadPlaylist(models, album);

                        AlbumAudiosBean albumAudiosBean = new AlbumAudiosBean();
                        albumAudiosBean.setList(models);
                        albumAudiosBean.setAlbum(album);
                        // Stores the list and album together as one JSON value so both can be read
                        // back from AppConfig.
                        AppConfig.getInstance().setValue("nowPlayingList", new Gson().toJson(albumAudiosBean));

                        // The index is set after loadPlaylist and 400030 is posted last, so
                        // whatever handles that code sees the new list and index.
                        PlayManager.getInstance().setCurrentIndex((int) id);
                        EventPoster.post(400030);
                    }
                }
            }
        });
        // Loads once the views exist, since loadAudios toggles the three layouts.
        loadAudios();
    }

    private void loadAudios() {
        setLoadingVisible(true);
        setNoNetVisible(false);
        setHasNetVisible(false);
        // With no album no request is sent, and the loading layout stays shown.
        if (album != null) {
            AudioDao audioDao = new AudioDao();
            audioDao.loadAlbumAudios(1, 999, album.getId());
        }

    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            layLoading.setVisibility(View.VISIBLE);
        } else {
            layLoading.setVisibility(View.GONE);
        }
    }


    private void setHasNetVisible(boolean visible) {
        if (visible) {
            layHasNet.setVisibility(View.VISIBLE);
        } else {
            layHasNet.setVisibility(View.GONE);
        }
    }

    private void setNoNetVisible(boolean visible) {
        if (visible) {
            layNoNet.setVisibility(View.VISIBLE);
        } else {
            layNoNet.setVisibility(View.GONE);
        }
    }


}
