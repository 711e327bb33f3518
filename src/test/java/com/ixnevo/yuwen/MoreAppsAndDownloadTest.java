/*
 * Tests the more-apps list and APK downloads under Robolectric. A row of MoreAppActivity is
 * clicked, and ApkDownloader is also driven directly with a listener. setUp starts the Host before
 * each test, so the server_url requests reach it. The observable results are toasts, notification
 * 12011, the file written under the cache, the report count the server holds and the next started
 * activity. They are checked only after the asynchronous work has been waited out.
 */
package com.ixnevo.yuwen;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevo.yuwen.activity.MoreAppActivity;
import com.ixnevo.yuwen.support.download.ApkDownloader;
import com.ixnevo.yuwen.support.download.DownloadListener;
import com.ixnevo.yuwen.support.download.DownloadProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndDownloadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every download and image URL below is built by appending a path to this base.
     */
    private final String base = app.getString(R.string.server_url);

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Waits until the adapter holds exactly two entries, because the list fills asynchronously
     * after setup. getView with a null convertView inflates a fresh row. Checking the first title
     * makes sure later clicks act on the expected app.
     */
    private View firstAppRow() throws Exception {
        MoreAppActivity screen = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvMoreApp);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("学习助手", ((TextView) row.findViewById(R.id.txtAppTitle)).getText().toString());
        return row;
    }

    @Test
    public void appRowDownloadsTheAppAndReportsIt() throws Exception {
        // Reading the count first makes the later wait check for exactly one new report rather
        // than a fixed total.
        int reported = Host.server.reports("app_id", 1);
        firstAppRow().findViewById(R.id.layDownload).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The APK must exist with a non-zero length before the report is awaited.
        assertTrue(Host.idleUntil(() -> Host.cached("helper.apk").length() > 0));
        assertTrue(Host.idleUntil(() -> Host.server.reports("app_id", 1) == reported + 1));
    }

    @Test
    public void appRowWithoutNetworkSaysSo() throws Exception {
        View row = firstAppRow();
        // The network is removed only after the row is built, so the list still loads and only the
        // click sees no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.findViewById(R.id.layDownload).performClick();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloaderWritesTheApkUnderTheCacheAndOpensTheInstaller() throws Exception {
        List<String> heard = new ArrayList<>();
        new ApkDownloader(app, base + "/files/helper.apk", "学习助手", base + "/files/cover.png", new DownloadListener() {
            public void onStart() {
                // contentView is applied into a throwaway FrameLayout so the title text and the
                // icon's drawable can be read at the moment the download starts.
                View shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotification(12011).contentView.apply(app, new FrameLayout(app));
                heard.add(((TextView) shown.findViewById(R.id.txtDownloadNotifyTitle)).getText() + " "
                        + ((ImageView) shown.findViewById(R.id.imgDownloadNotifyIcon)).getDrawable().getIntrinsicWidth());
            }

            public void onFailure() {
                heard.add("failure");
            }
        }).start();
        // A one-element array lets the lambda store the intent, since lambdas can only capture
        // effectively final locals.
        Intent[] installer = new Intent[1];
        assertTrue(Host.idleUntil(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Exactly one entry means onStart ran once, the icon was 64 wide and onFailure never ran.
        assertEquals("[正在下载学习助手 64]", heard.toString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        File apk = Host.cached("helper.apk");
        assertEquals(apk.getPath(), installer[0].getData().getPath());
        // The cached APK must match the file at stubs/server/files/helper.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/helper.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // On success the progress notification is gone.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12011));
    }

    @Test
    public void failedDownloadCancelsTheNotificationAndSaysSo() throws Exception {
        // This constructor takes no listener, and missing.apk leads to the failure toast.
        new ApkDownloader(app, base + "/files/missing.apk").start();
        assertTrue(Host.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12011));
        // A failed download must not start an installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void progressIsAPercentWithinBounds() {
        // Traced: 50 of 200 gives 25. 300 of 200 is capped at 100, and -5 is floored at 0.
        assertEquals(25, new DownloadProgress(200, 50).percent());
        assertEquals(100, new DownloadProgress(200, 300).percent());
        assertEquals(0, new DownloadProgress(200, -5).percent());
    }
}
