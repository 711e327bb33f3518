/*
 * Converts dp to pixels using the density stored in AppConfig, rounding to the nearest pixel: 3 dp
 * at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.ixnevo.yuwen.support.toast;

import com.ixnevo.yuwen.support.AppConfig;

public class DensityUtils {
    public static int dpToPx(int dpValue) {
        final float scale = Float.parseFloat(AppConfig.getInstance().getValue("screendensity"));
        return (int) (dpValue * scale + 0.5f);
    }

}
