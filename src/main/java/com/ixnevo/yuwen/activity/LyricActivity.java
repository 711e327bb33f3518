/*
 * Shows the current audio's text in a WebView with playback controls, a seek bar and a buffer bar,
 * driven mostly by event codes. On open, refreshPlayState copies the state held in
 * MusicPlayService's static fields and requests the current audio from AudioDao. The reply arrives
 * as 100080 with the audio to render, or as 100090, which shows the no-network layout. Code 400000
 * carries "current,total" times that move the labels and seek bar, 400010 sets the buffer target
 * that a 10 ms timer and the main-thread handler step toward, and 400100 resets everything and
 * reloads. Control taps only post event codes or change the stored play mode.
 */
package com.ixnevo.yuwen.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.base.BaseActivity;
import com.ixnevo.yuwen.dao.AudioDao;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.service.MusicPlayService;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.player.PlayManager;
import com.ixnevo.yuwen.support.share.ShareHelper;
import com.ixnevo.yuwen.support.update.PlaylistDialog;
import com.ixnevo.yuwen.support.update.ShareDialog;

import java.util.Timer;
import java.util.TimerTask;

public class LyricActivity extends BaseActivity {
    private ImageView ivBack;
    private ImageView ivShare;

    private ImageView ivPause;
    private ImageView ivPlay;
    private ImageView ivPrev;
    private ImageView ivNext;
    private ImageView ivOrderly;
    private ImageView ivPlayList;
    private ImageView ivSingle;

    private TextView txtCurrentTime;
    private TextView txtTotalTime;
    private SeekBar sbPlay;

    private WebView wvLyric;
    /**
     * Target value for the buffer bar, set by code 400010 and reset to 0 with the track;
     * secondaryProgress is the value drawn so far and climbs toward it one step at a time.
     */
    private int lastPosition = 0;
    /**
     * Created in init and cancelled in onDestroy; its task runs off the main thread and only sends
     * messages to handler.
     */
    private Timer timer;
    private int secondaryProgress = 0;

    private LinearLayout layHasNet;
    private LinearLayout layNoNet;
    private LinearLayout layLoading;

    @Override
    protected void init() {
        timer = new Timer();
    }

    @Override
    protected void onEventComming(Event event) {
        switch (event.getCode()) {
            case 100080:
                setLoadingVisible(false);
                setNoNetVisible(false);
                setHasNetVisible(true);
                // The event carries the loaded audio; its content becomes the WebView page.
                AudioModel audioModel = (AudioModel) event.getData();
                loadLyric(audioModel);
                break;
            case 100090:
                setLoadingVisible(false);
                setNoNetVisible(true);
                setHasNetVisible(false);
                break;
            case 400000:
                // The message is "current,total" in milliseconds. Example: "65000,200000" shows
                // 01:05 and 03:20 and, with a bar max of 100, sets progress 65000 * 100 / 200000 =
                // 32.
                int nowPlayTime = Integer.parseInt(event.getMessage().split(",")[0]);
                int totalTime = Integer.parseInt(event.getMessage().split(",")[1]);
                txtTotalTime.setText(formatTime(totalTime));
                // The current-time label is left alone while the user holds the bar, so it keeps
                // showing the drag position.
                if (!sbPlay.isPressed()) {
                    txtCurrentTime.setText(formatTime(nowPlayTime));
                }
                // Equal times, including both zero, set the bar to 100 without dividing, so a zero
                // total with zero current time never reaches the division.
                if (nowPlayTime != totalTime) {
                    updateProgress(nowPlayTime * sbPlay.getMax() / totalTime);
                } else {
                    updateProgress(100);
                }
                break;
            case 400010:
                // Only the target changes here; the timer and handler move the drawn buffer bar
                // toward it.
                lastPosition = Integer.parseInt(event.getMessage());
                break;
            case 400100:
                // A new track: progress, buffer and labels go back to zero before its content is
                // requested again.
                resetProgress();

                setLoadingVisible(true);
                setNoNetVisible(false);
                setHasNetVisible(false);
                AudioDao audioDao = new AudioDao();
                // Requires PlayManager to have a current audio, whose id is requested.
                audioDao.loadAudio(PlayManager.getInstance().getCurrentAudio().getId());
                break;
            case 400110:
                showPauseButton();
                break;
            case 400120:
                showPlayButton();
                break;
        }
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_lyric);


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
        ivShare = (ImageView) findViewById(R.id.btnShare);

