/*
 * Styles small UI pieces from one shared palette of five gradient pairs: rounded letter avatars,
 * round colour dots with a blue ring when selected, and a 0-to-4 password strength score. Every
 * method is static and keeps no state. The avatar and dot methods both pass the caller's index
 * through coerceAtMost with the palette's last index before the lookup, so one index gives the
 * same colours in both places.
 */
package app.lock.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvoto.passwordvault.R;
import app.common.NullChecks;
import text.StringExtensions;

import java.util.List;

/** 头像、密码强度与颜色圆点的样式工具。 */
public abstract class AvatarUtils {
    /**
     * Each pair is an opaque start and end ARGB colour for a top-left to bottom-right gradient.
     */
    public static final List<int[]> COLORS = NullChecks.listOf(new int[][] {
            {0xFF3B82F6, 0xFF4F46E5}, // 蓝
            {0xFF34D399, 0xFF059669}, // 绿
            {0xFFFBBF24, 0xFFEA580C}, // 黄
            {0xFFE879F9, 0xFF7C3AED}, // 紫
            {0xFFFB7185, 0xFFDB2777} // 红
    });

    /** 应用头像：渐变圆角背景加应用名首字。 */
    public static void applyAvatar(TextView avatarView, String appName, int index) {
        int[] colors = COLORS.get(NullChecks.coerceAtMost(index, NullChecks.lastIndex(COLORS)));
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        // 圆角 16dp，按屏幕密度换算为像素
        shape.setCornerRadius(16f * avatarView.getResources().getDisplayMetrics().density);
        avatarView.setBackground(shape);
        avatarView.setTextColor(Color.WHITE);
        // 取去掉首尾空白后应用名的首个字符，为空时显示“密”
        String text = StringExtensions.trim(appName).toString();
        // Only the first UTF-16 unit of the trimmed name is used: "  Mail box" shows "M", and a
        // blank name shows the fallback.
        Character firstChar = text.length() == 0 ? null : Character.valueOf(text.charAt(0));
        String ch = firstChar != null ? firstChar.toString() : "密";
        avatarView.setText(ch);
    }

    /** 颜色圆点：渐变圆形背景，选中时加内边距并放大。 */
    public static void circleFillBackground(View view, int position, boolean selected) {
        int[] colors = COLORS.get(NullChecks.coerceAtMost(position, NullChecks.lastIndex(COLORS)));
        GradientDrawable base = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        base.setShape(GradientDrawable.OVAL);
        view.setBackground(base);
        // Padding and ring width are each 2dp truncated to whole pixels, for example 6px at
        // density 3.
        int padding = selected ? (int) (2 * view.getResources().getDisplayMetrics().density) : 0;
        view.setPadding(padding, padding, padding, padding);
        if (selected) {
            GradientDrawable stroke = new GradientDrawable();
            stroke.setShape(GradientDrawable.OVAL);
            int strokePx = (int) (2 * view.getResources().getDisplayMetrics().density);
            stroke.setStroke(strokePx, ContextCompat.getColor(view.getContext(), R.color.blue_500));
            stroke.setColor(0x00000000);
            // The ring goes round the fill, which sits inside it past the padding.
            LayerDrawable ring = new LayerDrawable(new Drawable[] {stroke, base});
            // At density 3 this is 6 + 6 = 12px per side, which leaves a 6px gap inside the 6px
            // ring.
            int inset = strokePx + padding;
            ring.setLayerInset(1, inset, inset, inset, inset);
            view.setBackground(ring);
            view.setScaleX(1.1f);
            view.setScaleY(1.1f);
        } else {
            // Scale is set back to 1 because a scale from an earlier selected call stays on the
            // view.
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    /** 密码强度 0-4：长度、大小写、数字与符号各加分。 */
    public static int passwordStrength(String pwd) {
        if (pwd.length() == 0) return 0;
        // One point each for length at least 8, length at least 12, having both an uppercase and a
        // lowercase letter, having a digit, and having any char that is neither letter nor digit.
        // Up to five points are possible, capped to 4. "Abcdefgh1!" gets 1 + 1 + 1 + 1 = 4 (no
        // 12-char point), and "abc" gets 0.
        int s = 0;
        if (pwd.length() >= 8) s++;
        if (pwd.length() >= 12) s++;
        for (int j = 0; j < pwd.length(); j++) {
            // The lowercase scan starts only once an uppercase char is found, and the outer loop
            // stops after that either way, so the mixed-case point is added at most once.
            if (Character.isUpperCase(pwd.charAt(j))) {
                for (int k = 0; k < pwd.length(); k++) {
                    if (Character.isLowerCase(pwd.charAt(k))) {
                        s++;
                        break;
                    }
                }
                break;
            }
        }
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                s++;
                break;
            }
        }
        for (int i = 0; i < pwd.length(); i++) {
            if (!Character.isLetterOrDigit(pwd.charAt(i))) {
                s++;
                break;
            }
        }
        return NullChecks.coerceAtMost(s, 4);
    }
}
