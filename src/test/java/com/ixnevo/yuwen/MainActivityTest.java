/*
 * Robolectric tests for MainActivity against the test server that Host starts. On launch it starts
 * the music service by action and loads the albums into the grid. It makes the first album's
 * audios the playlist unless a saved one exists, checks the version at most once a day unless
 * forced, and stores ads in AppConfig. The tests drive grid taps, the shop button, the update
 * dialog and the no-network panel, running the main looper until each network result lands.
 */
package com.ixnevo.yuwen;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevo.yuwen.activity.AudioListActivity;
import com.ixnevo.yuwen.activity.MainActivity;
import com.ixnevo.yuwen.activity.WebViewActivity;
import com.ixnevo.yuwen.activity.YouzanActivity;
import com.ixnevo.yuwen.dao.VersionDao;
import com.ixnevo.yuwen.event.EventPoster;
import com.ixnevo.yuwen.model.AlbumModel;
import com.ixnevo.yuwen.model.VersionModel;
import com.ixnevo.yuwen.support.AppConfig;
import com.ixnevo.yuwen.support.player.PlayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.lvAlbum);
    }

    /**
     * For tests that need the albums loaded; it fails if the grid is still empty after 10 s.
     */
    private void launchAndWaitForAlbums() throws Exception {
        launch();
        assertTrue(Host.idleUntil(() -> grid.getCount() > 0));
    }

    @Test
    public void startShowsTheServersAlbumsOfType1AndStartsThePlayer() throws Exception {
        launch();
        // The service is started by the action string, so the test checks the action, not a class.
        assertEquals("service.MusicPlayService", shadowOf(app).getNextStartedService().getAction());

        assertTrue(Host.idleUntil(() -> grid.getCount() > 0));
        // The server data has seven albums of type 1, starting with 一年级上册; the loading view is
        // gone once they show.
        assertEquals(7, grid.getCount());
        assertEquals("一年级上册", ((AlbumModel) grid.getItemAtPosition(0)).getName());
        assertEquals(GONE, main.findViewById(R.id.layLoadingView).getVisibility());
        assertEquals(VISIBLE, main.findViewById(R.id.layHasNetWork).getVisibility());
    }

    @Test
    public void serverDownShowsNoNetworkPanelAndTappingItLoadsAgain() throws Exception {
        // The server is stopped before launch so the album request fails.
        Host.stopServer();
        launch();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.layNoNetWork).getVisibility() == VISIBLE));
        assertEquals(GONE, main.findViewById(R.id.layHasNetWork).getVisibility());
        // With no stored ad, the shop button still opens the shop activity, but with no url extra.
        main.findViewById(R.id.btnYouzan).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(YouzanActivity.class.getName(), shop.getComponent().getClassName());
        assertNull(shop.getStringExtra("url"));

        // The restarted server uses the same port, so the retry after the tap succeeds and fills
        // the grid to 7.
        Host.startServer();
        main.findViewById(R.id.layNoNetWork).performClick();
        // The loading view shows as soon as the panel is tapped, before any reply.
        assertEquals(VISIBLE, main.findViewById(R.id.layLoadingView).getVisibility());
        assertTrue(Host.idleUntil(() -> grid.getCount() == 7));
        assertEquals(GONE, main.findViewById(R.id.layNoNetWork).getVisibility());
    }

    @Test
    public void firstAlbumsAudiosBecomeThePlaylistAndAreSaved() throws Exception {
        launchAndWaitForAlbums();
        // With nothing saved, the first album's three audios become the playlist at index 0. The
        // list is saved as JSON under nowPlayingList and the index as "0" under nowPlayingAudio,
        // and the player bar shows 秋天.
        assertTrue(Host.idleUntil(() -> PlayManager.getInstance().getCurrentAudio() != null));
        assertEquals("秋天", PlayManager.getInstance().getCurrentAudio().getName());
        assertEquals(3, PlayManager.getInstance().getPlaylist().size());
        assertTrue(AppConfig.getInstance().getValue("nowPlayingList").contains("小小的船"));
        assertEquals("0", AppConfig.getInstance().getValue("nowPlayingAudio"));
        TextView title = main.findViewById(R.id.txtControlPlayerTitle);
        assertEquals("秋天", title.getText().toString());
    }

    @Test
    public void savedPlaylistIsRestored() throws Exception {
        String saved = "{\"album\":{\"id\":3,\"name\":\"古诗诵读\"},\"list\":[{\"id\":301,\"name\":\"静夜思\"},{\"id\":302,\"name\":\"春晓\"}]}";
        // A saved list and index 1 win over the first album: 春晓 becomes current with album 古诗诵读,
        // and the saved JSON is left as it was.
        AppConfig.getInstance().setValue("nowPlayingList", saved);
        AppConfig.getInstance().setValue("nowPlayingAudio", 1);
        launchAndWaitForAlbums();
        assertEquals("春晓", PlayManager.getInstance().getCurrentAudio().getName());
        assertEquals("古诗诵读", PlayManager.getInstance().getAlbum().getName());
        assertEquals(saved, AppConfig.getInstance().getValue("nowPlayingList"));
    }

    @Test
    public void albumTapOpensItsAudiosOrActsByItsActionType() throws Exception {
        launchAndWaitForAlbums();
        // Position 0 opens AudioListActivity with the whole album passed as a Serializable extra,
        // id 1.
        grid.performItemClick(null, 0, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, ((AlbumModel) list.getSerializableExtra("album")).getId());

        // The album at 4 opens an external view intent, at 5 the in-app WebViewActivity, and at 6
        // the shop activity, each with the server page as its URL.
        grid.performItemClick(null, 4, 4);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/files/audio.html"));

        grid.performItemClick(null, 5, 5);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/audio.html"));

        grid.performItemClick(null, 6, 6);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(YouzanActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getStringExtra("url").endsWith("/files/shop.html"));

        // The album at 3 shows a download dialog; its button saves helper.apk into the cache
        // directory.
        grid.performItemClick(null, 3, 3);
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.btn_gkfb_download).performClick();
        assertTrue(Host.idleUntil(() -> Host.cached("helper.apk").length() > 0));
    }

    @Test
    public void newerVersionOffersUpdateOnceADayAndConfirmDownloadsIt() throws Exception {
        launch();
        // The server reports a newer version, so the update dialog appears; confirming downloads
        // yuwen-2.apk into the cache.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.txtUpdateDesc)).getText().toString().contains("新增古诗诵读"));
        update.findViewById(R.id.txtUpdateOK).performClick();
        assertTrue(Host.idleUntil(() -> Host.cached("yuwen-2.apk").length() > 0));

        // A second check on the same day with false shows no new dialog, while true forces a fresh
        // check and a new dialog.
        new VersionDao().checkVersion(false);
        Host.idle(500);
        assertSame(update, ShadowDialog.getLatestDialog());
        new VersionDao().checkVersion(true);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != update));
    }

    @Test
    public void forcedUpdateFinishesTheAppOnCancel() throws Exception {
        launch();
        // Cleared so that the null check below sees only dialogs from the posts that follow.
        ShadowDialog.reset();
        // Event 100120 carries a VersionModel: version_code 1 brings no dialog, while 9 with
        // fforce 1 does, and cancelling it finishes the activity.
        EventPoster.post(100120, new Gson().fromJson("{\"version_code\":1,\"fforce\":1}", VersionModel.class), "false");
        assertNull(ShadowDialog.getLatestDialog());

        EventPoster.post(100120, new Gson().fromJson("{\"version_code\":9,\"fforce\":1}", VersionModel.class), "false");
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUpdateCancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsAreStoredAndShopButtonOpensTheStoredAdAndReportsIt() throws Exception {
        launch();
        // Ads arrive asynchronously; youzanUrl being set shows they are stored, along with
        // shareAdModel and appdownloaddesc.
        assertTrue(Host.idleUntil(() -> AppConfig.getInstance().getValue("youzanUrl") != null));
        assertTrue(AppConfig.getInstance().getValue("shareAdModel").contains("dict.apk"));
        assertEquals("下载学习助手，学习更轻松", AppConfig.getInstance().getValue("appdownloaddesc"));
        // The shop tap must raise the server's count of reports with pos_id 1 by exactly one.
        int reported = Host.server.reports("pos_id", 1);
        main.findViewById(R.id.btnYouzan).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertTrue(shop.getStringExtra("url").endsWith("/files/shop.html"));
        assertTrue(Host.idleUntil(() -> Host.server.reports("pos_id", 1) == reported + 1));
    }

    @Test
    public void shopButtonActsByTheStoredAdsType() throws Exception {
        launchAndWaitForAlbums();
        // The stored ad's type picks the action: 1 an external view intent, 2 WebViewActivity, 0 a
        // confirm dialog.
        AppConfig.getInstance().setValue("youzanUrl", "{\"type\":1,\"url\":\"http://shop.example/\"}");
        main.findViewById(R.id.btnYouzan).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        AppConfig.getInstance().setValue("youzanUrl", "{\"type\":2,\"url\":\"http://shop.example/\"}");
        main.findViewById(R.id.btnYouzan).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String base = app.getString(R.string.server_url);
        // For type 0 the dialog shows the stored appdownloaddesc, and OK saves dict.apk, the URL's
        // last part, into the cache.
        AppConfig.getInstance().setValue("youzanUrl", "{\"type\":0,\"url\":\"" + base + "/files/dict.apk\"}");
        main.findViewById(R.id.btnYouzan).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("下载学习助手，学习更轻松", ((TextView) confirm.findViewById(R.id.txtDialogDesc)).getText().toString());
        confirm.findViewById(R.id.txtDialogOK).performClick();
        assertTrue(Host.idleUntil(() -> Host.cached("dict.apk").length() > 0));
    }
}
