/*
 * Robolectric tests for LyricActivity, opened with Host's two-audio playlist current at index 0.
 * They check several things: the current audio's text in a WebView, and the no-network panel with
 * its retry. They also cover the playback buttons and the event codes they post, and the play mode
 * stored in AppConfig. Progress, buffer and seeking are checked, as are the playlist dialog and
 * the end of the screen's timer thread when it closes.
 */
package com.ixnevo.yuwen;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevo.yuwen.activity.LyricActivity;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.service.MusicPlayService;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.player.PlayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LyricActivityTest {
    private LyricActivity screen;
    private Host.Events events;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.loadPlaylist(0);
        events = new Host.Events();
        screen = Robolectric.buildActivity(LyricActivity.class).setup().get();
    }

    private TextView text(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void showsTheCurrentAudiosTextUnderItsTitle() throws Exception {
        // txtLyric is a WebView, so the text arrives through loadDataWithBaseURL; the test waits
        // for that call. It then checks that the HTML puts the title in a styled span followed by
        // the first line as a paragraph.
        ShadowWebView web = shadowOf((android.webkit.WebView) screen.findViewById(R.id.txtLyric));
        assertTrue(Host.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null));
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("color:#333333;\">静夜思</span><p>床前明月光，疑是地上霜。</p>"));
        assertEquals(VISIBLE, screen.findViewById(R.id.layHasNetWork).getVisibility());
    }

    @Test
    public void unknownAudioShowsNoNetworkPanelAndTappingItLoadsAgain() throws Exception {
        // Waits for the first load's 100080 event before the playlist swap, so the reload below
        // does not overlap it.
        Host.idleUntil(() -> events.count(100080) == 1);
        // A one-audio playlist with id 999 and no album; making it current makes the screen ask
        // the server for text it does not have.
        PlayManager.getInstance().loadPlaylist(new com.google.gson.Gson().fromJson(
                "[{'id':999,'name':'没有的音频'}]", new com.google.gson.reflect.TypeToken<java.util.List<com.ixnevo.yuwen.model.AudioModel>>() {}.getType()), null);
        PlayManager.getInstance().setCurrentIndex(0);
        assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.layNoNetWork).getVisibility() == VISIBLE));
        screen.findViewById(R.id.layNoNetWork).performClick();
        // The tap shows the loading view at once, before the retry finishes.
        assertEquals(VISIBLE, screen.findViewById(R.id.layLoadingView).getVisibility());
        // Two 100090 events: the failed load after the swap and the retry from the tap.
        assertTrue(Host.idleUntil(() -> events.count(100090) == 2));
    }

    @Test
    public void buttonsAskThePlayerToPlayPauseSkipAndGoBack() {
        // Play posts 400030 while PlayManager is not paused, and 400090 once it is. Pause posts
        // 400040, next 400060 and previous 400070, one event per tap.
        screen.findViewById(R.id.btnPlayPlay).performClick();
        assertEquals(1, events.count(400030));
        PlayManager.getInstance().setPaused(true);
        // Setting the paused flag alone updates the visible buttons: play shows when paused and is
        // gone when playing.
        assertEquals(VISIBLE, screen.findViewById(R.id.btnPlayPlay).getVisibility());
        screen.findViewById(R.id.btnPlayPlay).performClick();
        assertEquals(1, events.count(400090));
        PlayManager.getInstance().setPaused(false);
        assertEquals(GONE, screen.findViewById(R.id.btnPlayPlay).getVisibility());
        screen.findViewById(R.id.btnPlayPause).performClick();
        assertEquals(1, events.count(400040));
        screen.findViewById(R.id.btnPlayNext).performClick();
        assertEquals(1, events.count(400060));
        screen.findViewById(R.id.btnPlayPrevious).performClick();
        assertEquals(1, events.count(400070));
    }

    @Test
    public void playModeToggleIsKept() {
        assertEquals(VISIBLE, screen.findViewById(R.id.btnPlayOrderly).getVisibility());
        // Each tap flips the mode, stored as the string "true" or "false" under playmodeSingle,
        // and only the current mode's button stays visible.
        screen.findViewById(R.id.btnPlayOrderly).performClick();
        assertEquals("true", AppConfig.getInstance().getValue("playmodeSingle"));
        assertEquals(VISIBLE, screen.findViewById(R.id.btnPlaySingle).getVisibility());
        assertEquals(GONE, screen.findViewById(R.id.btnPlayOrderly).getVisibility());
        screen.findViewById(R.id.btnPlaySingle).performClick();
        assertEquals("false", AppConfig.getInstance().getValue("playmodeSingle"));
        assertEquals(VISIBLE, screen.findViewById(R.id.btnPlayOrderly).getVisibility());
    }

    @Test
    public void progressAndBufferShowAndSeekBarSeeksOnRelease() throws Exception {
        // totalTime is set directly because dragging turns percent back into ms from it: 50
        // percent of 120000 is 60000, shown as 01:00.
        MusicPlayService.totalTime = 120000;
        // 30000 of 120000 ms is 25 percent of the bar, with times shown as 00:30 and 02:00.
        EventPoster.post(400000, "30000,120000");
        assertEquals("00:30", text(R.id.txtPlayCurrentTime).getText().toString());
        assertEquals("02:00", text(R.id.txtPlayTotalTime).getText().toString());
        SeekBar bar = screen.findViewById(R.id.sbPlay);
        assertEquals(25, bar.getProgress());
        // 400010 carries the buffered percent; it reaches the secondary progress only after the
        // looper runs, hence the wait.
        EventPoster.post(400010, "40");
        assertTrue(Host.idleUntil(() -> bar.getSecondaryProgress() == 40));

        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // A drag only updates the time text. The seek event 400020 is posted when the touch ends,
        // with the percent, "50", as its message.
        listener.onProgressChanged(bar, 50, true);
        assertEquals(0, events.count(400020));
        assertEquals("01:00", text(R.id.txtPlayCurrentTime).getText().toString());
        listener.onStopTrackingTouch(bar);
        assertEquals("50", events.message(400020));
    }

    @Test
    public void closingTheScreenEndsItsBufferTimer() throws Exception {
        Host.assertClosingEndsItsTimer(() -> Robolectric.buildActivity(LyricActivity.class).setup(),
                other -> other.pause().stop().destroy());
    }

    @Test
    public void formatTimeGivesMinutesAndSeconds() {
        // Minutes are not capped at 60 and spare milliseconds are dropped: 125000 gives 02:05, 999
        // gives 00:00 and 3661000 gives 61:01.
        assertEquals("02:05", screen.formatTime(125000));
        assertEquals("00:00", screen.formatTime(999));
        assertEquals("61:01", screen.formatTime(3661000));
    }

    @Test
    public void playlistDialogMarksTheCurrentItemAndPlaysTheTappedOne() {
        screen.findViewById(R.id.btnPlayList).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvPlaylist);
        assertEquals(2, list.getAdapter().getCount());
        // Only the current item, row 0, shows its marker bar; row 1's is INVISIBLE.
        assertEquals(VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgPlaylistItemBar).getVisibility());
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals(INVISIBLE, second.findViewById(R.id.imgPlaylistItemBar).getVisibility());
        assertEquals("春晓", ((TextView) second.findViewById(R.id.txtPlaylistItemTitle)).getText().toString());

        // Tapping a row makes it current and posts one 400030, as the play button does.
        second.findViewById(R.id.layPlaylistItem).performClick();
        assertEquals(1, PlayManager.getInstance().getCurrentIndex());
        assertEquals(1, events.count(400030));
        dialog.findViewById(R.id.btnPlaylistClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
