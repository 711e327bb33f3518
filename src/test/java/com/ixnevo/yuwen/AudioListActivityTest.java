/*
 * Robolectric tests for the album screen. Each test opens it with an album parsed from JSON and
 * passed in the intent extra "album". Host.start runs the test server and clears shared singletons
 * first. The screen then fetches the album's audios, and the tests run the main looper until the
 * list fills or the no-network panel shows.
 */
package com.ixnevo.yuwen;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevo.yuwen.activity.AudioListActivity;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.player.PlayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Gson reads the single-quoted JSON literals, which keeps the album strings short.
     */
    private AudioListActivity open(String albumJson) {
        AlbumModel album = new Gson().fromJson(albumJson, AlbumModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class).putExtra("album", album);
        // setup() runs create, start and resume, so the audio request is already under way when
        // this returns.
        return Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAlbumAndItsAudiosAndTapPlaysTheAudio() throws Exception {
        AudioListActivity screen = open("{'id':1,'name':'一年级上册','description':'一年级上册课文朗读'}");
        assertEquals("一年级上册", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.lvAudioList);
        // The count of 4 is row 0, which holds the album description, plus the three audios of
        // album 1.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 4));
        assertEquals("一年级上册课文朗读", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtAlbumDesc)).getText().toString());

        // Registered only after loading, so only events from the tap below are counted.
        Host.Events events = new Host.Events();
        // Position 2 is 小小的船. The tap makes it current with its album, saves the album's list
        // under nowPlayingList and posts one 400030, the code the play buttons post in the other
        // tests.
        list.performItemClick(null, 2, 1);
        assertEquals("小小的船", PlayManager.getInstance().getCurrentAudio().getName());
        assertEquals("一年级上册", PlayManager.getInstance().getAlbum().getName());
        assertTrue(AppConfig.getInstance().getValue("nowPlayingList").contains("江南"));
        assertEquals(1, events.count(400030));

        // The back button must finish the screen.
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownAlbumShowsNoNetworkPanelAndTappingItLoadsAgain() throws Exception {
        // Registered before the screen opens so the 100070 from the failed first load and the one
        // from the retry are both counted, giving 2.
        Host.Events events = new Host.Events();
        // Album 99 has no audios on the test server, so the load fails.
        AudioListActivity screen = open("{'id':99,'name':'没有的专辑'}");
        assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.layNoNetWork).getVisibility() == VISIBLE));
        assertEquals(GONE, screen.findViewById(R.id.layHasNetWork).getVisibility());

        screen.findViewById(R.id.layNoNetWork).performClick();
        // The tap first shows the loading view at once, before the new request returns.
        assertEquals(VISIBLE, screen.findViewById(R.id.layLoadingView).getVisibility());
        assertTrue(Host.idleUntil(() -> events.count(100070) == 2));
    }
}
