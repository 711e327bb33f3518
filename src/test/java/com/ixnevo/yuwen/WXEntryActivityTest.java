/*
 * Starts WXEntryActivity with a "command" extra, and optionally "extInfo", as an incoming request
 * would. It checks that "get" starts MainActivity and that "show" toasts only when extInfo is
 * present.
 */
package com.ixnevo.yuwen;

import android.content.Intent;

import com.ixnevo.yuwen.activity.MainActivity;
import com.ixnevo.yuwen.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity fromWeixin(String command, String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("command", command);
        // Only create() runs, so the behaviour under test must happen in onCreate.
        return Robolectric.buildActivity(WXEntryActivity.class, extInfo == null ? intent : intent.putExtra("extInfo", extInfo)).create().get();
    }

    @Test
    public void requestFromWeixinBringsUpTheLaunchScreen() {
        WXEntryActivity entry = fromWeixin("get", null);
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shownAppMessageToastsItsExtInfoAndOtherMessagesNothing() {
        fromWeixin("show", null);
        // Without extInfo no toast appears at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        fromWeixin("show", "来自微信的消息");
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
    }
}
