/*
 * Tests WebViewActivity and YouzanActivity. The shop's URL can come from an intent extra, from
 * AppConfig or from the default resource. The tests cover the shop_token cookie set on opening and
 * after login, the file chooser round trip and back navigation. setUp starts the Host, and the
 * cookie helper maps a missing cookie to an empty string so prefix checks never see null.
 */
package com.ixnevo.yuwen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixnevo.yuwen.activity.WebViewActivity;
import com.ixnevo.yuwen.activity.YouzanActivity;
import com.ixnevo.yuwen.support.AppConfig;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAndShopTest {
    private final String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private YouzanActivity shop(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouzanActivity.class);
        // A null url leaves the extra off, so the activity must fall back to a stored or default
        // URL.
        return Robolectric.buildActivity(YouzanActivity.class, url == null ? intent : intent.putExtra("url", url)).setup().get();
    }

    private static YouzanBrowser browser(Activity screen) {
        // The layBodyBox view is the YouzanBrowser.
        return screen.findViewById(R.id.layBodyBox);
    }

    private static String cookie(String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        return cookie == null ? "" : cookie;
    }

    @Test
    public void webViewLoadsTheGivenPageAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", base + "/files/audio.html");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(base + "/files/audio.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shopOpensTheGivenStoredOrDefaultUrl() {
        // An extra wins. With no extra the default resource is used, until a youzanUrl JSON stored
        // in AppConfig replaces it.
        assertEquals(base + "/files/audio.html", browser(shop(base + "/files/audio.html")).getUrl());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_youzan_url), browser(shop(null)).getUrl());
        AppConfig.getInstance().setValue("youzanUrl", "{'url':'http://shop.example/ad'}");
        assertEquals("http://shop.example/ad", browser(shop(null)).getUrl());
    }

    @Test
    public void openingThePageSignsItInAndLoginKeepsTheUsersToken() throws Exception {
        String url = base + "/files/shop.html";
        YouzanBrowser browser = browser(shop(url));
        // Opening the page alone must set a shop_token cookie.
        assertTrue(Host.idleUntil(() -> cookie(url).startsWith("shop_token=")));

        // The browser's private authEvent is read by reflection so its login callback can be
        // invoked directly.
        Field auth = YouzanBrowser.class.getDeclaredField("authEvent");
        auth.setAccessible(true);
        AbsAuthEvent event = (AbsAuthEvent) auth.get(browser);
        CookieManager.getInstance().removeAllCookies(null);
        // After the cookies are cleared, the login callback must set shop_token again.
        event.call(browser.getContext(), true);
        assertTrue(Host.idleUntil(() -> cookie(url).startsWith("shop_token=")));
        String user = cookie(url);
        CookieManager.getInstance().removeAllCookies(null);
        // A second login must reproduce exactly the cookie from the first, so the same user's
        // token is kept.
        event.call(browser.getContext(), true);
        assertTrue(Host.idleUntil(() -> cookie(url).equals(user)));
    }

    @Test
    public void fileChooserStartsTheIntentAndTheResultGoesToThePage() {
        YouzanActivity screen = shop(base + "/files/shop.html");
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> page = uris -> chosen[0] = uris;
        // The parameters supply an image GET_CONTENT intent. The chooser must start that intent.
        shadowOf(browser(screen)).getWebChromeClient().onShowFileChooser(browser(screen), page, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivity().getAction());

        Uri photo = Uri.parse("content://media/photo/1");
        // Request code 1 with RESULT_OK must pass the chosen URI on to the page's callback.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0][0]);
    }

    @Test
    public void backGoesBackInThePageThenFinishes() {
        YouzanActivity screen = shop(base + "/files/shop.html");
        // With two history entries, the first back stays in the page and the second finishes the
        // activity.
        shadowOf(browser(screen)).pushEntryToHistory(base + "/files/shop.html");
        shadowOf(browser(screen)).pushEntryToHistory(base + "/files/audio.html");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
