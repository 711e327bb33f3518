/*
 * Robolectric tests for the support layer: which AppConfig keys go to shared preferences and how
 * their values come back as text, how ToastUtil holds back repeated messages, how
 * ChangeTextSpaceView spaces characters only in its laid-out text, and how DensityUtils converts
 * dp to pixels using the density stored in AppConfig.
 */
package com.ixnevo.yuwen.support;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.view.View;

import com.ixnevo.yuwen.Host;
import com.ixnevo.yuwen.support.toast.DensityUtils;
import com.ixnevo.yuwen.support.toast.ToastUtil;
import com.ixnevo.yuwen.support.view.ChangeTextSpaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void persistentKeysGoToPreferencesOthersStayInMemoryAndBooleansAreText() {
        AppConfig config = AppConfig.getInstance();
        config.setValue("playmodeSingle", true);
        config.setValue("nowPlayingAudio", 2);
        config.setValue("appdownloaddesc", "desc");
        config.setValue("screenwidth", false);
        // Booleans and numbers are read back as text, and a persisted key is written to the
        // fengbeeAppx preferences.
        assertEquals("true", app.getSharedPreferences("fengbeeAppx", 0).getString("playmodeSingle", null));
        assertEquals("2", config.getValue("nowPlayingAudio"));
        // appdownloaddesc is never written to preferences, but it can still be read from memory.
        assertNull(app.getSharedPreferences("fengbeeAppx", 0).getString("appdownloaddesc", null));
        assertEquals("desc", config.getValue("appdownloaddesc"));
        assertEquals("false", config.get("screenwidth"));
        // containsKey checks only the in-memory values, so a key sent to preferences reports
        // false.
        assertFalse(config.containsKey("playmodeSingle"));
    }

    @Test
    public void toastsRejectAMessageAlreadyShownInTheWindowUnlessAskedNotTo() {
        ToastUtil.showToast("网络异常请重试");
        // The repeated text is held back. So is the third call, a shorter text that begins the
        // first one, which leaves one toast after three calls.
        ToastUtil.showToast("网络异常请重试");
        ToastUtil.showToast("网络异常");
        assertEquals(1, ShadowToast.shownToastCount());
        // Passing false skips the check, so the same text shows this time.
        ToastUtil.showToast("网络异常", false);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void spacedTextKeepsTheTextAndScalesTheGapsBetweenCharacters() {
        ChangeTextSpaceView view = new ChangeTextSpaceView(app);
        view.setText("古诗词");
        view.setSpacing(1.2f);
        assertEquals("古诗词", view.getText());
        // The gaps appear only after measuring. getText keeps the plain text, while the layout
        // puts a no-break space between each pair of characters, each scaled by a ScaleXSpan.
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        Spanned shown = (Spanned) view.getLayout().getText();
        ScaleXSpan[] gaps = shown.getSpans(0, shown.length(), ScaleXSpan.class);
        assertEquals("古\u00A0诗\u00A0词", shown.toString());
        assertEquals(2, gaps.length);
        assertEquals(1, shown.getSpanStart(gaps[0]));
        // With spacing 1.2, each gap is scaled to 0.22, and the first gap starts at index 1.
        assertEquals(0.22f, gaps[0].getScaleX(), 0.0001f);

        ChangeTextSpaceView inflated = new ChangeTextSpaceView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "古诗").build());
        inflated.setSpacing(9);
        assertEquals("古诗", inflated.getText());
    }

    @Test
    public void dpBecomePixelsByTheStoredDensityRounded() {
        AppConfig.getInstance().setValue("screendensity", 1.5f);
        // At density 1.5, 1 dp is 1.5 px, which gives 2, so the result is rounded rather than
        // truncated.
        assertEquals(15, DensityUtils.dpToPx(10));
        assertEquals(2, DensityUtils.dpToPx(1));
    }
}
