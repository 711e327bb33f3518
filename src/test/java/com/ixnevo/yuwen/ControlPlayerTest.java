/*
 * Tests the small player bar that MoreAppActivity includes as R.id.controlPlay. The bar shows the
 * current audio from PlayManager. It turns position events into seek bar percent and swaps play
 * and pause buttons as the paused flag changes. Its taps post bus events or open the lyric screen,
 * and its timer thread must end when the activity closes.
 */
package com.ixnevo.yuwen;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnevo.yuwen.activity.LyricActivity;
import com.ixnevo.yuwen.activity.MoreAppActivity;
import com.ixnevo.yuwen.event.EventPoster;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlPlayerTest {
    private Host.Events events;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Created after Host.start has cleared the bus instance, so it counts only this test's
        // events.
        events = new Host.Events();
    }

    private View open() {
        return Robolectric.buildActivity(MoreAppActivity.class).setup().get().findViewById(R.id.controlPlay);
    }

    @Test
    public void showsTheCurrentAudioAndItsProgressAndControlsPlayback() {
        // Index 0 of Host's playlist, 静夜思, is current before the bar is built, so its title shows
        // at once.
        Host.loadPlaylist(0);
        View player = open();
        assertEquals("静夜思", ((TextView) player.findViewById(R.id.txtControlPlayerTitle)).getText().toString());
        // Event 400000 carries position and total in ms: 60000 of 180000 is one third, shown as
        // progress 33.
        EventPoster.post(400000, "60000,180000");
        assertEquals(33, ((SeekBar) player.findViewById(R.id.sbPlayerPlay)).getProgress());
        // playNext moves to 春晓, and the bar follows without being rebuilt.
        PlayManager.getInstance().playNext();
        assertEquals("春晓", ((TextView) player.findViewById(R.id.txtControlPlayerTitle)).getText().toString());

        // The same play button posts 400030 here, but 400090 once PlayManager is paused, so the
        // bar reads the paused flag on each tap.
        player.findViewById(R.id.btnControlPlay).performClick();
        assertEquals(1, events.count(400030));
        // Unpausing hides the play button, leaving pause to tap.
        PlayManager.getInstance().setPaused(false);
        assertEquals(GONE, player.findViewById(R.id.btnControlPlay).getVisibility());
        player.findViewById(R.id.btnControlPause).performClick();
        assertEquals(1, events.count(400040));
        PlayManager.getInstance().setPaused(true);
        assertEquals(VISIBLE, player.findViewById(R.id.btnControlPlay).getVisibility());
        player.findViewById(R.id.btnControlPlay).performClick();
        assertEquals(1, events.count(400090));

        // With an audio current, tapping the bar starts LyricActivity.
        player.findViewById(R.id.layControlPlayer).performClick();
        assertEquals(LyricActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingItsScreenEndsItsBufferTimer() throws Exception {
        // Closing runs pause, stop and destroy; Host checks that the one new Timer- thread the
        // screen started then ends.
        Host.assertClosingEndsItsTimer(() -> Robolectric.buildActivity(MoreAppActivity.class).setup(),
                screen -> screen.pause().stop().destroy());
    }

    @Test
    public void tapWithNothingCurrentOpensNothing() {
        // No playlist is loaded in this test, so with no current audio a tap must start nothing.
        View player = open();
        player.findViewById(R.id.layControlPlayer).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