        ivPause = (ImageView) findViewById(R.id.btnPlayPause);
        ivPlay = (ImageView) findViewById(R.id.btnPlayPlay);
        ivPrev = (ImageView) findViewById(R.id.btnPlayPrevious);
        ivNext = (ImageView) findViewById(R.id.btnPlayNext);
        ivOrderly = (ImageView) findViewById(R.id.btnPlayOrderly);
        ivPlayList = (ImageView) findViewById(R.id.btnPlayList);
        ivSingle = (ImageView) findViewById(R.id.btnPlaySingle);

        wvLyric = (WebView) findViewById(R.id.txtLyric);
        txtCurrentTime = (TextView) findViewById(R.id.txtPlayCurrentTime);
        txtTotalTime = (TextView) findViewById(R.id.txtPlayTotalTime);
        sbPlay = (SeekBar) findViewById(R.id.sbPlay);

        // Removes the default padding so the track spans the view's full width.
        sbPlay.setPadding(0, 0, 0, 0);
        sbPlay.setOnSeekBarChangeListener(new ProgressSeekListener());

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Retrying from the no-network layout repeats the request made for code 400100, without
        // resetting progress.
        layNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingVisible(true);
                setNoNetVisible(false);
                setHasNetVisible(false);
                AudioDao audioDao = new AudioDao();
                audioDao.loadAudio(PlayManager.getInstance().getCurrentAudio().getId());
            }
        });

        ivPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PlaylistDialog(LyricActivity.this).show();
            }
        });
        // Next, previous and pause only post codes; the screen changes when events come back, such
        // as 400110 or 400120 swapping the play and pause buttons.
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventPoster.post(400060);
            }
        });
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventPoster.post(400070);
            }
        });
        // Tapping the single-mode icon stores false and swaps to the in-order icon; the in-order
        // listener does the reverse, so one of the two is visible at a time.
        ivSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.getInstance().setValue("playmodeSingle", false);
                ivSingle.setVisibility(View.GONE);
                ivOrderly.setVisibility(View.VISIBLE);
            }
        });
        ivOrderly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.getInstance().setValue("playmodeSingle", true);
                ivSingle.setVisibility(View.VISIBLE);
                ivOrderly.setVisibility(View.GONE);
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button posts 400090 while paused and 400030 otherwise.
                if (PlayManager.getInstance().isPaused()) {
                    EventPoster.post(400090);
                } else {
                    EventPoster.post(400030);
                }
            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventPoster.post(400040);
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured once, so every share option in this dialog uses the audio that was
                // current at tap time; the dialog is built even without one but shown only when it
                // exists.
                final AudioModel audio = PlayManager.getInstance().getCurrentAudio();
                ShareDialog shareDialog = new ShareDialog(LyricActivity.this, new ShareDialog.ShareListener() {
                    @Override
                    public void onQQShare() {
                        // Each option prepares the helper with the audio before sharing to its
                        // platform.
                        ShareHelper.getInstance(LyricActivity.this).prepare(audio);
                        ShareHelper.getInstance(LyricActivity.this).shareTo(QQ.NAME);
                    }

                    @Override
                    public void onQQZoneShare() {
                        ShareHelper.getInstance(LyricActivity.this).prepare(audio);
                        ShareHelper.getInstance(LyricActivity.this).shareTo(QZone.NAME);
                    }

                    @Override
                    public void onWeixinShare() {
                        ShareHelper.getInstance(LyricActivity.this).prepare(audio);
                        ShareHelper.getInstance(LyricActivity.this).shareTo(Wechat.NAME);
                    }

                    @Override
                    public void onPYQShare() {
                        ShareHelper.getInstance(LyricActivity.this).prepare(audio);
                        ShareHelper.getInstance(LyricActivity.this).shareTo(WechatMoments.NAME);
                    }
                });
                if (audio != null) {
                    shareDialog.show();
                }
            }
        });
        // refreshPlayState runs before the timer starts, so secondaryProgress begins at the
        // service's buffer value rather than animating up from zero.
        refreshPlayState();
        startProgressTimer();
    }

    /**
     * Turns milliseconds into mm:ss. Example: 125000 gives 2 minutes and 5 seconds, "02:05";
     * minutes are not wrapped into hours, so 3600000 gives "60:00".
     */
    public String formatTime(int time) {
        int minute = time / 1000 / 60;
        int second = time / 1000 % 60;
        return String.format("%02d:%02d", minute, second);
    }


    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last value seen in onProgressChanged; it is sent when the drag ends.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
            // Progress is treated as a percentage of the service's total time, which assumes the
            // bar's max is 100; playback updates set the exact time label themselves.
            if (fromUser) {
                txtCurrentTime.setText(formatTime(MusicPlayService.totalTime * progress / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Posts the final position as a string under 400020 and sets the label to the matching
            // time, e.g. progress 50 of a 200000 ms total shows 01:40.
            EventPoster.post(400020, progress + "");
            txtCurrentTime.setText(formatTime(MusicPlayService.totalTime * progress / 100));
        }
    }

    /**
     * 设置进度条
     */
    private void updateProgress(int progress) {
        // Skipped while the user holds the bar, so playback updates do not pull the thumb away
        // mid-drag.
        if (!sbPlay.isPressed()) {
            sbPlay.setProgress(progress);
        }
    }

    /**
     * Zeroes both bars, both labels and both buffer fields together; leaving lastPosition above
     * zero would make the timer animate the old buffer onto the new track.
     */
    private void resetProgress() {
        sbPlay.setProgress(0);
        sbPlay.setSecondaryProgress(0);
        lastPosition = 0;
        secondaryProgress = 0;
        txtTotalTime.setText(formatTime(0));
        txtCurrentTime.setText(formatTime(0));
    }

    /**
     * 开启定时器
     */
    private void startProgressTimer() {
        // Checks every 10 ms from the start; a message is sent only while the drawn buffer is
        // behind the target, and each raises it by at most one, so going from 0 to 80 takes about
        // 80 ticks, roughly 0.8 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                if (lastPosition > secondaryProgress) {
                    handler.sendMessage(message);
                }

            }
        }, 0, 10);
    }

    @Override
    protected void onDestroy() {
        // Stops the task first so no further messages are sent to handler for this activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Created on the main thread as a field, so its messages are handled there, where the seek bar
     * may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Advances one step per message, so the buffer bar animates toward
                    // lastPosition instead of jumping; messages queued past it are dropped.
                    if (secondaryProgress < lastPosition) {
                        secondaryProgress++;
                        sbPlay.setSecondaryProgress(secondaryProgress);
                    }
                    break;
            }
        }
    };

    private void refreshPlayState() {
        // The pause button shows only once the service has played something and is not paused;
        // otherwise the play button shows.
        if (!PlayManager.getInstance().isPaused() && MusicPlayService.hasPlay) {
            showPauseButton();
        } else {
            showPlayButton();
        }
        // Single mode counts only when the stored value equals the string "true"; a missing value
        // means in-order.
        if (AppConfig.getInstance().getValue("playmodeSingle") != null && AppConfig.getInstance().getValue("playmodeSingle").equals("true")) {
            ivOrderly.setVisibility(View.GONE);
            ivSingle.setVisibility(View.VISIBLE);
        } else {
            ivOrderly.setVisibility(View.VISIBLE);
            ivSingle.setVisibility(View.GONE);
        }
        // Copies the service's static progress, times and buffer so the screen matches playback
        // when opened; secondaryProgress is set too, so the handler resumes from there.
        updateProgress(MusicPlayService.nowProgress);
        txtCurrentTime.setText(formatTime(MusicPlayService.nowPlayTime));
        txtTotalTime.setText(formatTime(MusicPlayService.totalTime));
        sbPlay.setSecondaryProgress(MusicPlayService.secondProgress);
        secondaryProgress = MusicPlayService.secondProgress;
        AudioDao audioDao = new AudioDao();
        // Requests the current audio's content, answered by 100080 or 100090; requires PlayManager
        // to have a current audio.
        audioDao.loadAudio(PlayManager.getInstance().getCurrentAudio().getId());
    }

    private void showPauseButton() {
        ivPlay.setVisibility(View.GONE);
        ivPause.setVisibility(View.VISIBLE);
    }

    private void showPlayButton() {
        ivPause.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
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

    private void loadLyric(AudioModel audioModel) {
        // The page is the title in a 24px span coloured from the lyric_title_color string
        // resource, followed by the audio's content when it has any.
        String html = "<span style=\"font-size:24px;color:" + App.instance.getString(R.string.lyric_title_color) + ";\">" + PlayManager.getInstance().getCurrentAudio().getName() + "</span>";
        if (audioModel.getContent() != null) {
            html += audioModel.getContent();
        }
        // Strips every "##" and "#%%" sequence from the combined text, title included.
        html = html.replace("##", "");
        html = html.replace("#%%", "");
        // Loaded as inline UTF-8 HTML with about:blank as its base URL.
        wvLyric.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    }
}
