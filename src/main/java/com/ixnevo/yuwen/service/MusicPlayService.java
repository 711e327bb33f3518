/*
 * Plays one audio stream at a time with MediaPlayer inside a background service, driven by
 * EventBus events and notification buttons. Most notification taps arrive as broadcasts that
 * MusicActionReceiver turns into event codes. onEvent then takes the current audio from
 * PlayManager and calls playUrl, which resets the player and prepares it asynchronously.
 * onPrepared requests audio focus and starts playback, while onCompletion and onError post events
 * to replay or advance, retry, or stop. A 10 ms timer feeds a Handler that posts position and
 * duration and updates the public static progress fields. nowPlayAudio, isPause and the single
 * notification are shared by these paths, so play, pause and stop each update them together.
 */
package com.ixnevo.yuwen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixnevo.yuwen.App;
import com.ixnevo.yuwen.R;
import com.ixnevo.yuwen.activity.LyricActivity;
import com.ixnevo.yuwen.event.Event;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.AudioModel;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.network.NetworkUtil;
import com.ixnevo.yuwen.support.player.PlayManager;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音乐播放服务
 */
public class MusicPlayService extends Service implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final String TAG = "MusicPlayService";
    // MediaPlayer
    public MediaPlayer mediaPlayer;
    //定时器
    private Timer mTimer = new Timer();
    private int retryTime = 0;
    // 通知栏ID
    public static final int notifyID = -1;
    //当前进度
    public static int nowProgress = 0;
    /**
     * Duration in ms of the prepared audio; onPrepared sets it and stop clears it to 0.
     */
    public static int totalTime = 0;
    /**
     * Latest buffering percent from onBufferingUpdate, 0 to 100, cleared by stop.
     */
    public static int secondProgress = 0;
    /**
     * Current position in ms, written by the timer handler and reset to 0 by stop.
     */
    public static int nowPlayTime = 0;
    //是否暂停
    private boolean isPause = false;
    //通知管理器
    private NotificationManager mNotificationManager;
    /**
     * Single Notification object reused by every updateNotification call and shown under notifyID.
     */
    private Notification mNotification;
    //播放音频管理器
    private AudioManager audioManager;
    //记录当前播放音频
    private AudioModel nowPlayAudio;

    //通知Action参数
    private static final String MUSIC_PLAY = App.instance.getString(R.string.product_id) + "MUSIC_PLAY";
    /**
     * The action strings start with the product id; this static setup reads App.instance, so
     * App.instance must exist before this class loads.
     */
    private static final String MUSIC_PAUSE = App.instance.getString(R.string.product_id) + "MUSIC_PAUSE";
    private static final String MUSIC_STOP = App.instance.getString(R.string.product_id) + "MUSIC_STOP";
    private static final String MUSIC_PLAYNEXT = App.instance.getString(R.string.product_id) + "MUSIC_PLAYNEXT";
    /**
     * Receives the four notification actions; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private MusicActionReceiver serviceReceiver;

    //是否播放过
    public static boolean hasPlay = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent is null when the system restarts the service; START_STICKY_COMPATIBILITY
        // handles that case.
        if (intent == null) {
            return START_STICKY_COMPATIBILITY;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * 定时触发进度更新
     */
    TimerTask timerTask = new TimerTask() {
        // Runs on the Timer's own background thread every 10 ms, so it only signals the handler,
        // which reads the player on the service's main thread.
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    // Message 0 carries no data; the handler reads the position itself.
                    updateSeekbarHandler.sendEmptyMessage(0);
                }
            }


        }
    };
    /**
     * 更新进度条
     */
    Handler updateSeekbarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    // Position 0 is skipped so progress is reported only once playback has moved.
                    // For example, position 30000 of duration 120000 posts "30000,120000" and sets
                    // nowProgress to 30000*100/120000 = 25.
                    if(position > 0){
                        // Event 400000 carries position and duration in ms as one comma-joined
                        // string.
                        EventPoster.post(400000, position + "," + duration);
                        nowProgress = position * 100 / duration;
                        nowPlayTime = position;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so onEvent receives play, pause, seek and track events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // 初始化
        mediaPlayer = new MediaPlayer();
        // The filter below lists exactly the four actions that updateNotification attaches to its
        // buttons.
        serviceReceiver = new MusicActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MUSIC_PLAY);
        filter.addAction(MUSIC_PAUSE);
        filter.addAction(MUSIC_STOP);
        filter.addAction(MUSIC_PLAYNEXT);
        //注册通知广播
        registerReceiver(serviceReceiver, filter);

        // Kept so onPrepared and play can request audio focus, and the focus listener can abandon
        // it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流的类型
        mediaPlayer.setOnBufferingUpdateListener(this);// 缓冲
        mediaPlayer.setOnPreparedListener(this);// 准备完成后开始播放
        mediaPlayer.setOnErrorListener(this);
        //耳机插拔监听器
        headsetPlugReceiver = new HeadsetPlugReceiver();
        // ACTION_AUDIO_BECOMING_NOISY fires when output is about to fall back to the speaker, for
        // example when headphones are unplugged, and HeadsetPlugReceiver then pauses.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(headsetPlugReceiver, intentFilter);
        //启动进度条计时
        /** 每10ms更新一次 **/
        mTimer.schedule(timerTask, 0L, 10L);
        // Must run before any updateNotification or stop call, because both use
        // mNotificationManager.
        initNotification();
    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss pauses playback and gives focus back; transient loss and
            // ducking changes are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 暂停音频回放
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                }

                // With focus abandoned, play or onPrepared has to request it again before playback
                // resumes with focus.
                audioManager.abandonAudioFocus(afChangeListener);
            }

        }
    };

    /**
     * 初始化通知管理者和通知栏
     */
    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        // The ongoing flag keeps the user from clearing the notification; only cancel(notifyID)
        // removes it.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    //自定义通知栏布局
    @SuppressWarnings("deprecation")
    private void updateNotification() {
        // Does nothing until an audio has been chosen through onEvent, so a pause before any play
        // shows no notification.
        if (nowPlayAudio != null) {
            RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_music);
            mRemoteViews.setTextViewText(R.id.musicNotifyName, nowPlayAudio.getName());
            Intent buttonPlayIntent = new Intent();
            // The button shows the opposite of the current state: when paused it shows play and
            // sends MUSIC_PLAY, otherwise it shows pause and sends MUSIC_PAUSE.
            if (isPause) {
                mRemoteViews.setImageViewResource(R.id.musicPlay, R.drawable.notification_play);
                buttonPlayIntent.setAction(MUSIC_PLAY);

            } else {
                mRemoteViews.setImageViewResource(R.id.musicPlay, R.drawable.notification_pause);
                buttonPlayIntent.setAction(MUSIC_PAUSE);
            }


            // Intents with different actions compare as different, so play, pause and next each
            // get their own PendingIntent even though all use request code 0.
            PendingIntent pendPlayIntent = PendingIntent.getBroadcast(this, 0, buttonPlayIntent, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.musicPlayLay, pendPlayIntent);

            Intent buttonNextIntent = new Intent();
            buttonNextIntent.setAction(MUSIC_PLAYNEXT);
            PendingIntent pendPlayNextIntent = PendingIntent.getBroadcast(this, 0, buttonNextIntent, 0);
            mRemoteViews.setOnClickPendingIntent(R.id.musicNextLay, pendPlayNextIntent);

            Intent buttonCloseIntent = new Intent();
            buttonCloseIntent.setAction(MUSIC_STOP);
            // FLAG_ONE_SHOT makes this close PendingIntent usable once; the next
            // updateNotification builds a fresh one.
            PendingIntent pendCloseIntent = PendingIntent.getBroadcast(this, 1, buttonCloseIntent, PendingIntent.FLAG_ONE_SHOT);
            mRemoteViews.setOnClickPendingIntent(R.id.musicCloseLay, pendCloseIntent);

            mNotification.tickerText = nowPlayAudio.getName();
            mNotification.icon = R.drawable.ic_launcher;
            // Tapping the notification body opens LyricActivity, and FLAG_UPDATE_CURRENT refreshes
            // the existing PendingIntent instead of creating a second one.
            Intent lyricIntent = new Intent(this, LyricActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, lyricIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = pendingIntent;
            mNotification.contentView = mRemoteViews;
            // Posting with the same notifyID replaces the previous notification rather than adding
            // another.
            mNotificationManager.notify(notifyID, mNotification);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 单曲循环则重播当前音频，否则播放下一首
        if (mp == mediaPlayer) {
            // Only callbacks from this service's player are handled. The setting is stored as a
            // string, so only the exact text "true" replays through event 400030; null or any
            // other value advances through 400060.
            if (AppConfig.getInstance().getValue("playmodeSingle") != null
                    && AppConfig.getInstance().getValue("playmodeSingle").equals("true")) {
                EventPoster.post(400030);
            } else {
                EventPoster.post(400060);
            }
            // Counted as a successful play only when playback reaches the end.
            MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_play_succ));

        }

    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not also call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // retryTime starts again at 0 for each audio chosen. Calls 1 and 2 retry the same url,
        // call 3 switches to urls[1], so at least two urls are needed, call 4 retries that url,
        // and from call 5 on playback stops.
        retryTime++;
        if(retryTime > 2 && retryTime < 4){
            nowPlayAudio.setUrl(nowPlayAudio.getUrls()[1]);
        }
        if(retryTime > 4){
            MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_play_error));
            stop();
            return true;
        }
        // Each retry goes through playUrl, which resets the player and prepares the current url
        // again.
        playUrl();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 通过onPrepared播放
        if (mp == mediaPlayer) {
            // Playback starts only if focus is granted; if focus is refused, the prepared audio
            // waits until event 400090 calls play.
            int requestAudioState = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);//请求音频焦点
            if (requestAudioState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mediaPlayer.start();
                isPause = false;
                updateNotification();
            }
            // Set even when focus is refused, so the duration is known before playback starts.
            totalTime = mp.getDuration();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; all control arrives through EventBus events
        // and broadcasts.
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // Event 400010 carries the buffered percent as a string.
        EventPoster.post(400010, "" + bufferingProgress);
        secondProgress = bufferingProgress;
    }

    /**
     * 播放音乐
     */
    public void playUrl() {
        try {
            MobclickAgent.onEvent(App.instance, App.instance.getString(R.string.umeng_play));
            // onCompletion only takes effect after the first playUrl, because onCreate does not
            // register it.
            mediaPlayer.setOnCompletionListener(this);
            // reset returns the player to the idle state, which setDataSource requires after a
            // previous track or an error.
            mediaPlayer.reset();
            nowProgress = 0;
            hasPlay = true;
            // Uses the url currently on nowPlayAudio, which onError may have switched to urls[1].
            mediaPlayer.setDataSource(nowPlayAudio.getUrl());
            // Preparation runs in the background; onPrepared then starts playback, or onError
            // retries.
            mediaPlayer.prepareAsync();// 缓冲
            PlayManager.getInstance().setPaused(false);
            EventPoster.post(400130);
            AppConfig.getInstance().setValue("nowPlayingAudio", PlayManager.getInstance().getCurrentIndex());
        } catch (IllegalArgumentException e) {
            // These failures are only printed; no retry, stop or event follows them.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理EventBus传过来的播放等事件
     *
     * @param event
     */
    @Subscribe
    public void onEvent(Event event) {
        // Dispatches on the integer event code; codes not listed here are ignored.
        switch (event.getCode()) {
            case 400030://播放事件
                // Without a network nothing is fetched: a toast is shown, and stop clears the
                // progress fields and the notification.
                if (NetworkUtil.isNetworkAvailable()) {
                    nowPlayAudio = PlayManager.getInstance().getCurrentAudio();
                    // A newly chosen audio gets a fresh retry count for onError.
                    retryTime = 0;
                    // A null url skips playback without any message and leaves the player as it
                    // was.
                    if (nowPlayAudio.getUrl() != null) {
                        playUrl();
                    }
                } else {
                    ToastUtil.showToast(App.instance.getString(R.string.no_network));
                    stop();
                }
                break;
            case 400040://暂停
                pause();
                break;
            case 400050://停止播放
                stop();
                break;
            case 400060://缓冲下一首
            // Both codes take the same path; 400061 is the one MusicActionReceiver posts for the
            // notification's next button.
            case 400061://缓冲下一首
                // The index moves before the network check, so PlayManager points at the next
                // audio even when there is no network.
                PlayManager.getInstance().playNext();
                if (NetworkUtil.isNetworkAvailable()) {
                    nowPlayAudio = PlayManager.getInstance().getCurrentAudio();
                    retryTime = 0;
                    if (nowPlayAudio.getUrl() != null) {
                        playUrl();
                    }
                } else {
                    ToastUtil.showToast(App.instance.getString(R.string.no_network));
                    stop();
                }
                break;
            case 400070://缓冲上一首
                // Same steps as the next-track case, except that PlayManager first moves to the
                // previous audio.
                PlayManager.getInstance().playPrevious();
                if (NetworkUtil.isNetworkAvailable()) {
                    nowPlayAudio = PlayManager.getInstance().getCurrentAudio();
                    retryTime = 0;
                    if (nowPlayAudio.getUrl() != null) {
                        playUrl();
                    }
                } else {
                    ToastUtil.showToast(App.instance.getString(R.string.no_network));
                    stop();
                }
                break;
            case 400020://拖动进度
                // The message is a percent from 0 to 100, scaled to ms. For example, "50" with
                // duration 200000 gives 50*200000/100 = 100000.
                mediaPlayer.seekTo(Integer.parseInt(event.getMessage()) * mediaPlayer.getDuration() / 100);
                break;
            case 400090://播放
                play();
                break;
        }
    }

    /**
     * Resumes the prepared or paused player and keeps isPause, PlayManager's paused flag and the
     * notification in step.
     */
    public void play() {
        audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);//请求音频焦点
        mediaPlayer.start();
        isPause = false;
        PlayManager.getInstance().setPaused(false);
        updateNotification();
    }

    /**
     * Mirror of play: it sets the paused flag in both the service and PlayManager, so the redrawn
     * notification shows the play button.
     */
    public void pause() {
        mediaPlayer.pause();
        isPause = true;
        PlayManager.getInstance().setPaused(true);
        updateNotification();
    }

    public void stop() {
        // Event 400120 tells listeners that playback ended, and all static progress fields return
        // to 0. The player is stopped only if it is playing, so a paused player stays paused.
        if (mediaPlayer != null) {
            EventPoster.post(400120);
            mNotificationManager.cancel(notifyID);
            nowPlayTime = 0;
            nowProgress = 0;
            totalTime = 0;
            secondProgress = 0;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The timer ends, and the player is released and set to null, so the handler checks then
        // skip it.
        mTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Each receiver and the EventBus registration made in onCreate has its matching unregister
        // in this method.
        unregisterReceiver(serviceReceiver);
        mNotificationManager.cancel(notifyID);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(headsetPlugReceiver);
        headsetPlugReceiver = null;
        super.onDestroy();
    }

    //耳机插拔监听器处理
    private HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Pauses only once an audio has been chosen, so a noisy broadcast before any play does
     * nothing.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (nowPlayAudio != null) {
                    pause();
                }
            }
        }
    }

    /**
     * 通知Action处理
     */
    private class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // MUSIC_STOP pauses directly and removes the notification instead of posting an event;
            // the other actions become event codes handled by onEvent.
            if (action.equals(MUSIC_STOP)) {
                clearNotificationAndPause();
            } else if (action.equals(MUSIC_PAUSE)) {
                EventPoster.post(400040);
            } else if (action.equals(MUSIC_PLAY)) {
                EventPoster.post(400090);
            }else if (action.equals(MUSIC_PLAYNEXT)) {
                EventPoster.post(400061);
            }
        }
    }

    /**
     * Pauses without calling updateNotification, so the notification stays removed until the next
     * play or pause redraws it.
     */
    private void clearNotificationAndPause() {
        mNotificationManager.cancel(notifyID);
        mediaPlayer.pause();
        isPause = true;
        PlayManager.getInstance().setPaused(true);
    }
}
