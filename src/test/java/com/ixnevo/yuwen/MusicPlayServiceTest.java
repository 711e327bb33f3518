/*
 * Drives MusicPlayService through integer codes posted with EventPoster, through broadcasts and
 * through an audio focus callback. The tests then check the shadow MediaPlayer, the service's
 * static fields, the PlayManager index and the notification. setUp starts the Host, loads playlist
 * 0 and creates the service before each test, and tearDown destroys it. events is queried by code
 * for how many were posted and for their message text. Playback starts asynchronously, so
 * playing() waits for the player instead of checking once.
 */
package com.ixnevo.yuwen;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.service.MusicPlayService;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.player.PlayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<MusicPlayService> controller;
    private MusicPlayService service;
    private Host.Events events;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.loadPlaylist(0);
        controller = Robolectric.buildService(MusicPlayService.class).create();
        service = controller.get();
        events = new Host.Events();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Returns false if the player never reports playing within idleUntil's wait; callers assert on
     * it.
     */
    private boolean playing() throws Exception {
        return Host.idleUntil(() -> service.mediaPlayer.isPlaying());
    }

    /**
     * Idling the main looper lets the registered receivers run before the next assertion.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesResumesSeeksAndStopsWithItsNotification() throws Exception {
        EventPoster.post(400030);
        assertTrue(playing());
        // totalTime is read straight from the static field once playback has started.
        assertEquals(180000, MusicPlayService.totalTime);
        // The RemoteViews is applied into a FrameLayout so the displayed song name can be read.
        View shown = shadowOf(notifications).getNotification(MusicPlayService.notifyID).contentView.apply(app, new FrameLayout(app));
        assertEquals("静夜思", ((TextView) shown.findViewById(R.id.musicNotifyName)).getText().toString());
        // Advancing main-looper time by one second lets the service's periodic work post at least
        // one 400000 event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.idleUntil(() -> events.count(400000) > 0));

        // A buffering update of 40 is expected to post 400010 with message "40" and to set the
        // static secondProgress.
        service.onBufferingUpdate(service.mediaPlayer, 40);
        assertEquals("40", events.message(400010));
        assertEquals(40, MusicPlayService.secondProgress);

        EventPoster.post(400040);
        assertFalse(service.mediaPlayer.isPlaying());
        EventPoster.post(400090);
        assertTrue(service.mediaPlayer.isPlaying());
        // The argument "50" on a 180000 ms track should land near 90000 ms. After idling, the
        // position must be within 500 ms of it.
        EventPoster.post(400020, "50");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, service.mediaPlayer.getCurrentPosition(), 500);

        EventPoster.post(400050);
        assertFalse(service.mediaPlayer.isPlaying());
        assertNull(shadowOf(notifications).getNotification(MusicPlayService.notifyID));
        // Stopping resets the static totalTime, so a later play starts from a clean value.
        assertEquals(0, MusicPlayService.totalTime);
    }

    @Test
    public void nextWrapsToTheFirstAndPreviousStopsAtTheFirst() throws Exception {
        // From index 0 the index moves to 1, then 400061 brings it back to 0. 400070 leaves it at
        // 0, and index 0 is persisted as the string "0".
        EventPoster.post(400060);
        assertEquals(1, PlayManager.getInstance().getCurrentIndex());
        assertTrue(playing());
        EventPoster.post(400061);
        assertEquals(0, PlayManager.getInstance().getCurrentIndex());
        EventPoster.post(400070);
        assertEquals(0, PlayManager.getInstance().getCurrentIndex());
        assertEquals("0", AppConfig.getInstance().getValue("nowPlayingAudio"));
    }

    @Test
    public void onCompletionReplaysInSingleModeOrPlaysTheNext() throws Exception {
        AppConfig.getInstance().setValue("playmodeSingle", true);
        EventPoster.post(400030);
        assertTrue(playing());
        // In single mode, completion posts a second 400030 and the index stays 0.
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertEquals(2, events.count(400030));
        assertEquals(0, PlayManager.getInstance().getCurrentIndex());

        AppConfig.getInstance().setValue("playmodeSingle", false);
        // Waiting for playback again makes sure the replay started before the next completion is
        // fired.
        assertTrue(playing());
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        // With single mode off, completion posts one 400060 and moves to index 1.
        assertEquals(1, events.count(400060));
        assertEquals(1, PlayManager.getInstance().getCurrentIndex());
    }

    @Test
    public void errorsRetryThenTrySecondUrlThenStop() throws Exception {
        // Every source gets a 180000 ms track that errors 100 ms in, so each prepare attempt
        // fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(180000, 0);
            broken.scheduleErrorAtOffset(100, 1, 0);
            return broken;
        });
        EventPoster.post(400030);
        // Main-looper time advances in one-second steps so retries scheduled with delays get to
        // run.
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After ten seconds: one 400120, five 400130, the URL switched to the ?mirror=1 form, and
        // playback stopped.
        assertEquals(1, events.count(400120));
        assertEquals(5, events.count(400130));
        assertTrue(PlayManager.getInstance().getCurrentAudio().getUrl().endsWith("?mirror=1"));
        assertFalse(service.mediaPlayer.isPlaying());

        EventPoster.post(400060);
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A second track doubles both counts to 2 and 10, so it gets the same number of attempts
        // as the first.
        assertEquals(2, events.count(400120));
        assertEquals(10, events.count(400130));
    }

    @Test
    public void destroyingTheServiceEndsItsProgressTimer() throws Exception {
        Host.assertClosingEndsItsTimer(() -> Robolectric.buildService(MusicPlayService.class).create(),
                ServiceController::destroy);
    }

    @Test
    public void notificationButtonsHeadphonesAndFocusLossControlPlayback() throws Exception {
        // The notification button actions are the product_id string plus a suffix.
        String product = app.getString(R.string.product_id);
        EventPoster.post(400030);
        assertTrue(playing());
        broadcast(product + "MUSIC_PAUSE");
        assertFalse(service.mediaPlayer.isPlaying());
        broadcast(product + "MUSIC_PLAY");
        assertTrue(service.mediaPlayer.isPlaying());
        broadcast(product + "MUSIC_PLAYNEXT");
        assertEquals(1, PlayManager.getInstance().getCurrentIndex());
        assertTrue(playing());

        broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        assertFalse(service.mediaPlayer.isPlaying());
        // Playback is resumed first so the focus loss has something to pause.
        EventPoster.post(400090);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the last focus request is invoked directly to simulate losing audio
        // focus.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.mediaPlayer.isPlaying());

        EventPoster.post(400090);
        broadcast(product + "MUSIC_STOP");
        assertFalse(service.mediaPlayer.isPlaying());
        assertNull(shadowOf(notifications).getNotification(MusicPlayService.notifyID));
    }
}
