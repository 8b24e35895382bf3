// Stand-in for the ImmersionBar library (not served by any registry reached here).
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Collects the status and navigation bar styles of a screen; init() applies them to its window.
 */
public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont;
    private int navigationBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
        return this;
    }

    /**
     * Flyme's own status bar font colour: other systems take the dark font flag instead.
     */
    public ImmersionBar flymeOSStatusBarFontColor(int statusBarFontColor) {
        return this;
    }

    /**
     * Only dark font and navigation colour are applied here. ImmersionBar's init also makes the
     * status bar transparent, and uses the statusAlpha ignored here where dark font is
     * unsupported.
     */
    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && darkFont) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && navigationBarColor != 0) {
            window.setNavigationBarColor(activity.getResources().getColor(navigationBarColor));
        }
    }
}
