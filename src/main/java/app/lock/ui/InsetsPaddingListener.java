/*
 * Keeps the base top padding given at construction and, on each insets pass, sets the top padding
 * to that base plus the status bar height. For example 8 + 72 = 80px on every pass, so the value
 * never grows on repeat passes. The insets are returned unchanged so child views still receive
 * them.
 */
package app.lock.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** 把视图顶部内边距设为原值加系统状态栏高度。 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int paddingTop;

    public InsetsPaddingListener(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        v.setPadding(v.getPaddingLeft(), paddingTop + top, v.getPaddingRight(),
                v.getPaddingBottom());
        return insets;
    }
}
