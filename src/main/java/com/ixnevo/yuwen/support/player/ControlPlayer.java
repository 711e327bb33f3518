/*
 * A compact player bar that mirrors the shared PlayManager state and reacts to playback codes
 * posted on the default EventBus. Construction inflates the layout, wires the clicks, registers
 * for events and starts a 10 ms timer. initStatus then copies the current track, cover, progress
 * and play/pause state into the views. After that, onEvent keeps them in step: 400010 sets a
 * loading target that the timer and handler ease the secondary bar toward, 400000 moves the main
 * bar, 400100 refreshes title and cover, and 400110/400120 swap the buttons. Button taps only post
 * codes; the view never plays audio itself.
 */
package com.ixnevo.yuwen.support.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.LyricActivity;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.service.MusicPlayService;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ControlPlayer extends LinearLayout {
    private static final String TAG = "ControlPlayer";
    private FrameLayout layPlayer;
    private SeekBar sbPlayerPlay;
    private SimpleDraweeView imgPlayerCd;
    private ImageView btnPlayPlay;
    private ImageView btnPlayPause;
    private TextView txtPlayerTitle;
    private Context context;
    private Timer mTimer;
    /**
     * Target for the secondary bar, as last received in event 400010; the handler raises
     * nowSettingPercent toward it one step at a time.
     */
    private int nowLoadingPercent = 0;
    private int nowSettingPercent = 0;
    /**
     * Handles messages on the looper of the thread that built it, so step requests from the timer
     * thread touch the SeekBar there and not on the timer thread.
     */
    private Handler setSecondaryHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each message moves the secondary bar up by one step, up to the loading
                    // percent. Filling from 0 to 50 takes 50 messages, about 500 ms at the 10 ms
                    // timer rate.
                    if (nowSettingPercent < nowLoadingPercent) {
                        nowSettingPercent++;
                        sbPlayerPlay.setSecondaryProgress(nowSettingPercent);
                    }
                    break;
            }
        }
    };

    public ControlPlayer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated or registered, so PlayManager, EventBus
        // and the timer are left alone.
        if (!this.isInEditMode()) {
            this.context = context;
            this.init(context, attrs);
            this.initStatus();
        }
    }

    private void init(final Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.control_player, this);

        layPlayer = (FrameLayout) findViewById(R.id.layControlPlayer);
        // Opens the lyrics screen only while the playlist is non-empty, since getCurrentAudio
        // returns null just for an empty playlist.
        layPlayer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PlayManager.getInstance().getCurrentAudio() != null) {
                    Intent intent = new Intent(context, LyricActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        btnPlayPlay = (ImageView) this.findViewById(R.id.btnControlPlay);
        btnPlayPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts 400090 when playback is paused and 400030 otherwise; no button is swapped
                // here, the swap waits for event 400110 or 400120.
                if (PlayManager.getInstance().isPaused()) {
                    EventPoster.post(400090);
                } else {
                    EventPoster.post(400030);
                }
            }
        });
        btnPlayPause = (ImageView) this.findViewById(R.id.btnControlPause);
        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts the code; the visible button changes when 400110 or 400120 arrives.
                EventPoster.post(400040);
            }
        });
        this.sbPlayerPlay = (SeekBar) this.findViewById(R.id.sbPlayerPlay);
        this.sbPlayerPlay.setPadding(0, 0, 0, 0);
        // The listener ignores every callback, so dragging moves the thumb without seeking
        // playback.
        this.sbPlayerPlay.setOnSeekBarChangeListener(new NoOpSeekListener());
        this.txtPlayerTitle = (TextView) this
                .findViewById(R.id.txtControlPlayerTitle);
        imgPlayerCd = (SimpleDraweeView) findViewById(R.id.imgContralEP);
        // Registration is guarded so a second init does not register twice. The owner must call
        // unloadReceiver, or EventBus and the timer keep holding this view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The timer runs until unloadReceiver cancels it, and a cancelled Timer cannot be
        // scheduled again.
        mTimer = new Timer();
        setSecondaryProgressTask();
    }

    private void initStatus() {
        if (PlayManager.getInstance().getCurrentAudio() != null) {
            // Pause is shown only when a track exists, it is not paused and the service has
            // played before. This is the same pair of visibilities that event 400110 sets.
            if (!PlayManager.getInstance().isPaused() && MusicPlayService.hasPlay) {
                btnPlayPlay.setVisibility(GONE);
                btnPlayPause.setVisibility(VISIBLE);
            } else {
                btnPlayPlay.setVisibility(VISIBLE);
                btnPlayPause.setVisibility(GONE);
            }
            imgPlayerCd.setImageURI(PlayManager.getInstance().getAlbum().getAvatar());
            // MusicPlayService.nowProgress is applied against the bar's current max, so it must be
            // on that same scale.
            sbPlayerPlay.setProgress(MusicPlayService.nowProgress);
            txtPlayerTitle.setText(PlayManager.getInstance().getCurrentAudio().getName());
        }
    }

    /**
     * Clears both counters together so the secondary-bar easing restarts at zero rather than from
     * the old percent.
     */
    private void resetProgressBar() {
        this.sbPlayerPlay.setProgress(0);
        this.sbPlayerPlay.setSecondaryProgress(0);
        this.nowLoadingPercent = 0;
        this.nowSettingPercent = 0;
    }

    private void setProgressBar(int progress) {
        // Skips updates while the user holds the bar, so playback ticks do not pull the thumb out
        // from under the finger.
        if (!this.sbPlayerPlay.isPressed()) {
            this.sbPlayerPlay.setProgress(progress);
        }
    }

    private void setSecondaryProgressTask() {
        // Fires every 10 ms on the Timer thread and asks for a step only while the shown percent
        // lags the target; the increment itself happens in the handler.
        this.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                if (nowLoadingPercent > nowSettingPercent) {
                    setSecondaryHandler.sendMessage(message);
                }
            }
        }, 0, 10);
    }

    private void updatePlayTitle() {
        // Concatenating with an empty string turns the name into a String for setText.
        txtPlayerTitle.setText(PlayManager.getInstance().getCurrentAudio().getName() + "");
        imgPlayerCd.setImageURI(PlayManager.getInstance().getAlbum().getAvatar());
    }

    private void updateProgressView(int currentDuration, int maxDuration) {
        // A non-positive duration falls back to a max of 100, so the bar stays usable before the
        // length is known.
        if (maxDuration > 0) {
            this.sbPlayerPlay.setMax(maxDuration);
        } else {
            this.sbPlayerPlay.setMax(100);
        }
        this.sbPlayerPlay.setProgress(currentDuration);
    }

    @Subscribe
    public void onEvent(Event e) {
        switch (e.getCode()) {
            case 400010:
                // loading percent of the current track
                this.nowLoadingPercent = Integer.parseInt(e.getMessage());
                break;
            case 400000:
                // message holds "position,total"
                int position = Integer.parseInt(e.getMessage().split(",")[0]);
                int total = Integer.parseInt(e.getMessage().split(",")[1]);
                if (position != total) {
                    setProgressBar(position * this.sbPlayerPlay.getMax() / total);
                } else {
                    // When position equals total the bar is set to 100.
                    setProgressBar(100);
                }
                break;
            case 400100:
                updatePlayTitle();
                break;
            case 400110:
                btnPlayPlay.setVisibility(GONE);
                btnPlayPause.setVisibility(VISIBLE);
                break;
            case 400120:
                btnPlayPlay.setVisibility(VISIBLE);
                btnPlayPause.setVisibility(GONE);
                break;
        }
    }

    /**
     * Call this when the view goes away, so EventBus stops delivering events to it and its timer
     * ends.
     */
    public void unloadReceiver() {
        // The registration check lets this run more than once without error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mTimer.cancel();
    }

    private class NoOpSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
