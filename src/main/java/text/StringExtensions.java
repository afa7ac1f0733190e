/*
 * Adds no behaviour beyond the call it wraps; contains pins ignoreCase to false, so "Mail" does
 * not contain "mail".
 */
package text;

import kotlin.text.StringsKt;

/** The Kotlin string functions the Java code calls, under one name; each hands on to kotlin.text. */
public final class StringExtensions {

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
