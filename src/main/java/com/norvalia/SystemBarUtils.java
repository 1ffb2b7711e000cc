/*
 * Adjusts an activity's window for the system bars. On API 35 and above it pads the content view
 * by the system bar insets, adds an extra action bar amount to the top, and tints the content
 * background. On every version it also sets the status bar color.
 */
package com.norvalia;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SystemBarUtils {

    public static void applySystemBarPadding(final Activity activity) {

        // From API 35, apps that target it draw edge to edge by default, so without this padding
        // the content would sit under the system bars.
        if (Build.VERSION.SDK_INT >= 35) {

            ViewCompat.setOnApplyWindowInsetsListener(
                    activity.findViewById(android.R.id.content),
                    new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {

                            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                            int actionBarHeight = getActionBarHeight(activity);

                            // Apply top padding for status bar + action bar
                            // Apply left/right/bottom normally
                            ViewCompat.setPaddingRelative(
                                    view,
                                    systemBars.left,
                                    systemBars.top + actionBarHeight,
                                    systemBars.right,
                                    systemBars.bottom
                            );

                            // Returning CONSUMED stops these insets from reaching child views, so
                            // the children do not pad themselves a second time.
                            return WindowInsetsCompat.CONSUMED;
                        }
                    }
            );

            activity.findViewById(android.R.id.content)
                    .setBackgroundColor(activity.getColor(R.color.colorPrimaryAppLight));
        }

        // Always set the status bar color
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryApp));

    }


    /**
     * Returns the pixel size of 1 dp when the theme resolves actionBarSize, and 0 otherwise. For
     * example, at display density 3.0 this adds 3 px to the top padding.
     */
    private static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return dpToPx(activity, 1);
        }
        return 0;
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest int; for example,
     * 1.5 dp at density 2.0 gives 3 px.
     */
    public static int dpToPx(Activity activity, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                activity.getResources().getDisplayMetrics()
        ));
    }
}
