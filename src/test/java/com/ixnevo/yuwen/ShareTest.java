/*
 * Tests the share dialog of LyricActivity. It checks the toast shown when a client is absent and
 * the parameters of the last message logged under the onekeyshare tag. It also checks the ad image
 * inside the dialog and that ShareHelper does not keep a destroyed activity reachable. setUp
 * starts the Host, loads playlist 0 and builds a fresh LyricActivity before each test. Clients are
 * made present by installing a bare PackageInfo through the shadow PackageManager.
 */
package com.ixnevo.yuwen;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.tencent.qzone.QZone;

import com.ixnevo.yuwen.activity.LyricActivity;
import com.ixnevo.yuwen.activity.WebViewActivity;
import com.ixnevo.yuwen.activity.YouzanActivity;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.player.PlayManager;
import com.ixnevo.yuwen.support.share.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
    private LyricActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.loadPlaylist(0);
        screen = Robolectric.buildActivity(LyricActivity.class).setup().get();
    }

    /**
     * Relies on the click showing the dialog synchronously, so the latest dialog is the share
     * dialog.
     */
    private Dialog openShare() {
        screen.findViewById(R.id.btnShare).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void share(int button) {
        openShare().findViewById(button).performClick();
        // Idling lets posted share work and its toasts finish before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String packageName) {
        PackageInfo client = new PackageInfo();
        client.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
    }

    /**
     * Throws if nothing was logged under the tag, which fails the test.
     */
    private static String lastShared() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("onekeyshare");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void sharesTheCurrentAudioAndSaysWhenTheClientIsMissing() throws Exception {
        // Before any client is installed, QQ reports failure and Weixin asks for installation.
        share(R.id.btnShareQQ);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        share(R.id.btnShareWeixin);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        share(R.id.btnSharePYQ);
        // The count stays at the two earlier toasts, so the Moments share showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        String shared = lastShared();
        assertTrue(shared, shared.startsWith("share to WechatMoments"));
        assertTrue(shared, shared.contains("title=静夜思"));
        // (?s) lets .* span newlines. The text must begin with two digits, a colon and two more
        // digits.
        assertTrue(shared, shared.matches("(?s).*text=\\d\\d:\\d\\d，我在用语文努力学习.*"));
        assertTrue(shared, shared.contains("titleUrl=" + base + "/files/audio.html?audio_id=301&product_id=yuwen"));
        assertTrue(shared, shared.contains("musicUrl=" + base + "/files/tone.wav"));
    }

    @Test
    public void qzoneGetsTheAudioLinkForEveryLinkAndTheTextAsComment() {
        install("com.tencent.mobileqq");
        ShareHelper helper = ShareHelper.getInstance(screen);
        helper.prepare(PlayManager.getInstance().getCurrentAudio());
        // A fresh String copy makes the test pass only if the helper matches the platform name by
        // content, not by reference.
        helper.shareTo(new String(QZone.NAME));
        String shared = lastShared();
        assertTrue(shared, shared.contains("siteUrl=" + base + "/files/audio.html?audio_id=301&product_id=yuwen"));
        assertTrue(shared, shared.matches("(?s).*comment=\\d\\d:\\d\\d，我在用语文努力学习.*"));
    }

    @Test
    public void aLaterScreenSharesThroughItselfSoTheClosedOneIsReleased() throws Exception {
        // The first screen registers with ShareHelper and is then destroyed and dereferenced.
        // Sharing from the setUp screen must make it collectable.
        ActivityController<LyricActivity> first = Robolectric.buildActivity(LyricActivity.class).setup();
        ShareHelper.getInstance(first.get());
        WeakReference<LyricActivity> closed = new WeakReference<>(first.get());
        first.pause().stop().destroy();
        first = null;
        share(R.id.btnShareQQ);
        // Up to 50 GC attempts 20 ms apart give the collector about one second.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
    }

    @Test
    public void adImageDownloadsItsAppAfterConfirmAndReportsIt() throws Exception {
        // AppConfig holds the ad as single-quoted JSON. Type 0 with a url is expected to download
        // that APK after confirmation.
        AppConfig.getInstance().setValue("shareAdModel", "{'type':0,'note':'下载汉语词典','avatar':'" + base + "/files/cover.png','url':'" + base + "/files/dict.apk'}");
        View ad = openShare().findViewById(R.id.imgShareAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Read before clicking so the wait checks for exactly one new report.
        int reported = Host.server.reports("pos_id", 2);
        ad.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogOK).performClick();
        assertTrue(Host.idleUntil(() -> Host.cached("dict.apk").length() > 0));
        assertTrue(Host.idleUntil(() -> Host.server.reports("pos_id", 2) == reported + 1));
    }

    @Test
    public void adImageOpensBrowserWebViewOrShopByItsType() {
        // Types 1 to 3 map to a VIEW intent, WebViewActivity and YouzanActivity. Type 1 is
        // compared by action and the others by component class.
        String[] types = {Intent.ACTION_VIEW, WebViewActivity.class.getName(), YouzanActivity.class.getName()};
        for (int type = 1; type <= 3; type++) {
            AppConfig.getInstance().setValue("shareAdModel", "{'type':" + type + ",'url':'" + base + "/files/shop.html'}");
            Dialog dialog = openShare();
            dialog.findViewById(R.id.imgShareAd).performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(types[type - 1], type == 1 ? opened.getAction() : opened.getComponent().getClassName());
            // Every ad click must also dismiss the dialog.
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void noAdLeavesTheImageHidden() {
        // A null model hides the image, and nothing is started.
        AppConfig.getInstance().setValue("shareAdModel", null);
        assertEquals(View.GONE, openShare().findViewById(R.id.imgShareAd).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
